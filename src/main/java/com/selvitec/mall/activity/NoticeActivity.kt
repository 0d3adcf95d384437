/*
 * Shows a paged list of notices. SimpleListActivity pages through getNoticeList, with mPage
 * converted to a string. Tapping a row opens WebActivity on that notice's detail page.
 */
package com.selvitec.mall.activity

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListActivity
import com.hn.library.basemvc.WebActivity
import com.hn.library.http.HnBaseBean
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.selvitec.mall.adapter.NoticeListAdapter
import com.selvitec.mall.bean.NoticeBean
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

class NoticeActivity : SimpleListActivity<List<NoticeBean>, NoticeBean>() {

    override fun initTitle() {
        setTitleText(getString(R.string.notice))
    }

    override fun getAdapter(data: ArrayList<NoticeBean>): BaseQuickAdapter<NoticeBean, BaseViewHolder> {
        return NoticeListAdapter(mData)
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<NoticeBean>>> {
        return HttpUtils.api.getNoticeList(mPage.toString())
    }

    override fun initListener() {
        // The base listener setup runs first, and mAdapter must be non-null by this point, because
        // the !! throws otherwise.
        super.initListener()
        mAdapter!!.setOnItemClickListener { adapter, view, position ->
            val noticeBean = adapter.data[position] as NoticeBean
            val bundle = Bundle()
            bundle.putString("title", getString(R.string.notice_detail))
            // The detail address is built by appending the tapped notice's id as the id query
            // parameter. It goes to WebActivity in the bundle under "url", with the detail title
            // under "title".
            bundle.putString("url", "https://mall-api.example/Api/Index/notice_detail?id=" + noticeBean.id)
            startAppActivity(WebActivity::class.java, bundle)
        }
    }

}
