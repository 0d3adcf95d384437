/*
 * Holds one product record as Gson parses it from JSON, with each property bound by
 * @SerializedName to its snake_case key, including nested image lists, spec filters, per-spec
 * prices and a default spec.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

/**
 * Prices, sales and comment counts arrive as strings, while postage is a Float and stock and
 * free-shipping counts are Ints, so callers parse before arithmetic. Only cate_name, collectStatus
 * and cartCount are var and can change in place. Data-class equality compares every field.
 */
data class Goods(
        @SerializedName("goods_id") val goodsId: String,
        @SerializedName("goods_sn") val goodsSn: String,
        @SerializedName("goods_name") val goodsName: String,
        @SerializedName("goods_remark") val goodsRemark: String,
        @SerializedName("service_note") val serviceNote: String,
        @SerializedName("shop_price") val shopPrice: String,
        @SerializedName("market_price") val marketPrice: String,
        @SerializedName("postage") val postage: Float,
        @SerializedName("store_count") val storeCount: Int,
        @SerializedName("give_integral") val giveIntegral: String,
        @SerializedName("sales_num") val salesNum: String,
        @SerializedName("is_on_sale") val isOnSale: String,
        @SerializedName("place") val place: String,
        @SerializedName("free_shipping_count") val freeShippingCount: Int,
        @SerializedName("is_del") val isDel: String,
        @SerializedName("images") val images: List<Image>,
        @SerializedName("cate_name") var cate_name: String,
        @SerializedName("collect_status") var collectStatus: Int,
        @SerializedName("filter_spec") val filterSpec: List<FilterSpec>,
        @SerializedName("spec_goods_price") val specGoodsPrice: List<SpecGoodsPrice>,
        @SerializedName("default_spec") val defaultSpec : DefaultSpec,
        @SerializedName("cart_count") var cartCount: String,
        @SerializedName("custom_service") val custom_service: String,
        @SerializedName("group_price") val groupPrice: String,
        @SerializedName("comment_count") val commentCount: String,
        @SerializedName("goodrank_rate") val goodrankRate: String//好评率
)
