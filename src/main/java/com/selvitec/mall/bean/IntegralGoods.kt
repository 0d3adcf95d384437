/*
 * Holds one integral goods entry read by Gson; the integral amount stays a String here, as
 * received.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class IntegralGoods(
    @SerializedName("ig_id") val igId: String,
    @SerializedName("integral") val integral: String,
    @SerializedName("goods_name") val goodsName: String,
    @SerializedName("original_img") val originalImg: String
)
