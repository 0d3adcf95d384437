/*
 * Pages through the coupons of one type using the base list fragment. The request sends mType and
 * the current mPage, each response's couponList becomes the rows, and CouponAdapter draws them
 * according to the type. After a load, type 0 also reports the unused and valid counts to the host
 * activity.
 */
package com.selvitec.mall.fragment

import android.os.Bundle

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListFragment
import com.hn.library.http.HnBaseBean
import com.selvitec.mall.R
import com.selvitec.mall.activity.CouponActivity
import com.selvitec.mall.adapter.CouponAdapter
import com.selvitec.mall.bean.CouponBean
import com.selvitec.mall.bean.CouponItem
import com.selvitec.mall.http.HttpUtils

import io.reactivex.Observable

class CouponFragment : SimpleListFragment<CouponBean, CouponItem>() {
    /**
     * Falls back to type 0 when the fragment has no arguments bundle.
     */
    private val mType by lazy { if (arguments == null) 0 else arguments!!.getInt(EXTRA_TYPE) }
    override fun getAdapter(data: ArrayList<CouponItem>): BaseQuickAdapter<CouponItem, BaseViewHolder> {
        return CouponAdapter(R.layout.item_coupon,mData,mType)
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<CouponBean>> {
        return HttpUtils.api.couponList(mType, mPage)
    }

    override fun convertData(data: CouponBean): MutableList<CouponItem>? {
        return data.couponList
    }

    /**
     * Casts the host to CouponActivity, so type 0 requires that host; nothing happens while
     * mOriginalData is null.
     */
    override fun onLoadFinish() {
        mOriginalData?.let {
            if (mType == 0)
                (activity as CouponActivity).setUseCount(it.unuseCount,it.validCount)

        }
    }

    companion object {
        fun newInstance(type: Int): CouponFragment {
            return CouponFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_TYPE, type)
                }
            }
        }

        const val EXTRA_TYPE = "extra_type"

    }

}
