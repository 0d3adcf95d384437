/*
 * Gson model for one goods entry of an integral order, mapping snake_case JSON keys onto
 * properties.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * The integral value and the price stay strings, so parse them before doing arithmetic.
 */
data class IntegralOrderGoods(@SerializedName("ig_id") val igId:String,
                              @SerializedName("goods_name") val goodsName:String,
                              @SerializedName("integral") val integral:String,
                              @SerializedName("market_price") val marketPrice:String,
                              @SerializedName("original_img") val originalImg:String)
