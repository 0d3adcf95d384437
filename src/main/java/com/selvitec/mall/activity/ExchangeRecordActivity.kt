/*
 * Shows the exchange history as a paged list. The SimpleListActivity base asks
 * getLoadDataObservable for each page using its mPage counter. ExchangeRecordAdapter binds the
 * rows from the item_exchange_record layout, and initRecycler adds a divider decoration after the
 * base setup.
 */
package com.selvitec.mall.activity

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListActivity
import com.hn.library.decoration.HnSimpleListDecoration
import com.hn.library.http.HnBaseBean
import com.selvitec.mall.R
import com.selvitec.mall.adapter.ExchangeRecordAdapter
import com.selvitec.mall.bean.ExchangeRecord
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

class ExchangeRecordActivity : SimpleListActivity<List<ExchangeRecord>, ExchangeRecord>() {
    override fun initTitle() {
        this.setTitleText("兑现记录")
    }

    /**
     * The adapter is given the base class's mData list, not the data parameter.
     */
    override fun getAdapter(data: ArrayList<ExchangeRecord>): BaseQuickAdapter<ExchangeRecord, BaseViewHolder> = ExchangeRecordAdapter(R.layout.item_exchange_record, mData)

    /**
     * 兑现记录
     */
    override fun getLoadDataObservable(): Observable<HnBaseBean<List<ExchangeRecord>>> = HttpUtils.api.exchangeRecord(mPage)

    override fun initRecycler(rvList: RecyclerView) {
        super.initRecycler(rvList)
        // Runs after super so the default recycler setup is in place before the divider is added.
        rvList.addItemDecoration(HnSimpleListDecoration())
    }
}
