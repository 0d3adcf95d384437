/*
 * Lists the user's points income and expense records page by page. ListActivity drives the loading
 * and calls getLoadDataObservable for each page. Rows are shown through IntegralRecordAdapter with
 * the wallet record item layout and a simple divider decoration.
 */
package com.selvitec.mall.activity

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.ListActivity
import com.hn.library.decoration.HnSimpleListDecoration
import com.hn.library.http.HnBaseBean
import com.selvitec.mall.R
import com.selvitec.mall.adapter.IntegralRecordAdapter
import com.selvitec.mall.bean.IntegralRecord
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable
import java.util.ArrayList

class IntegralRecordActivity : ListActivity<List<IntegralRecord>, IntegralRecord>() {

    override fun initTitle() {
        setTitleText("收支明细")
    }

    override fun getAdapter(data: ArrayList<IntegralRecord>): BaseQuickAdapter<IntegralRecord, BaseViewHolder> {
        // Binds to the inherited mData list, so the adapter shows whatever ListActivity stores
        // there.
        return IntegralRecordAdapter(R.layout.item_wallet_record, mData)
    }

    override fun initRecycler(rvList: RecyclerView) {
        super.initRecycler(rvList)

        rvList.addItemDecoration(HnSimpleListDecoration())
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<IntegralRecord>>> {
        // mPage is the inherited page counter and is passed unchanged to the request.
        return HttpUtils.api.integralRecord(mPage)
    }
}
