/*
 * Gson fills a titled group with an image and its SaleGood list, and the group acts as one row for
 * a multi-type list adapter.
 */
package com.selvitec.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.selvitec.mall.adapter.SaleAdapter

data class Sale(
        @SerializedName("goods") val goods: List<SaleGood>,
        @SerializedName("id") val id: String,
        @SerializedName("img") val img: String,
        @SerializedName("title") val title: String
) : MultiItemEntity {
    /**
     * Every Sale reports the same view type, TYPE_BANNER, whatever its goods list holds.
     */
    override fun getItemType(): Int {
        return SaleAdapter.TYPE_BANNER
    }
}
