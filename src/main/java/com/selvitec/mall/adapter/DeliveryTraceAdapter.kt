/*
 * Binds a delivery trace list with one station and time per row. The row at adapter position 1
 * gets the primary color and the main-colored dot, and all other rows are grey.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.bean.Trace

class DeliveryTraceAdapter(layoutResId: Int, data: MutableList<Trace>?) : BaseQuickAdapter<Trace, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Trace?) {
        helper?.setImageResource(R.id.iv_dot, if (helper.adapterPosition == 1) R.drawable.shape_rect_main_null_0_5dpr else R.drawable.shape_rect_ccc_null_0_5dpr)
        helper?.setText(R.id.tv_info, item?.acceptStation)
        helper?.setText(R.id.tv_time, item?.acceptTime)

        helper?.setTextColor(R.id.tv_info, Utils.getColor(if (helper.adapterPosition == 1) R.color.colorPrimary else R.color.c_999))
        helper?.setTextColor(R.id.tv_time, Utils.getColor(if (helper.adapterPosition == 1) R.color.colorPrimary else R.color.c_999))

        // The connecting line is hidden only on the row whose adapter position equals the trace
        // count, e.g. position 4 with 4 traces. Every other row shows it.
        helper?.setVisible(R.id.v_line,helper.adapterPosition!=data.size)
    }
}
