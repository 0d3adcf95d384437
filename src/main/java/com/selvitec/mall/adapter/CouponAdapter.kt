/*
 * Binds one coupon per row: amount, minimum-spend condition, name, description, a validity range
 * built from two epoch-second times, and a background picked by the mType given at construction.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.util.TimeUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.CouponItem
import java.text.SimpleDateFormat
import java.util.Locale

class CouponAdapter(layoutResId: Int, data: MutableList<CouponItem>?, private val mType: Int) : BaseQuickAdapter<CouponItem, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: CouponItem?) {
        item?.run {
            helper?.setText(R.id.tv_money, this?.money)
            helper?.setText(R.id.tv_condition, "满${this?.condition}可用")
            helper?.setText(R.id.tv_coupon_name, this?.name)
            helper?.setText(com.selvitec.mall.yunlefan.R.id.tv_des, this?.desc)
            // Times are kept in seconds and are multiplied by 1000 to get milliseconds, e.g.
            // 1600000000 becomes 1600000000000. A null time becomes 0, which formats the epoch
            // instant in the device's zone.
            val startTime = TimeUtils.millis2String((this?.useStartTime ?: 0)*1000, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
            val endTime = TimeUtils.millis2String((this?.useEndTime ?: 0)*1000, SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()))
            helper?.setText(R.id.tv_time, "有效期限:$startTime"+"-"+"$endTime")
            // An mType of 0 picks coupons_nouse, and every other value picks coupons_use.
            helper?.setImageResource(R.id.iv_coupon_bg,if(mType==0)R.drawable.coupons_nouse else R.drawable.coupons_use)
        }
    }
}
