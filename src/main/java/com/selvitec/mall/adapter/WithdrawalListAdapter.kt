/*
 * Lists withdrawal records in a fixed layout, showing a status label from string resources, the
 * time, the amount as a deduction and the balance.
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

class WithdrawalListAdapter(list: List<WalletRecordBean>) : BaseQuickAdapter<WalletRecordBean, BaseViewHolder>(R.layout.item_withdrawal_list_layout, list) {
    override fun convert(helper: BaseViewHolder, item: WalletRecordBean) {
        // Status 0 is in progress and 1 succeeded; every other value, not only 2, shows the
        // failure text.
        when (item.status) {
            0 -> {
                helper.setText(R.id.tv_status, Utils.getContext().getString(R.string.withdrawal_of_ing))
            }
            1 -> {
                helper.setText(R.id.tv_status, Utils.getContext().getString(R.string.withdrawal_of_success))
            }
            else -> {
                helper.setText(R.id.tv_status, Utils.getContext().getString(R.string.withdrawal_of_failure))
            }
        }
        helper.setText(R.id.tv_time, TimeUtils.millis2String(item.ctime * 1000, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())))
        // The amount always gets a leading minus. The balance line is the balance_of string
        // followed by user_money.
        helper.setText(R.id.tv_money, "-" + item.amount)
        helper.setText(R.id.tv_balance_of, Utils.getContext().getString(R.string.balance_of) + item.user_money)
    }

}
