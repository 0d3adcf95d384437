/*
 * Gson maps a shipment-tracking JSON object, keyed by snake_case names, onto this data class.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * Traces is a MutableList, so holders can alter entries in place.
 */
data class GoodsTracesBean(
        @SerializedName("goods_img")
        val goodsImg: String,
        @SerializedName("state")
        val state: Int,
        @SerializedName("shipper_name")
        val shipperName: String,
        @SerializedName("logistic_code")
        val logisticCode: String,
        @SerializedName("traces")
        val traces: MutableList<Trace>
)
