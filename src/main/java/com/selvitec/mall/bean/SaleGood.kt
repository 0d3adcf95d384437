/*
 * Holds one sale product read from the JSON keys named in its annotations, and marks itself as a
 * goods row in SaleAdapter's list of mixed row types.
 */
package com.selvitec.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.selvitec.mall.adapter.SaleAdapter

data class SaleGood(
        @SerializedName("free_shipping_count")
        val freeShippingCount: Int,
        @SerializedName("give_integral")
        val giveIntegral: Int,
        @SerializedName("goods_id")
        val goodsId: String,
        @SerializedName("goods_name")
        val goodsName: String,
        @SerializedName("original_img")
        val originalImg: String,
        @SerializedName("place")
        val place: String,
        @SerializedName("postage")
        val postage: Float,
        @SerializedName("shop_price")
        val shopPrice: Float,
        var isRight:Boolean = false) : MultiItemEntity {
    /**
     * Reporting TYPE_GOODS lets the adapter tell this row apart from SaleMore rows, which report
     * TYPE_MORE.
     */
    override fun getItemType(): Int = SaleAdapter.TYPE_GOODS
}
