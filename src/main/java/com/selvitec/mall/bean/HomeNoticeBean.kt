/*
 * Holds one notice as Gson reads it, with every JSON key mapped onto a String property of the same
 * name.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class HomeNoticeBean(
        @SerializedName("id") val id: String,
        @SerializedName("add_time") val add_time: String,
        @SerializedName("image") val image: String,
        @SerializedName("title") val title: String,
        @SerializedName("content") val content: String
)
