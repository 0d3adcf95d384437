/*
 * Binds each NoticeBean's title into the single text view of a fixed notice layout; no other field
 * is shown.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.selvitec.mall.R
import com.selvitec.mall.bean.NoticeBean

class NoticeListAdapter(data: MutableList<NoticeBean>) : BaseQuickAdapter<NoticeBean, BaseViewHolder>(R.layout.item_notice_list_layout, data){
    override fun convert(helper: BaseViewHolder, item: NoticeBean) {
        helper.setText(R.id.tv_content, item.title)
    }

}
