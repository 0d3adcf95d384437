/*
 * Holds one returned goods line as Gson reads it from JSON, with each property bound to its
 * snake_case key through @SerializedName.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * The money, payPrice and goodsNum values arrive as text, so callers must parse them before doing
 * arithmetic.
 */
data class RefundGoods (
        @SerializedName("return_id") val returnId: String,
        @SerializedName("addtime") val addtime: Long,
        @SerializedName("status") val status: Int,
        @SerializedName("goods_id") val goodsId: String,
        @SerializedName("money") val money: String,
        @SerializedName("goods_name") val goodsName: String,
        @SerializedName("original_img") val originalImg: String,
        @SerializedName("pay_price") val payPrice: String,
        @SerializedName("goods_num") val goodsNum: String,
        @SerializedName("spec_key_name") val specKeyName: String
)
