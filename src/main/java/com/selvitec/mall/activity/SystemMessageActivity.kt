/*
 * Shows a paged list of system messages on top of the SimpleListActivity base, which fetches each
 * page through getLoadDataObservable using mPage. The subtitle button asks for confirmation, calls
 * the clear API and then reloads the list. Tapping a message opens a screen chosen by the
 * message's type, passing that message's own fields along.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.HnBaseBean
import com.hn.library.http.subscribeSafe
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.selvitec.mall.adapter.SystemMessageAdapter
import com.selvitec.mall.bean.Message
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import io.reactivex.Observable

/**
 * 系统消息
 */
class SystemMessageActivity : SimpleListActivity<List<Message>, Message>() {

    override fun getAdapter(data: ArrayList<Message>): BaseQuickAdapter<Message, BaseViewHolder> {
        return SystemMessageAdapter(R.layout.item_system_message, mData)
    }

    override fun getLoadDataObservable(): Observable<HnBaseBean<List<Message>>>
        {

            // mPage is kept by the base class, so this call returns whichever page the base is
            // currently loading.
            return HttpUtils.api.systemMessage(mPage)
        }

    override fun initTitle() {
        setTitleText("系统消息")
        setSubTitleText("清除消息")
        subTitleView.visibility = View.VISIBLE

    }

    override fun initListener() {
        // The base listeners are kept, and the subtitle and item handlers are added after them.
        super.initListener()

        // Clicks are throttled so that rapid taps do not open several confirmation dialogs.
        subTitleView.setThrottleClickListener()
                .bindToLifecycle(this)
                .subscribeSafe {
                    clearSystemMsg()
                }

        mAdapter?.setOnItemClickListener { adapter, view, position ->
            handleMessageClick(position)
        }
    }

    private fun handleMessageClick(position: Int) {
        //1 单页面 2 订单 3 优惠券  4 提现 5 售后
        when (mData[position].type) {
            1 -> {
                val bundle = Bundle()
                // The detail screen gets its title and content straight from the list item, with
                // no further request.
                bundle.putString("title", mData[position].title)
                bundle.putString("content", mData[position].content)
                startAppActivity(MessageDetailActivity::class.java, bundle)
            }
            2 -> {
                //订单
                startActivity(Intent(this, OrderDetailActivity::class.java)
                        .putExtra("extra_order_id", mData[position].href))

            }
            3 -> {
                startActivity(Intent(this, CouponActivity::class.java))

            }
            4 -> {
                //提现
                startAppActivity(WithdrawalListActivity::class.java)
            }
            5 -> {
                //售后
                startActivity(Intent(this, RefundActivity::class.java))

            }

            else -> {

            }
        }
    }

    private fun clearSystemMsg() {

        showEnsureDialog("确定清除全部消息？") { dialog ->
            dialog.dismiss()
            // The dialog is dismissed before the request is sent, and the list reloads only after
            // the clear request succeeds.
            HttpUtils.api.clearMessage()
                    .compose(ApiTransformer(this@SystemMessageActivity))
                    .subscribeSafe {
                        reLoad()
                    }
        }
    }

}
