/*
 * Holds one purchased item of an order detail, which Gson fills from each entry of
 * OrderDetailBean's order_goods array, mapping snake_case JSON keys to properties through
 * @SerializedName.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * Prices, quantity, points and return_id stay strings exactly as sent, so any sum or comparison
 * must parse them first; only return_status and status are read as Int.
 */
data class OrderGoods(
        @SerializedName("goods_id") val goodsId: String, // 商品id
        @SerializedName("goods_name") val goodsName: String, // 商品名称
        @SerializedName("original_img") val originalImg: String, // 商品图像
        @SerializedName("goods_num") val goodsNum: String, // 购买数量
        @SerializedName("market_price") val marketPrice: String, // 原价
        @SerializedName("goods_price") val goodsPrice: String, // 商品价
        @SerializedName("pay_price") val payPrice: String, // 实付
        @SerializedName("spec_key") val specKey: String, // 规格Key
        @SerializedName("spec_key_name") val specKeyName: String, // 规格
        @SerializedName("give_integral") val giveIntegral: String, // 购买商品赠送积分
        @SerializedName("return_status") val returnStatus: Int, // 退货情况状态
        @SerializedName("status") val status: Int, // 退货情况状态
        @SerializedName("return_id") val returnId: String // 退货单 id
)
