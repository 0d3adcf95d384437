package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * description: 账户记录实体类
 */
data class WalletRecordBean(
        @SerializedName("id")//订单ID
        val id: String,
        @SerializedName("type")//	操作类型
        val type: Int,
        @SerializedName("amount")//	金额
        val amount: String,
        @SerializedName("ctime")//创建时间戳
        val ctime: Long,
        @SerializedName("desc")//	操作描述
        val desc: String,
        @SerializedName("status")//状态
        val status: Int,
        @SerializedName("reason")//描述
        val reason: String,
        @SerializedName("user_money")//	账户余额
        val user_money: String
)
