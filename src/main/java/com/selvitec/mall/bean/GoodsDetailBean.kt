/*
 * Gson-parsed JSON holding one goods record and a mutable comment list.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class GoodsDetailBean(
        @SerializedName("goods")
        val goods: Goods,
        @SerializedName("comment")
        val comment: MutableList<Comment>)
