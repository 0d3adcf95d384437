/*
 * Gson maps one exchange record's id, image, goods name, integral and status into immutable string
 * fields.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * Integral and status arrive as strings, and nothing here parses or checks them.
 */
data class ExchangeRecord(
    @SerializedName("exchange_id")
    val exchangeId: String,
    @SerializedName("original_img")
    val originalImg: String,
    @SerializedName("goods_name")
    val goodsName: String,
    @SerializedName("integral")
    val integral: String,
    @SerializedName("status")
    val status: String
)
