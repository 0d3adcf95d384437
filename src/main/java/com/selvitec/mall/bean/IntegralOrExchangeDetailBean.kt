/*
 * Holds an amount, an Int ctime and type, and a user_integral string as an immutable data class.
 */
package com.selvitec.mall.bean

data class IntegralOrExchangeDetailBean  (
        val amount: String,
        val ctime: Int,
        val type: Int,
        val user_integral: String
)
