/*
 * Shows paged wallet records on the withdrawal detail screen. SimpleListActivity calls
 * getLoadDataObservable for each page and displays the rows through WithdrawalListAdapter.
 */
package com.selvitec.mall.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListActivity
import com.hn.library.http.HnBaseBean
import com.selvitec.mall.R
import com.selvitec.mall.adapter.WithdrawalListAdapter
import com.selvitec.mall.bean.WalletRecordBean
import com.selvitec.mall.http.HttpUtils

import io.reactivex.Observable

class WithdrawalListActivity : SimpleListActivity<List<WalletRecordBean>, WalletRecordBean>() {

    override fun initTitle() {
        setTitleText(getString(R.string.withdrawal_of_subsidiary))
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<WalletRecordBean>>> {
        // Requests record type "2" for the base class's current page number mPage.
        return HttpUtils.api.walletRecord("2", mPage)
    }

    override fun getAdapter(data: ArrayList<WalletRecordBean>): BaseQuickAdapter<WalletRecordBean, BaseViewHolder> {
        // The adapter is built on the base class's mData rather than the data parameter.
        return WithdrawalListAdapter(mData)
    }

}
