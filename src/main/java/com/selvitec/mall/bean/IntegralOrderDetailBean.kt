/*
 * Describes one order as Gson reads it from JSON, where each @SerializedName maps a snake_case key
 * such as order_sn or original_img to a camelCase property. The fields cover the order number and
 * creation time, the goods image, name and integral, the consignee's name and mobile, the address
 * split into province, city, district and street, and userIntegral.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * Here ctime is a Long, unlike the Int ctime in IntegralOrExchangeDetailBean, so values beyond the
 * Int range parse without overflow.
 */
data class IntegralOrderDetailBean(@SerializedName("order_sn")
                                   val orderSn: String,
                                   @SerializedName("ctime")
                                   val ctime: Long,
                                   @SerializedName("ig_id")
                                   val igId: String,
                                   @SerializedName("original_img")
                                   val originalImg: String,
                                   @SerializedName("goods_name")
                                   val goodsName: String,
                                   @SerializedName("integral")
                                   val integral: String,
                                   @SerializedName("consignee")
                                   val consignee: String,
                                   @SerializedName("mobile")
                                   val mobile: String,
                                   @SerializedName("province")
                                   val province: String,
                                   @SerializedName("city")
                                   val city: String,
                                   @SerializedName("district")
                                   val district: String,
                                   @SerializedName("address")
                                   val address: String,
                                   @SerializedName("user_integral")
                                   val userIntegral: String)
