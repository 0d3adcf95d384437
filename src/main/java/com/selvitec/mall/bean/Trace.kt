/*
 * One tracking step: Gson maps the capitalised AcceptStation and AcceptTime keys onto camelCase
 * properties.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class Trace(
        // 订单状态
        @SerializedName("AcceptStation")
        val acceptStation: String,
        // 订单时间
        @SerializedName("AcceptTime")
        val acceptTime: String
)
