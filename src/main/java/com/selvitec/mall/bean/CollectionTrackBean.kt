/*
 * Gson maps one goods entry from JSON using each SerializedName key; shopPrice and marketPrice are
 * kept as strings, promPrice is an Int, and isOnSale and isDel stay raw strings.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field is val, so an entry cannot change after it is parsed.
 */
data class CollectionTrackBean(
        @SerializedName("goods_id")
        val goodsId: String,
        @SerializedName("goods_name")
        val goodsName: String,
        @SerializedName("original_img")
        val originalImg: String,
        @SerializedName("goods_remark")
        val goodsRemark: String,
        @SerializedName("shop_price")
        val shopPrice: String,
        @SerializedName("market_price")
        val marketPrice: String,
        @SerializedName("is_on_sale")
        val isOnSale: String,
        @SerializedName("is_del")
        val isDel: String,
        @SerializedName("prom_price")
        val promPrice: Int
)
