/*
 * Describes one goods line of an order submission, with each snake_case JSON key mapped to a
 * camelCase property.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * marketPrice and goodsNum are Strings while shopPrice and giveIntegral are Floats, so callers
 * must parse the String fields before doing arithmetic with them.
 */
data class SubmitOrderGoods(
        // 购物车ID
        @SerializedName("cart_id")
        val cartId: String,
        // 商品ID
        @SerializedName("goods_id")
        val goodsId: String,
        // 商品货号
        @SerializedName("goods_sn")
        val goodsSn: String,
        // 商品名称
        @SerializedName("goods_name")
        val goodsName: String,
        // 商品图片
        @SerializedName("original_img")
        val originalImg: String,
        // 市场价格
        @SerializedName("market_price")
        val marketPrice: String,
        // 本店价格
        @SerializedName("shop_price")
        val shopPrice: Float,
        // 购买数量
        @SerializedName("goods_num")
        val goodsNum: String,
        // 赠送积分
        @SerializedName("give_integral")
        val giveIntegral: Float,
        // 规格名称
        @SerializedName("spec_key_name")
        val specKeyName: String
)
