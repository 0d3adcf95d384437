/*
 * Feedback option that Gson fills from the JSON keys id and name.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class FeedbackBean(
    @SerializedName("id")
    val id:String,
    @SerializedName("name")
    val name: String
)
