/*
 * One coupon entry that Gson maps from JSON.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * Only the two use-time bounds are Long; money and condition stay Strings, so any arithmetic on
 * them needs a conversion first.
 */
data class CouponItem(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("money")
    val money: String,
    @SerializedName("condition")
    val condition: String,
    @SerializedName("use_start_time")
    val useStartTime: Long,
    @SerializedName("use_end_time")
    val useEndTime: Long,
    @SerializedName("desc")
    val desc: String
)
