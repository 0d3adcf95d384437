package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * The result of adding to the cart: the cart's goods count and the id of the cart row.
 */
data class AddCartBean(@SerializedName("cart_count")
                       val cartCount: Int,
                       @SerializedName("cart_id")
                       val cartId: String)
