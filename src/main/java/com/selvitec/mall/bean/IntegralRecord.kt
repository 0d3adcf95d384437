/*
 * Gson model for one integral record with a string amount, an integer type and a Long ctime.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class IntegralRecord(@SerializedName("amount") val amount:String,
                          @SerializedName("type") val type:Int,
                          @SerializedName("ctime") val ctime:Long)
