/*
 * Shows the points mall home: a two-column grid of exchangeable goods below a header with the
 * user's point balance and links to the point record and exchange record screens. The overrides
 * feed the ListActivity base. getLoadDataObservable requests page mPage, convertData extracts the
 * goods list from the response bean, and refreshHeader stores and displays the balance. The status
 * bar and title bar are recolored to the primary color, and tapping an item opens its detail
 * screen with the goods id.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.ListActivity
import com.hn.library.decoration.HnSimpleGridDecoration
import com.hn.library.http.HnBaseBean
import com.hn.library.util.BarUtils
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.adapter.IntegralAdapter
import com.selvitec.mall.bean.IntegralGoods
import com.selvitec.mall.bean.IntegralIndexBean
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

/**
 * 积分商城首页
 */

class IntegralActivity : ListActivity<IntegralIndexBean, IntegralGoods>() {
    override fun initBeforeSetContentView() {
        // The status bar gets the same primary color that initTitle applies to the title
        // container.
        BarUtils.setColor(this, Utils.getColor(R.color.colorPrimary), 0)
    }

    override fun initTitle() {
        setTitleText(getString(R.string.my_points))
        titleView.setTextColor(Color.WHITE)
        // A white back arrow and white title text keep the title readable on the primary-colored
        // bar.
        backView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.back_white, 0, 0, 0)
        titleContainerView.setBackgroundColor(Utils.getColor(R.color.colorPrimary))
        titleLineView.visibility = View.GONE
    }

    override fun initListener() {
        // The base listeners are registered first, and this method then adds its own.
        super.initListener()
        // The index reads mData, the same list the adapter is built over, so the tapped item's
        // igId is passed as integral_goods_id.
        mAdapter?.setOnItemClickListener { adapter, view, i ->
            startActivity(Intent(this@IntegralActivity, IntegralGoodsDetailActivity::class.java).putExtra("integral_goods_id", mData[i].igId))
        }
        // If the header or either container is missing, the `?.` chain skips wiring that link.
        mHeaderView?.findViewById<RelativeLayout>(R.id.rl_integral_detail)?.let { container ->
            container.setOnClickListener { startActivity(Intent(this@IntegralActivity, IntegralRecordActivity::class.java)) }
        }
        mHeaderView?.findViewById<RelativeLayout>(R.id.rl_convert_log)?.let { container ->
            container.setOnClickListener { startActivity(Intent(this@IntegralActivity, ExchangeRecordActivity::class.java)) }
        }
    }

    /**
     * The adapter is built over mData rather than the data argument, keeping it tied to the list
     * the click handler reads.
     */
    override fun getAdapter(data: ArrayList<IntegralGoods>): BaseQuickAdapter<IntegralGoods, BaseViewHolder> =
            IntegralAdapter(R.layout.item_integral_goods, mData)


    /**
     * The request carries mPage, so each load fetches whichever page the base currently tracks.
     */
    override fun getLoadDataObservable(): Observable<HnBaseBean<IntegralIndexBean>> = HttpUtils.api.integralIndex(mPage)

    /**
     * Only the goods list becomes list rows; the rest of the bean reaches refreshHeader.
     */
    override fun convertData(data: IntegralIndexBean): MutableList<IntegralGoods>? = data.integralGoodsList

    override fun initRecycler(rvList: RecyclerView) {
        rvList.layoutManager = GridLayoutManager(this, 2)
        rvList.addItemDecoration(HnSimpleGridDecoration(1))
    }

    override fun refreshHeader(data: IntegralIndexBean) {
        UserConfig.setIntegral(data.userIntegral)
        // The balance is saved to UserConfig on the line above before being shown as plain integer
        // text in tv_price.
        mHeaderView?.findViewById<TextView>(com.selvitec.mall.yunlefan.R.id.tv_price)?.let { it.text = data.userIntegral.toString() }
    }

    override fun getHeaderLayoutId() = R.layout.header_integral
}
