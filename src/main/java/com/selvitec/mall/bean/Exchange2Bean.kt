/*
 * Gson reads exchange_id and integral into immutable fields, both kept as strings.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class Exchange2Bean(
    @SerializedName("exchange_id")
    val exchangeId: String,
    @SerializedName("integral")
    val integral: String
)
