/*
 * Marks a "more" row in SaleAdapter's list; it carries only an id, and getItemType reports
 * TYPE_MORE.
 */
package com.selvitec.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.selvitec.mall.adapter.SaleAdapter

data class SaleMore(val id: String) : MultiItemEntity {
    override fun getItemType(): Int = SaleAdapter.TYPE_MORE
}
