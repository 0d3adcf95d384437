/*
 * Holds the integral value read by Gson, kept as a string.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class OrderIntegralBean(
        @SerializedName("integral")
        val integral: String    //     积分
)
