/*
 * Maps one cart entry from snake_case JSON keys to Kotlin properties through Gson SerializedName
 * annotations. goodsNum and the spec key fields are var, so they can be changed after parsing.
 * isInvalid combines the sale, deletion and stock fields into one flag.
 */
package com.selvitec.mall.bean

import com.google.gson.annotations.SerializedName

data class Cart(

        @SerializedName("cart_id")

        val cartId: String,

        @SerializedName("goods_id")

        val goodsId: String,

        @SerializedName("goods_sn")

        val goodsSn: String,

        @SerializedName("goods_name")

        val goodsName: String,

        @SerializedName("store_count")

        val storeCount: Int,

        @SerializedName("market_price")

        val marketPrice: String,

        @SerializedName("shop_price")

        val shopPrice: String,

        @SerializedName("is_on_sale")

        val isOnSale: Int,

        @SerializedName("is_del")

        val isDel: Int,

        @SerializedName("goods_num")

        var goodsNum: Int,

        @SerializedName("original_img")

        val originalImg: String,

        @SerializedName("spec_key")

        var specKey: String,

        @SerializedName("spec_key_name")

        var specKeyName: String,

        @SerializedName("filter_spec")

        val filterSpec: List<FilterSpec>,

        @SerializedName("spec_goods_price")
        val specGoodsPrice: List<SpecGoodsPrice>) {
    /**
     * True if any one condition holds. For example, isOnSale = 1, isDel = 0 and storeCount = 0
     * gives true because stock is not positive. isOnSale = 1, isDel = 0 and storeCount = 5 gives
     * false.
     */
    val isInvalid get() = isOnSale == 0 || isDel == 1 || storeCount <= 0
}
