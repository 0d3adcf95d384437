/*
 * Gson maps the consignee, mobile and address JSON keys onto this immutable holder of three
 * strings.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class ReturnAddress(
        @SerializedName("consignee") val consignee: String,
        @SerializedName("mobile") val mobile: String,
        @SerializedName("address") val address: String
)
