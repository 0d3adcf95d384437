/*
 * Binds one wallet record per row: the description, the time, a signed and coloured amount, and a
 * state label. The label's visibility and text depend on the record type. Visibility is set on
 * both branches, so a reused row does not keep the previous record's visibility.
 */
package com.selvitec.mall.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.util.TimeUtils
import com.hn.library.util.Utils
import com.selvitec.mall.bean.WalletRecordBean
import com.selvitec.mall.yunlefan.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 描述	      钱包记录
 */
class WalletRecordAdapter(layoutResId: Int, data: MutableList<WalletRecordBean>?) : BaseQuickAdapter<WalletRecordBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: WalletRecordBean?) {
        helper?.setText(R.id.tv_des, item?.desc)
        helper?.setText(R.id.tv_time, TimeUtils.millis2String(item!!.ctime * 1000, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())))

        // Type 3 is the only kind shown as a credit: it gets a plus sign and colorPrimary. Every
        // other type shows a minus sign in c00aaff.
        helper?.setText(R.id.tv_amount, if (item != null && item.type == 3) '+' + item.amount else '-' + item?.amount.toString())
        helper?.setTextColor(R.id.tv_amount, Utils.getColor(if (item != null && item.type == 3) R.color.colorPrimary else R.color.c00aaff))

        val stateTV = helper?.getView<TextView>(R.id.tv_state)
        // && binds tighter than ||, so this reads as type 2 or type 3. Type 3 rows show the state
        // view, but the block below leaves its text empty.
        if (item != null && item.type == 2 || item != null && item.type == 3) {
            stateTV?.setVisibility(View.VISIBLE)
        } else {
            stateTV?.setVisibility(View.GONE)
        }

        // Only type 2 has a state text; other types clear the text the recycled view last held.
        if (item != null && item.type == 2) {
            when (item.status) {
                0 -> stateTV?.setText("处理中")
                1 -> stateTV?.setText("提现成功")
                2 -> stateTV?.setText("提现失败")
            }
        } else {
            stateTV?.setText("")
        }


    }

}
