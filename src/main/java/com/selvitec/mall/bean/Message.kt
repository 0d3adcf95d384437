/*
 * Gson model for one system message with title, content, integer type, href and Long ctime.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * The JSON key system_message_id maps to systemMessageId.
 */
data class Message(@SerializedName("system_message_id") val systemMessageId:String,
                   @SerializedName("title") val title:String,
                   @SerializedName("content") val content:String,
                   @SerializedName("type") val type:Int,
                   @SerializedName("href") val href:String,
                   @SerializedName("ctime") val ctime:Long)
