/*
 * Shows one refund's details. loadData fetches the refund by the id in the intent, and setData
 * fills the status banner, up to three hint rows and the summary fields. The page is marked loaded
 * either at once or, for status 1, only after the logistic company list arrives. In status 1 a
 * button opens RefundDialog, and doShippingCode then submits the chosen company's code with a
 * tracking number and reloads. mLogisticCompany is the state shared between getLogisticCompany and
 * doShippingCode, which reads it by the dialog's selection index.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.hn.library.basemvc.LoadActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.util.TimeUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.LogisticCompany
import com.selvitec.mall.bean.RefundDetailBean
import com.selvitec.mall.dialog.RefundDialog
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_refund_detail.*

@SuppressLint("SetTextI18n")
class RefundDetailActivity : LoadActivity() {

    companion object {
        /** 退款id */
        const val EXTRA_REFUND_ID = "extra_refund_id"
    }


    // Only getLogisticCompany fills this list, so it stays empty unless the refund's status was 1;
    // doShippingCode needs selectIndex within its bounds.
    val mLogisticCompany = ArrayList<LogisticCompany>()

    // Created lazily on first click, then the same dialog instance is reused for later clicks.
    private val mRefundDialog by lazy {
        RefundDialog()
    }

    override fun initTitle() {
        setTitleText("退款详情")
    }

    override fun initListener() {
        super.initListener()

        // Clicks are throttled, and the subscription is bound to this activity's lifecycle so it
        // ends with the screen.
        setThrottleClickListener(btn_delivery_no).bindToLifecycle(this).subscribeSafe {
            showRefundDialog()
        }
    }


    /** 显示物流公司对话框 */
    private fun showRefundDialog() {
        mRefundDialog.show(supportFragmentManager, "refund_logistic_company")
    }

    override fun getContentLayoutId() = R.layout.activity_refund_detail

    override fun loadData() {
        // The refund id is read from EXTRA_REFUND_ID, which the launching code must supply;
        // doShippingCode reuses the same extra.
        HttpUtils.api.refundDetail(intent.getStringExtra(EXTRA_REFUND_ID))
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    setData(it)

                    // For status 1 the success state waits for a second request (the company
                    // list), so the page appears ready only once the dialog has data. Every other
                    // status, including ones setData doesn't handle, succeeds after this single
                    // request.
                    when (it.status) {
                        1 -> {
                            // 退货 代发货
                            getLogisticCompany()

                        }
                        else -> {
                            setLoadStatus(LoadingLayout.Success)
                        }
                    }
                }

    }

    private fun getLogisticCompany() {
        HttpUtils.api.getLogisticCompany()
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    // Replaced on each reload, so the dialog's indexes match the server's list.
                    mLogisticCompany.clear()
                    mLogisticCompany.addAll(it)
                    // This is set after the list is refilled, so the loaded page always has the
                    // company list behind it.
                    setLoadStatus(LoadingLayout.Success)
                }
    }

    // Each branch sets the visibility of all six hint views and the button, because a reload can
    // change the status and old visibility would otherwise remain. A status outside 0–5 leaves the
    // banner and hint views as they were.
    private fun setData(bean: RefundDetailBean) {

        when (bean.status) {
            0//0 待商家处理
            -> {
                tv_alert.text = "等待卖家处理退货申请"

                tv_tint_title1.text = "如果卖家同意："
                tv_tint_title2.text = "如果卖家发货："
                tv_tint_title3.text = "如果卖家未处理："

                // type 1 selects return-and-refund wording; any other type gets refund-only text.
                tv_tint1.text = if (bean.type == 1) "申请将达成并需要您退货给卖家" else "申请将达成并退款至您的支付账户"
                tv_tint2.text = if (bean.type == 1) "交易关闭，您可以联系客服进行沟通" else "申请将达成并退款至您的支付账户"
                // processingTimeout is shown as a number of days inside the hint.
                tv_tint3.text = if (bean.type == 1) "超过${bean.processingTimeout}天则申请达成，需要您退货" else "申请将达成并退款至您的支付账户"

                tv_tint_title1.visibility = View.VISIBLE
                tv_tint_title2.visibility = View.VISIBLE
                tv_tint_title3.visibility = View.VISIBLE
                tv_tint1.visibility = View.VISIBLE
                tv_tint2.visibility = View.VISIBLE
                tv_tint3.visibility = View.VISIBLE

                //退货物流
                btn_delivery_no.visibility = View.GONE
            }

            1//1 待买家发货
            -> {
                tv_alert.text = "请退货给卖家"

                tv_tint_title1.text = "退货地址："
                // One line joins the return address, consignee and phone number from
                // returnAddress.
                tv_tint1.text = "${bean.returnAddress.address}   收货人：${bean.returnAddress.consignee}   联系方式${bean.returnAddress.mobile}"

                tv_tint_title1.visibility = View.VISIBLE
                tv_tint_title2.visibility = View.GONE
                tv_tint_title3.visibility = View.GONE
                tv_tint1.visibility = View.VISIBLE
                tv_tint2.visibility = View.GONE
                tv_tint3.visibility = View.GONE

                //退货物流
                btn_delivery_no.visibility = View.VISIBLE
            }

            2//2 待卖家收货
            -> {
                tv_alert.text = "等待卖家收货并退款"

                tv_tint_title1.text = "如果卖家未处理："
                tv_tint1.text = "您可以提醒客服尽快退款"

                tv_tint_title1.visibility = View.VISIBLE
                tv_tint_title2.visibility = View.GONE
                tv_tint_title3.visibility = View.GONE
                tv_tint1.visibility = View.VISIBLE
                tv_tint2.visibility = View.GONE
                tv_tint3.visibility = View.GONE

                //退货物流
                btn_delivery_no.visibility = View.GONE
            }

            3//卖家已经退款
            -> {
                tv_alert.text = "退款成功"

                tv_tint_title1.text = "退款金额："
                tv_tint_title2.text = "退款时间："

                tv_tint1.text = "¥" + bean.money
                // returnTime is in seconds and becomes milliseconds here, e.g. 1600000000 →
                // 1600000000000.
                tv_tint2.text = TimeUtils.millis2String(bean.returnTime * 1000)

                tv_tint_title1.visibility = View.VISIBLE
                tv_tint_title2.visibility = View.VISIBLE
                tv_tint_title3.visibility = View.GONE
                tv_tint1.visibility = View.VISIBLE
                tv_tint2.visibility = View.VISIBLE
                tv_tint3.visibility = View.GONE

                //退货物流
                btn_delivery_no.visibility = View.GONE
            }

            // Statuses 4 and 5 share the refused layout, and remark is shown as the reason.
            4,
            5//卖家拒绝退款
            -> {
                tv_alert.text = "卖家拒绝了您的退款申请，退款关闭"

                tv_tint_title1.text = "拒绝原因："
                tv_tint1.text = bean.remark

                tv_tint_title1.visibility = View.VISIBLE
                tv_tint_title2.visibility = View.GONE
                tv_tint_title3.visibility = View.GONE
                tv_tint1.visibility = View.VISIBLE
                tv_tint2.visibility = View.GONE
                tv_tint3.visibility = View.GONE

                //退货物流
                btn_delivery_no.visibility = View.GONE
            }

        }

        // These summary fields are filled for every status, after the status-specific part.
        tv_type.text = if (bean.type == 1) "退款类型：退货退款" else "退款类型：仅退款"
        tv_amount.text = "退款金额：¥${bean.money}"
        tv_des.text = "退款说明：${bean.reason}"
        tv_refund_sn.text = "退款编号：${bean.returnSn}"
        // addtime is also in seconds, so it is scaled by 1000 like returnTime.
        tv_date.text = "申请时间：${TimeUtils.millis2String(bean.addtime * 1000)}"


    }


    // selectIndex picks the company's code from mLogisticCompany, and deliveryNo is passed on
    // unchanged.
    fun doShippingCode(selectIndex: Int, deliveryNo: String) {
        HttpUtils.api
                .shippingCode(intent.getStringExtra(EXTRA_REFUND_ID), mLogisticCompany[selectIndex].code, deliveryNo)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    // reload runs loadData again, so the page redraws from whatever status the
                    // server now reports.
                    reload()
                }
    }

}
