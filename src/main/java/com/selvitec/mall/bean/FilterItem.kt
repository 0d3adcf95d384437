/*
 * One spec value; the JSON key val maps to valX because val is a Kotlin keyword.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class FilterItem(
    @SerializedName("val")
    val valX: String,
    @SerializedName("item")
    val item: String
)
