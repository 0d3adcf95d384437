/*
 * Shows a paged list of point or exchange records. One int "type" from the intent does two jobs:
 * it picks the title and it is sent to the API together with mPage for each page. Each row is
 * drawn by IntegralOrExchangeDetailAdapter, and the list base class drives paging.
 */
package com.selvitec.mall.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListActivity
import com.hn.library.http.HnBaseBean
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.selvitec.mall.adapter.IntegralOrExchangeDetailAdapter
import com.selvitec.mall.bean.IntegralOrExchangeDetailBean
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

/**
 * 积分和兑换详情，通过传入intent的方式判断标题
 */
class IntegralOrExchangeDetailsActivity : SimpleListActivity<List<IntegralOrExchangeDetailBean>, IntegralOrExchangeDetailBean>() {
    companion object {
        //启动器，传入启动类型和上下文
        fun launcher(type: Int, context: AppCompatActivity) {
            // The launcher and the lazy reader below must use the same "type" key.
            val bundle = Bundle()
            bundle.putInt("type", type)
            context.startAppActivity(IntegralOrExchangeDetailsActivity::class.java, bundle)
        }
    }

    private val type: Int by lazy {
        // If the extra is missing, the type defaults to 0, which gives the points-detail title.
        intent.getIntExtra("type", 0)
    }

    override fun initTitle() {
        // Only 0 selects integral_subsidiary; any other value, not just 1, selects for_the_detail.
        val title = if (type == 0)
            getString(R.string.integral_subsidiary)
        else
            getString(R.string.for_the_detail)
        setTitleText(title)
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<IntegralOrExchangeDetailBean>>> {
        return HttpUtils.api.getIntegralOrExchangeDetail(type, mPage)
    }

    override fun getAdapter(data: ArrayList<IntegralOrExchangeDetailBean>): BaseQuickAdapter<IntegralOrExchangeDetailBean, BaseViewHolder> {
        // The adapter is built over mData, not over the data parameter, so rows follow the base
        // class's list.
        return IntegralOrExchangeDetailAdapter(mData)
    }
}
