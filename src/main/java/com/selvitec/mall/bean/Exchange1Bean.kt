/*
 * Gson maps default_address and goods_info into nested Address and IntegralOrderGoods objects, and
 * the address can be reassigned.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class Exchange1Bean(
    @SerializedName("default_address")
   var defaultAddress: Address,
    @SerializedName("goods_info")
    val goodsInfo: IntegralOrderGoods
)
