/*
 * Describes one goods item with its shop price and promotion price, filled from JSON by Gson.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * Both prices stay strings as received, and type is an integer code read alongside the expression
 * string.
 */
data class PromoteGoods(
        @SerializedName("goods_id")
    val goodsId: String,
        @SerializedName("goods_name")
    val goodsName: String,
        @SerializedName("original_img")
    val originalImg: String,
        @SerializedName("shop_price")
    val shopPrice: String,
        @SerializedName("type")
    val type: Int,
        @SerializedName("expression")
    val expression: String,
        @SerializedName("prom_price")
    val promPrice: String


)
