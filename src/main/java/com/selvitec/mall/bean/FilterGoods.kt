/*
 * Describes one product in a filtered goods list, mapped by Gson from snake_case JSON keys.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * Number types are mixed: shopPrice and postage parse as Float and freeShippingCount as Int, but
 * marketPrice, buyCount and giveIntegral stay Strings and need converting before any arithmetic.
 */
data class FilterGoods(
    @SerializedName("goods_id")
    val goodsId: String,//商品id
    @SerializedName("goods_name")
    val goodsName: String,//商品名称
    @SerializedName("original_img")
    val originalImg: String,//商品图片
    @SerializedName("shop_price")
    val shopPrice: Float,//售价
    @SerializedName("market_price")
    val marketPrice: String,//市场价
    @SerializedName("buy_count")
    val buyCount: String,//购买量
    @SerializedName("place")
    val place: String,//地点
    @SerializedName("postage")
    val postage: Float,//邮费
    @SerializedName("free_shipping_count")
    val freeShippingCount: Int,//包邮件数
    @SerializedName("give_integral")
    val giveIntegral: String//赠送积分
)
