/*
 * Shows a paged list of wallet records for one record type. newInstance stores the type in the
 * fragment arguments and mType reads it back lazily. The overrides hand SimpleListFragment the
 * adapter, the page request built from mType and mPage, and a divider decoration added to the
 * list.
 */
package com.selvitec.mall.fragment

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListFragment
import com.hn.library.decoration.HnSimpleListDecoration
import com.hn.library.http.HnBaseBean
import com.selvitec.mall.R
import com.selvitec.mall.adapter.WalletRecordAdapter
import com.selvitec.mall.bean.WalletRecordBean
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

class WalletDetailFragment : SimpleListFragment<List<WalletRecordBean>, WalletRecordBean>() {
    companion object {
        const val EXTRA_TYPE = "extra_type"
        /**
         * Use this factory so the type travels in the arguments.
         */
        fun newInstance(type: Int): WalletDetailFragment {
            val fragment = WalletDetailFragment()
            val bundle = Bundle()
            bundle.putInt(EXTRA_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This is lazy so the arguments are read on first use rather than during construction, before
     * newInstance has set them. Missing arguments give 0, and getInt also returns 0 when the key
     * is absent.
     */
    private val mType: Int by lazy {
        if (arguments == null) 0 else arguments!!.getInt(EXTRA_TYPE)
    }

    /**
     * The data parameter is ignored; the adapter is bound to mData instead.
     */
    override fun getAdapter(data: ArrayList<WalletRecordBean>): BaseQuickAdapter<WalletRecordBean, BaseViewHolder> = WalletRecordAdapter(R.layout.item_wallet_record, mData)

    /**
     * The type goes to the server as a string, e.g. type 2 is sent as "2", together with the
     * current mPage.
     */
    override fun getLoadDataObservable(): Observable<HnBaseBean<List<WalletRecordBean>>> = HttpUtils.api.walletRecord("$mType", mPage)

    override fun initRecycler(rvList: RecyclerView) {
        // The base setup runs first and the divider is added on top of it.
        super.initRecycler(rvList)
        rvList.addItemDecoration(HnSimpleListDecoration())
    }
}
