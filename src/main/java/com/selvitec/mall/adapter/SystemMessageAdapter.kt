/*
 * Binds one system announcement per row: its date, title and content text.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.util.TimeUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.Message
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 描述	      系统公告
 */
class SystemMessageAdapter(layoutResId: Int, data: MutableList<Message>?) : BaseQuickAdapter<Message, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Message?) {
        // ctime is scaled by 1000 before formatting, and the date is written as year-month-day
        // hour:minute in the device's default locale.
        helper?.setText(R.id.tv_msg_date, TimeUtils.millis2String(item?.ctime!! * 1000, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())))
        helper?.setText(R.id.tv_msg_title, item?.title)
        helper?.setText(R.id.tv_msg_content, item?.content)
    }
}
