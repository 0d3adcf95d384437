/*
 * Shows one type of order list, chosen by the type stored in the fragment arguments, and loads it
 * page by page through orderList(mType, mPage). Each row's left and right buttons trigger an
 * action chosen by the order's orderStatus: pay, cancel, confirm receipt, view delivery, evaluate
 * or delete. Most actions first ask for confirmation through the hosting OrderListActivity's title
 * dialog, then call the API and reload. After success, entries in the shared refresh map are set,
 * keyed by the class simple name plus a type. That marks sibling order lists, and the Mine page,
 * to be refreshed.
 */
package com.selvitec.mall.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hn.library.basemvc.SimpleListFragment
import com.hn.library.decoration.HnSimpleListBarDecoration
import com.hn.library.extension.getRefreshMap
import com.hn.library.http.ApiTransformer
import com.hn.library.http.HnBaseBean
import com.hn.library.http.subscribeSafe
import com.selvitec.mall.R
import com.selvitec.mall.activity.DeliveryDetailActivity
import com.selvitec.mall.activity.EvaluateActivity
import com.selvitec.mall.activity.OrderDetailActivity
import com.selvitec.mall.activity.OrderListActivity
import com.selvitec.mall.activity.PayActivity
import com.selvitec.mall.activity.ResultActivity
import com.selvitec.mall.adapter.OrderListAdapter
import com.selvitec.mall.bean.Order
import com.selvitec.mall.bean.OrderIntegralBean
import com.selvitec.mall.http.HttpUtils
import io.reactivex.Observable

/**
 * @describe 订单列表的Fragment
 */
class OrderListFragment : SimpleListFragment<List<Order>, Order>() {


