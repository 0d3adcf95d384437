/*
 * Shows a paged list of ranked goods with a banner header. Each BestGoodsBean response serves two
 * parts: refreshHeader fills the banner from its banner entries, and convertData pulls out
 * goodsList as the list rows. The request asks for the current page, mPage, from the base class.
 */
package com.selvitec.mall.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.banner.HnBannerLayout
import com.hn.library.basemvc.SimpleListActivity
import com.hn.library.http.HnBaseBean
import com.selvitec.mall.R
import com.selvitec.mall.adapter.BestGoodsAdapter
import com.selvitec.mall.bean.BestGoods
import com.selvitec.mall.bean.BestGoodsBean
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

/**
 * 优品榜单
 */
class BestGoodsActivity : SimpleListActivity<BestGoodsBean, BestGoods>() {


    override fun initTitle() {
        setTitleText("优品榜单")
    }

    override fun refreshHeader(data: BestGoodsBean) {
        val bannerLayout = mHeaderView?.findViewById<HnBannerLayout>(R.id.hbl_banner)
        // Each banner src is appended to a fixed host prefix to form the image URL.
        bannerLayout?.setViewUrls(data.banner.map { "http://mall.example${it.src}" })
        bannerLayout?.setOnBannerItemClickListener({

        })
    }

    /**
     * The list rows come only from goodsList; the banner data is used only in refreshHeader.
     */
    override fun convertData(data: BestGoodsBean): List<BestGoods>? {
        return data.goodsList
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<BestGoodsBean>> {
        return HttpUtils.api.getBest("best", mPage)
    }

    override fun getAdapter(data: ArrayList<BestGoods>): BaseQuickAdapter<BestGoods, BaseViewHolder> {
        return BestGoodsAdapter(R.layout.item_best_goods, mData)
    }


    /**
     * The layout must contain hbl_banner; if it does not, the safe calls in refreshHeader skip the
     * banner.
     */
    override fun getHeaderLayoutId(): Int {
        return R.layout.header_best_goods
    }

}
