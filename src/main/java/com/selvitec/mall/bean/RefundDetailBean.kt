/*
 * Holds the details of one refund request parsed from JSON by Gson, with a nested ReturnAddress
 * object.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * addtime and returnTime parse as Long, money and processingTimeout stay strings, and type and
 * status are integer codes that this class leaves uninterpreted.
 */
data class RefundDetailBean(
        @SerializedName("type")
    val type: Int,
        @SerializedName("reason")
    val reason: String,
        @SerializedName("return_sn")
    val returnSn: String,
        @SerializedName("status")
    val status: Int,
        @SerializedName("remark")
    val remark: String,
        @SerializedName("addtime")
    val addtime: Long,
        @SerializedName("return_time")
    val returnTime: Long,
        @SerializedName("money")
    val money: String,
        @SerializedName("processing_timeout")
    val processingTimeout: String,
        @SerializedName("return_address")
    val returnAddress: ReturnAddress
)
