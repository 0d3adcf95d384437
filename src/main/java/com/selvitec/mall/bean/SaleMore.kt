package com.selvitec.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A list entry carrying only an id; item type 2 separates it from SaleGood rows.
 */
data class SaleMore(val id: String) : MultiItemEntity {
    override fun getItemType(): Int = 2
}
