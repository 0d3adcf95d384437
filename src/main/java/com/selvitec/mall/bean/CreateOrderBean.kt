/*
 * Holds just the order_id string Gson reads from a JSON object.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class CreateOrderBean(
    @SerializedName("order_id")
    val orderId: String
)
