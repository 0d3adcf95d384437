/*
 * Holds one goods entry read by Gson, with each property filled from the JSON key named in its
 * annotation.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * shop_price and postage parse as Float, but buy_count and market_price stay String, so arithmetic
 * across them needs a conversion first.
 */
data class HomeGoods(
        @SerializedName("goods_id") val goodsId: String,
        @SerializedName("goods_name") val goodsName: String,
        @SerializedName("original_img") val originalImg: String,
        @SerializedName("shop_price") val shopPrice: Float,
        @SerializedName("buy_count") val buyCount: String,
        @SerializedName("free_shipping_count") val freeShippingCount: Int,
        @SerializedName("postage") val postage: Float,
        @SerializedName("give_integral") val giveIntegral: Int,
        @SerializedName("place") val place: String,
        @SerializedName("market_price") val market_price: String
)
