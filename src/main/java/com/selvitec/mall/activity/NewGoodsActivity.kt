/*
 * Lists newly added goods in a two-column grid. SimpleListActivity drives the paging and calls
 * getLoadDataObservable with its mPage counter, while this class supplies only the title, adapter,
 * grid setup and request.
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
import com.selvitec.mall.adapter.NewGoodsAdapter
import com.selvitec.mall.bean.NewGoods
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

class NewGoodsActivity : SimpleListActivity<List<NewGoods>, NewGoods>() {

    override fun initTitle() {
        setTitleText("新品上架")
    }

    override fun getAdapter(data: ArrayList<NewGoods>): BaseQuickAdapter<NewGoods, BaseViewHolder> {
        // The adapter is given the base class's mData list, not the data parameter.
        return NewGoodsAdapter(R.layout.item_new_goods, mData)
    }

    override fun initRecycler(rvList: RecyclerView) {
        // Two items per row; the 5dp top and bottom padding below adds space above the first row
        // and below the last.
        rvList.layoutManager = GridLayoutManager(this, 2)
        rvList.addItemDecoration(HnSimpleGridDecoration())
        val space = SizeUtils.dp2px(5f)
        rvList.setPadding(0, space, 0, space)
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<NewGoods>>> {
        return HttpUtils.api.getNew("new", mPage)
    }
}
