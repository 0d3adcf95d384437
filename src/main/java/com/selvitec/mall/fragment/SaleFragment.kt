/*
 * Shows the sale index as a two-column grid that mixes several item kinds in one list. convertData
 * flattens the server's SaleIndexBean into the adapter's list: for each sale, a header entity,
 * then its goods, then a SaleMore entry. The span lookup gives goods one column and all other
 * kinds the full row, so each sale's goods start again at the left column. Taps on goods or on the
 * "more" entry open a detail or a list screen.
 */
package com.selvitec.mall.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.hn.library.basemvc.ListFragment
import com.hn.library.constant.RefreshFlag
import com.hn.library.http.HnBaseBean
import com.hn.library.util.BarUtils
import com.selvitec.mall.R
import com.selvitec.mall.activity.GoodsDetailActivity
import com.selvitec.mall.activity.GoodsListActivity
import com.selvitec.mall.adapter.SaleAdapter
import com.selvitec.mall.bean.SaleGood
import com.selvitec.mall.bean.SaleIndexBean
import com.selvitec.mall.bean.SaleMore
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

class SaleFragment : ListFragment<SaleIndexBean, MultiItemEntity>() {
    override fun afterCreateRootView() {
        super.afterCreateRootView()

        view!!
            .findViewById<TextView>(R.id.tv_fragment_title)
            .text = "特卖"
       // Top padding equal to the status bar height keeps the title bar out from under the status
       // bar.
       view!!
            .findViewById<ConstraintLayout>(R.id.cl_title)
            .setPadding(0,BarUtils.getStatusBarHeight(activity),0,0)
    }

    override fun initListener() {
        super.initListener()
        // The position i indexes mData, the same list the adapter was built on, so it matches the
        // tapped row.
        mAdapter?.setOnItemClickListener { _, _, i ->
            val item = mData[i]
            when (item.itemType) {
                // goods item
                SaleAdapter.TYPE_GOODS -> {
                    // The safe cast also smart-casts item; an entity whose type code does not
                    // match its class is ignored instead of crashing.
                    item as? SaleGood ?: return@setOnItemClickListener
                    startActivity(
                        Intent(activity, GoodsDetailActivity::class.java)
                            .putExtra("extra_goods_id", item.goodsId)
                    )
                }
                // "more" item
                SaleAdapter.TYPE_MORE -> {
                    item as? SaleMore ?: return@setOnItemClickListener
                    startActivity(
                        Intent(activity, GoodsListActivity::class.java)
                            .putExtra("extra_sales_id", item.id)
                    )
                }
            }
        }
    }

    override fun getAdapter(data: ArrayList<MultiItemEntity>): BaseQuickAdapter<MultiItemEntity, BaseViewHolder> =
            SaleAdapter(mData).apply {
                // The span lookup reads item types from mData at the same positions the adapter
                // lays out.
                spanSizeLookup = object : BaseQuickAdapter.SpanSizeLookup {
                    // goods take one column, every other item spans the full row
                    override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int = when (mData[position].itemType) {
                        SaleAdapter.TYPE_GOODS -> 1
                        else -> gridLayoutManager!!.spanCount
                    }
                }
            }


    override fun getLoadDataObservable(): Observable<HnBaseBean<SaleIndexBean>> =
            HttpUtils.api.saleIndex()

    /**
     * Example: a sale with goods g0, g1, g2 becomes [sale, g0 (isRight false), g1 (true), g2
     * (false), SaleMore(sale.id)].
     */
    override fun convertData(data: SaleIndexBean): MutableList<MultiItemEntity>? {
        val list = arrayListOf<MultiItemEntity>()
        data.sales.forEach { sale->
            list.add(sale)
            sale.goods.forEachIndexed{ index, saleGood ->
                saleGood.isRight= (index%2!=0)
                list.add(saleGood)
            }
            list.add(SaleMore(sale.id))
        }

        return list
    }


    override fun getRefreshFlag(): RefreshFlag = RefreshFlag.FLAG_REFRESH_TOP

    override fun getLoadTopViewLayoutId(): Int = R.layout.top_fragment_title

    override fun initRecycler(rvList: RecyclerView) {
        rvList.background=ColorDrawable(Color.WHITE)
        // Two columns here is the spanCount that full-row items take in getSpanSize.
        rvList.layoutManager = GridLayoutManager(activity, 2)
    }
}
