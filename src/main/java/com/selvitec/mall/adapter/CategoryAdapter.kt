/*
 * Section adapter for categories: header rows show a title, and content rows show the icon and
 * mobile name of the wrapped category in t.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.selvitec.mall.R
import com.selvitec.mall.bean.CategoryEntity
import com.selvitec.mall.util.setImageUrl

class CategoryAdapter(layoutResId: Int, sectionHeadResId: Int, data: MutableList<CategoryEntity>?) : BaseSectionQuickAdapter<CategoryEntity, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    /**
     * Header rows only set the subtitle from header.
     */
    override fun convertHead(helper: BaseViewHolder?, item: CategoryEntity?) {
        helper?.setText(R.id.tv_subtitle,item?.header)
    }

    /**
     * Content rows read from item.t. A null t leaves the image URL and name null.
     */
    override fun convert(helper: BaseViewHolder?, item: CategoryEntity?) {
        helper?.getView<SimpleDraweeView>(R.id.fiv_category_icon)?.run { setImageUrl(this, item?.t?.image) }
        helper?.setText(R.id.tv_category_name,item?.t?.mobileName)
    }
}
