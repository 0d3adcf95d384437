/*
 * Shows the paged list of refund records in a vertical list separated by bar decorations, and
 * opens a refund detail screen on tap. Paging state and the mData list come from
 * SimpleListActivity, and each request asks refundGoodsList for the page held in mPage.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListActivity
import com.hn.library.decoration.HnSimpleListBarDecoration
import com.hn.library.http.HnBaseBean
import com.selvitec.mall.R
import com.selvitec.mall.adapter.RefundAdapter
import com.selvitec.mall.bean.RefundGoods
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

class RefundActivity : SimpleListActivity<List<RefundGoods>,RefundGoods>() {
    override fun initTitle() {
        setTitleText("退款")
    }

    override fun initListener() {
        super.initListener()
        // The detail screen receives the tapped row's returnId as extra_refund_id; if mAdapter is
        // still null at this point, no click listener is attached.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            startActivity(
                    Intent(this@RefundActivity, RefundDetailActivity::class.java).putExtra("extra_refund_id", mData[position].returnId))
        }
    }

    override fun getAdapter(data: ArrayList<RefundGoods>): BaseQuickAdapter<RefundGoods, BaseViewHolder> {
        return RefundAdapter(R.layout.item_refund,mData)
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<RefundGoods>>> {
        return HttpUtils.api.refundGoodsList(mPage)
    }

    override fun initRecycler(rvList: RecyclerView) {
        super.initRecycler(rvList)
        rvList.addItemDecoration(HnSimpleListBarDecoration())
    }
}
