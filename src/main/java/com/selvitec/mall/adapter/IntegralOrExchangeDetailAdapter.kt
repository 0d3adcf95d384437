/*
 * Binds each IntegralOrExchangeDetailBean into a list row: a label chosen by type, a formatted
 * time, a signed and coloured amount, and the remaining balance. The base adapter calls convert
 * for every row it binds. Each view is set on every call, so a recycled row never keeps the
 * previous item's values.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.util.TimeUtils
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.bean.IntegralOrExchangeDetailBean
import java.text.SimpleDateFormat
import java.util.Locale

class IntegralOrExchangeDetailAdapter(list: List<IntegralOrExchangeDetailBean>) : BaseQuickAdapter<IntegralOrExchangeDetailBean, BaseViewHolder>(R.layout.item_integral_or_excharge_detail_layout, list) {
    override fun convert(helper: BaseViewHolder, item: IntegralOrExchangeDetailBean) {
        // Types 1 to 4 each get a label; any other type clears the text a recycled row held.
        when (item.type) {
            1 ->
                helper.setText(com.selvitec.mall.yunlefan.R.id.tv_name, Utils.getContext().getString(R.string.present_integral1))
            2 ->
                helper.setText(com.selvitec.mall.yunlefan.R.id.tv_name, Utils.getContext().getString(R.string.transformation_of_integral))
            3 ->
                helper.setText(com.selvitec.mall.yunlefan.R.id.tv_name, Utils.getContext().getString(R.string.exchange))
            4 ->
                helper.setText(com.selvitec.mall.yunlefan.R.id.tv_name, Utils.getContext().getString(R.string.bonus_points))
            else ->
                helper.setText(com.selvitec.mall.yunlefan.R.id.tv_name, "")
        }
        // ctime is treated as seconds: it is made a Long and multiplied by 1000 to get
        // milliseconds, so 90 becomes 90000. It is then formatted as year-month-day hour:minute in
        // the device locale.
        helper.setText(R.id.tv_time, TimeUtils.millis2String(item.ctime.toLong() * 1000, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())))
        // Types 1 and 4 add and every other type subtracts. For example, type 4 with amount 50
        // shows "+50", and type 2 with amount 30 shows "-30".
        helper.setText(R.id.tv_money, "${if (item.type == 1 || item.type == 4) '+' else '-'}${item.amount}")
        // The colour follows the same rule as the sign: c_333 for additions and btn_pressed
        // otherwise.
        helper.setTextColor(R.id.tv_money,
                Utils.getColor(if (item.type == 1 || item.type == 4) R.color.c_333 else R.color.btn_pressed))
        helper.setText(R.id.tv_balance_of, "${Utils.getContext().getString(R.string.remaining)} ${item.user_integral}")
    }
}
