package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * A goods row in the best-goods list, mapped from JSON by Gson names; the image may be absent and
 * the price stays the server's string.
 */
data class BestGoods(@SerializedName("original_img")
                     val originalImg: String?,
                     @SerializedName("goods_name")
                     val goodsName: String,
                     @SerializedName("shop_price")
                     val shopPrice: String,
                     @SerializedName("buy_count")
                     val buyCount: Int)
