/*
 * Holds a payment name, an integer type code and a money amount kept as text, all parsed from JSON
 * by Gson.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class ReturnInfoBean(@SerializedName("pay_name") val payName: String,
                          @SerializedName("type") val type: Int,
                          @SerializedName("money") val money: String)
