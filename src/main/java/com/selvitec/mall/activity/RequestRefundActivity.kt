/*
 * Shows the refund details for one order item and submits a refund request for it. The order,
 * goods and spec key ids come lazily from the intent extras. loadData fetches the return info, and
 * setData fills the type and amount views before the load state is set to Success. A throttled tap
 * on the commit button calls applyRefund. applyRefund posts the amount and an optional reason,
 * raises refresh flags for the order screens, and closes the activity.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.hn.library.basemvc.LoadActivity
import com.hn.library.extension.refreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.util.LogUtils
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.ReturnInfoBean
import com.selvitec.mall.fragment.OrderListFragment
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.trimText
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

@SuppressLint("SetTextI18n")
class RequestRefundActivity : LoadActivity() {

    /**
     * Intent extra keys that callers must supply; the spec key may be left out.
     */
    companion object {
        const val EXTRA_ORDER_ID = "order_id"
        const val EXTRA_GOODS_ID = "goods_id"
        const val EXTRA_SPEC_KEY = "spec_key"
    }

    private val mOrderId by lazy {
        intent.getStringExtra(EXTRA_ORDER_ID)
    }

    private val mGoodsId by lazy {
        intent.getStringExtra(EXTRA_GOODS_ID)
    }

    private val mSpecKey by lazy {
        intent.getStringExtra(EXTRA_SPEC_KEY)
    }

    override fun getContentLayoutId() = R.layout.activity_request_refund

    override fun initTitle() {
        setTitleText(getString(R.string.apply_refund))
    }

    override fun loadData() {
        var params = hashMapOf("order_id" to mOrderId, "goods_id" to mGoodsId)

        // spec_key is added only when it is non-null and non-empty, so the lookup request leaves
        // it out otherwise.
        if (!mSpecKey.isNullOrEmpty()) {
            params["spec_key"] = mSpecKey
        }
        LogUtils.i("mj", "param:$params")
        HttpUtils.api.getReturnInfo(params)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    // Views are filled before the Success status is set, so the content already
                    // holds data when it is shown.
                    setData(it)
                    setLoadStatus(LoadingLayout.Success)
                }
    }

    override fun initListener() {
        super.initListener()
        // The click subscription is disposed on ON_DESTROY, so applyRefund is not called after the
        // activity is destroyed.
        setThrottleClickListener(findViewById<Button>(R.id.btn_commit))
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe { applyRefund() }
    }

    private fun applyRefund() {
        // The "¥" that setData puts in front is removed here, so "¥12.50" is sent as "12.50".
        // Unlike in loadData, spec_key is always put in the map.
        var params = hashMapOf("order_id" to mOrderId, "goods_id" to mGoodsId, "spec_key" to mSpecKey,
                "money" to findViewById<EditText>(R.id.et_sum).trimText().removePrefix("¥"))

        val reason: String = findViewById<EditText>(R.id.et_des).trimText()
        // The reason is sent only when the trimmed text is not empty.
        if (reason.isNotEmpty()) {
            params["reason"] = reason
        }

        HttpUtils.api.applyRefund(params)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    ToastUtils.showShort(getString(R.string.apply_submit_success))
                    // Sets flags in the shared refreshMap for the OrderListFragment keys ending in
                    // 0, 2 and 3 and for OrderDetailActivity, then finishes.
                    refreshMap[OrderListFragment::class.java.simpleName + "0"] = true
                    refreshMap[OrderListFragment::class.java.simpleName + "2"] = true
                    refreshMap[OrderListFragment::class.java.simpleName + "3"] = true
                    refreshMap[OrderDetailActivity::class.java.simpleName] = true

                    finish()
                }
    }

    private fun setData(bean: ReturnInfoBean?) {
        // Type 1 shows the return-and-refund label; any other type, or a null bean, shows
        // refund-only.
        findViewById<TextView>(R.id.tv_type_name).text = getString(if (bean?.type == 1) R.string.return_good_and_refund_money else R.string.only_refund_money)
        findViewById<EditText>(R.id.et_sum).setText("¥${bean?.money}")
        //  当且仅当退款退货时才可编辑退款金额
        findViewById<EditText>(R.id.et_sum).isEnabled = bean?.type == 1
    }
}
