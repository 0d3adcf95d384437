/*
 * Holds one goods entry from a sale filter result as Gson parses it, with the shipping count and
 * points as Int and the prices as Float.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * Postage and shopPrice are binary floats, so sums of prices can show rounding error.
 */
data class SaleFilterGoods(
        @SerializedName("free_shipping_count") val freeShippingCount: Int,
        @SerializedName("give_integral") val giveIntegral: Int,
        @SerializedName("goods_id") val goodsId: String,
        @SerializedName("goods_name") val goodsName: String,
        @SerializedName("original_img") val originalImg: String,
        @SerializedName("place") val place: String,
        @SerializedName("postage") val postage: Float,
        @SerializedName("shop_price") val shopPrice: Float
)
