/*
 * Describes one coupon by name, money, condition and coupon id, all mapped from JSON as Strings.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class Coupon(
    @SerializedName("name")
    val name: String,
    @SerializedName("money")
    val money: String,
    @SerializedName("condition")
    val condition: String,
    @SerializedName("coupon_id")
    val couponId: String

)
