/*
 * Shows the paged list of wallet balance records. The base list class keeps the page number mPage
 * and the backing list mData. This class only supplies the title, an adapter over mData and the
 * walletRecord request for the current page.
 */
package com.selvitec.mall.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListActivity
import com.hn.library.http.HnBaseBean
import com.selvitec.mall.R
import com.selvitec.mall.adapter.BalanceOfSubsidiaryAdapter
import com.selvitec.mall.bean.WalletRecordBean
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

/**
 * 余额明细
 */
class BalanceOfSubsidiaryActivity : SimpleListActivity<List<WalletRecordBean>, WalletRecordBean>() {

    override fun initTitle() {
        setTitleText(getString(R.string.balance_of_subsidiary))
    }

    override fun getAdapter(data: ArrayList<WalletRecordBean>): BaseQuickAdapter<WalletRecordBean, BaseViewHolder> {
        // The adapter wraps mData, not the data parameter.
        return BalanceOfSubsidiaryAdapter(mData)
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<WalletRecordBean>>> {
        return HttpUtils.api.walletRecord("", mPage)
    }
}
