/*
 * Gson model for a nav entry, where mobile_name keeps the JSON key as its property name.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class NavBean(
        @SerializedName("id") val id:String,
        @SerializedName("mobile_name") val mobile_name:String,
        @SerializedName("image") val image:String)