    companion object {
        /**
         * Use this factory so the type reaches mType through the arguments bundle.
         */
        fun newInstance(type: Int): OrderListFragment = OrderListFragment().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_ORDER_TYPE, type)
            }
        }

        const val EXTRA_ORDER_TYPE = "extra_order_type"
    }

    /**
     * Lazy, so the argument is read once on first use; a missing bundle gives type 0.
     */
    private val mType by lazy { arguments?.getInt(EXTRA_ORDER_TYPE) ?: 0 }

    override fun afterCreateRootView() {
        super.afterCreateRootView()
        // Configures the empty-state image and text shown when the loaded order list is empty.
        getLoadingView().mEmptyConfig.apply {
            mTintImgRes = R.drawable.no_order
            mDes1 = "暂无订单"
        }
    }

    override fun getAdapter(data: ArrayList<Order>): BaseQuickAdapter<Order, BaseViewHolder>
            = OrderListAdapter(R.layout.item_order, mData).apply {

        setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
            stepToOrderDetail(position)
        }

        // Child clicks are told apart by view id; the Mine flag below is set as soon as a button
        // is tapped, before any dialog is confirmed.
        setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                com.selvitec.mall.yunlefan.R.id.tv_left -> {
                    handleLeftClick(position)
                }
                com.selvitec.mall.yunlefan.R.id.tv_right -> {
                    handleRightClick(position)
                }
            }

            // 订单列表的操作都需要刷新"我的"页面；
            getRefreshMap()[MineFragment::class.java.simpleName] = true
        }
    }

    private fun handleRightClick(position: Int) {
        // Right button by status: 1 opens payment, 3 confirms receipt, 4 opens evaluation, 5 or 6
        // deletes; any other status does nothing.
        when (mData[position].orderStatus) {
            1 -> {
                stepToPay(position)
            }
            3 -> {
                ensureReceive(position)
            }
            4 -> {
                startActivity(Intent(activity, EvaluateActivity::class.java).apply {
                    putExtra("order_id", mData[position].orderId)
                })
            }
            5, 6 -> {
                deleteOrder(position)
            }
        }
    }

    private fun handleLeftClick(position: Int) {
        // Left button: status 1 cancels the order, 3 opens delivery details with order_type 1;
        // other statuses do nothing.
        when (mData[position].orderStatus) {
            1 -> {
                cancelOrder(position)
            }
            3 -> {
                startActivity(Intent(activity, DeliveryDetailActivity::class.java).apply {
                    putExtra("order_id", mData[position].orderId)
                    putExtra("order_type", 1)
                })
            }
        }
    }

    private fun deleteOrder(position: Int) {
        (activity as OrderListActivity).showTitleDialog("警告", "确认删除订单吗？") {
            it.dismiss()
            // On success only this list is reloaded; no other list is flagged.
            HttpUtils.api.deleteOrder(mData[position].orderId)
                    .compose(ApiTransformer<Any>(this))
                    .subscribeSafe(
                            onNext = {
                                reload()
                            })
        }
    }

    /**
     * 确认收货可能存在售后，需要满足两个条件
     * 订单内部存在售后；
     * 该售后状态<3；
     */
    private fun ensureReceive(position: Int) {
        val order = mData[position]
        // Example: goods with returnStatus 1 and status 2 set the flag and switch to the refund
        // warning; returnStatus 1 with status 3 does not.
        var hasAfterSaleProgress = false
        order.orderGoods.forEach {
            it.apply {
                if (returnStatus == 1 && status < 3) {
                    hasAfterSaleProgress = true
                }
            }
        }
        val tips = if (hasAfterSaleProgress) "该订单中存在退款中的商品，确认收货会关闭退款" else "订单" + order.orderSn + "确认收货"

        (activity as OrderListActivity).showTitleDialog("警告", tips) {
            it.dismiss()
            // The response's integral value is passed on to the result screen.
            HttpUtils.api.ensureReceived(order.orderId)
                    .compose(ApiTransformer<OrderIntegralBean>(this))
                    .subscribeSafe(onNext = {
                        getRefreshMap().apply {
                            // Flags the lists for types 0 and 4 by appending the type to the class
                            // simple name, for example "OrderListFragment4".
                            put(OrderListFragment::class.java.simpleName + 0, true)
                            put(OrderListFragment::class.java.simpleName + 4, true)
                        }

                        reload()
                        stepToResult(order.orderId, it.integral)
                    })
        }

    }

    internal fun stepToResult(orderId: String, integral: String) {
        startActivity(Intent(activity, ResultActivity::class.java).apply {
            putExtra("extra_type", ResultActivity.TYPE_ENSURE_RECEIVE)
            // The description embeds the points earned, e.g. integral "20" gives 恭喜您获得20积分.
            putExtra("extra_des", "恭喜您获得${integral}积分")
            putExtra("extra_order_id", orderId)
            putExtra("is_from_order", true)
        })
    }

    private fun cancelOrder(position: Int) {

        (activity as OrderListActivity).showTitleDialog("警告", "确认取消订单吗？") {
            it.dismiss()
            HttpUtils.api.cancelOrder(mData[position].orderId)
                    .compose(ApiTransformer<Any>(this))
                    .subscribeSafe(
                            onNext = {
                                getRefreshMap().let {
                                    // 取消订单后刷新全部与待付款两个列表
                                    it[OrderListFragment::class.java.simpleName + 0] = true
                                    it[OrderListFragment::class.java.simpleName + 1] = true
                                }
                                reload()
                            })
        }

    }

    private fun stepToOrderDetail(position: Int) {
        startActivity(Intent(activity, OrderDetailActivity::class.java)
                .putExtra("extra_order_id", mData[position].orderId))
    }

    private fun stepToPay(position: Int) {
        startActivity(Intent(activity, PayActivity::class.java).apply {
            putExtra("is_from_order", true)
            putExtra("extra_order_amount", mData[position].orderAmount)
            putExtra("order_id", mData[position].orderId)

            // Clears any activities above an existing PayActivity in the task before it is shown.
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        })
    }


    override fun getLoadDataObservable(): Observable<HnBaseBean<List<Order>>>
            = HttpUtils.api.orderList(mType, mPage)

    override fun initRecycler(rvList: RecyclerView) {
        super.initRecycler(rvList)
        rvList.addItemDecoration(HnSimpleListBarDecoration())
    }

    override fun getRefreshKey(): String {
        // Appending the type gives each tab its own refresh flag; type 1 gives the base key plus
        // "1", matching the keys set after cancelling.
        return super.getRefreshKey() + mType
    }


}
