/*
 * Holds a goods list response: SaleFilterGoods entries, price filter strings and Filter groups,
 * each read from its JSON key.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class SaleGoodsListBean(
        @SerializedName("goods_list")
        val goodsList: List<SaleFilterGoods>,
        @SerializedName("filter_price")
        val filterPrice: List<String>,
        @SerializedName("filter")
        val filter: List<Filter>
)
