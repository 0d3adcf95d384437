/*
 * Gson-parsed list response: a mutable goods list, plus read-only price strings and filter
 * options.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class GoodsListBean(
        @SerializedName("goods_list")
        val goodsList: MutableList<FilterGoods>,
        @SerializedName("filter_price")
        val filterPrice: List<String>,
        @SerializedName("filter")
        val filter: List<Filter>)
