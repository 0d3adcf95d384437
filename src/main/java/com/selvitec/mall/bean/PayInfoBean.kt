/*
 * Carries the payment parameters that Gson fills from a JSON object, one property per key.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * The JSON key package maps to packageX because package is a Kotlin keyword, and timestamp must be
 * a JSON integer to parse as Int.
 */
data class PayInfoBean(
        @SerializedName("appid")
        val appid: String,
        @SerializedName("noncestr")
        val noncestr: String,
        @SerializedName("package")
        val packageX: String,
        @SerializedName("partnerid")
        val partnerid: String,
        @SerializedName("prepayid")
        val prepayid: String,
        @SerializedName("timestamp")
        val timestamp: Int,
        @SerializedName("sign")
        val sign: String,
        @SerializedName("param")
        val param : String
)
