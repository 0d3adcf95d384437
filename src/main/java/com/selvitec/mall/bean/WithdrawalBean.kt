package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * description: 提现实体类
 */
data class WithdrawalBean(
        @SerializedName("withdrawals_str")
        val withdrawalsStr: String
)
