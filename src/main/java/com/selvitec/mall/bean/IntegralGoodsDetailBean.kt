/*
 * Holds the detail of one integral goods entry, read by Gson from the annotated JSON keys.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * integral parses as Int here, but as String in IntegralGoods.
 */
data class IntegralGoodsDetailBean(
        @SerializedName("ig_id") val igId: String,
        @SerializedName("goods_name") val goodsName: String,
        @SerializedName("integral") val integral: Int,
        @SerializedName("market_price") val marketPrice: String,
        @SerializedName("goods_content") val goodsContent: String,
        @SerializedName("original_img") val originalImg: String
)
