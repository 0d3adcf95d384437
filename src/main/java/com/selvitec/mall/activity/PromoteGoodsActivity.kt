/*
 * Lists discounted promotion goods in a two-column grid and pages through the server list.
 * SimpleListActivity supplies the shared mData list and the mPage counter, while this class
 * provides only the adapter, the grid layout and the request for the current page.
 */
package com.selvitec.mall.activity

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListActivity
import com.hn.library.decoration.HnSimpleGridDecoration
import com.hn.library.http.HnBaseBean
import com.hn.library.util.SizeUtils
import com.selvitec.mall.R
import com.selvitec.mall.adapter.PromoteGoodsAdapter
import com.selvitec.mall.bean.PromoteGoods
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

class PromoteGoodsActivity : SimpleListActivity<List<PromoteGoods>,PromoteGoods>() {
    override fun initTitle() {
        setTitleText("折扣促销")
    }

    override fun getAdapter(data: ArrayList<PromoteGoods>): BaseQuickAdapter<PromoteGoods, BaseViewHolder> {
        return PromoteGoodsAdapter(R.layout.item_promote_goods,mData)
    }

    override fun initRecycler(rvList: RecyclerView) {
        rvList.layoutManager = GridLayoutManager(this,2)
        rvList.addItemDecoration(HnSimpleGridDecoration())
        // Puts 5 dp, converted once to pixels, above the first row and below the last, with left
        // and right padding left at 0.
        SizeUtils.dp2px(5f).also {
            rvList.setPadding(0,it,0,it)
        }
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<PromoteGoods>>> {
        return HttpUtils.api.getProm("prom",mPage)
    }
}
