/*
 * Gson model that pairs a logistic company code with its name.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class LogisticCompany(@SerializedName("code") val code:String,
                           @SerializedName("name") val name:String)
