/*
 * Binds each Invited entry's nickname and registration time into a row.
 */
package com.selvitec.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.util.TimeUtils
import com.selvitec.mall.bean.Invited
import com.selvitec.mall.yunlefan.R

class InviteAdapter(layoutResId: Int, data: MutableList<Invited>?) :
        BaseQuickAdapter<Invited, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: Invited?) {
        helper?.setText(R.id.tv_nick, item?.nickname)
        // regTime is seconds turned into milliseconds; a null item or regTime throws at !!.
        helper?.setText(com.selvitec.mall.R.id.tv_time, TimeUtils.millis2String(item?.regTime!! * 1000))
    }
}
