/*
 * Gson fills fee from a JSON key of the same name.
 */
package com.selvitec.mall.bean

data class IntegralRatioBean(val fee:String)
