/*
 * Bundles two String counts with a mutable CouponItem list, each field bound to its JSON key.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class CouponBean(
    @SerializedName("unuse_count")
    val unuseCount: String,
    @SerializedName("valid_count")
    val validCount: String,
    @SerializedName("coupon_list")
    val couponList: MutableList<CouponItem>

)
