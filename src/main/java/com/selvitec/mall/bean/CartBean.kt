package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * @file 购物车
 */
data class CartBean(
        //购物车列表
        @SerializedName("cartList")
        val cartList: List<Cart>,
        //总数量
        @SerializedName("cart_count")
        var cartCount: Int
)
