/*
 * Renders one wallet record per row with a type label, its time, a signed amount colored by
 * direction, the balance and the description. Types 1 and 2 count as outgoing, and every other
 * type is shown as incoming.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.util.TimeUtils
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.bean.WalletRecordBean

import java.text.SimpleDateFormat
import java.util.Locale

class BalanceOfSubsidiaryAdapter(list: MutableList<WalletRecordBean>) : BaseQuickAdapter<WalletRecordBean,BaseViewHolder>(R.layout.item_balance_of_subsidiary_list_layout,list){
    override fun convert(helper: BaseViewHolder, item: WalletRecordBean) {
        // Types 1, 2 and 3 map to consumption, withdrawal and refund. Any other value, including
        // 0, falls to the point label.
        when (item.type) {
            1 -> helper.setText(R.id.tv_status, Utils.getContext().getString(R.string.consumption))
            2 -> helper.setText(R.id.tv_status, Utils.getContext().getString(R.string.withdrawal))
            3 -> helper.setText(R.id.tv_status, Utils.getContext().getString(R.string.refund))
            else -> helper.setText(R.id.tv_status, Utils.getContext().getString(R.string.point))
        }
        // ctime is treated as seconds: multiplying by 1000 gives the milliseconds millis2String
        // takes, formatted to the minute in the device locale.
        helper.setText(R.id.tv_time, TimeUtils.millis2String(item.ctime * 1000, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())))
        // consumption and withdrawal are outgoing, everything else is incoming
        helper.setText(R.id.tv_money, ((if (item.type == 1 || item.type == 2) '-' else '+').toString() + item.amount))
        // This uses the same type test as the sign, so minus amounts take btn_pressed and plus
        // amounts take c_333.
        helper.setTextColor(R.id.tv_money, Utils.getColor(if (item.type == 1 || item.type == 2) R.color.btn_pressed else R.color.c_333))
        // The balance label is followed directly by user_money, with no space added.
        helper.setText(R.id.tv_balance_of, Utils.getContext().getString(R.string.balance_of) + item.user_money)
        helper.setText(com.selvitec.mall.yunlefan.R.id.tv_name,item.desc)
    }
}
