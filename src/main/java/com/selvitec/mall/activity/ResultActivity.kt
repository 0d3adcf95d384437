/*
 * Shows the outcome screen after a withdrawal request, a payment or a confirmed receipt, picking
 * the case from an int extra on the launching Intent. initTitle sets the title, loadData fills the
 * icon and texts and decides which buttons are visible, and initListener sends clicks on the three
 * buttons to the two handlers. doBack decides which other screens to close when the user leaves.
 * All of these read the same lazily cached extras, so the extras must be on the Intent before the
 * activity starts.
 */
package com.selvitec.mall.activity

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.getRefreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.subscribeSafe
import com.hn.library.util.HnAppManager
import com.hn.library.util.Utils
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

class ResultActivity : TitleActivity() {

    companion object {
        /** 类型：1,提现  2，支付结果 3，确认收货完成 */
        const val TYPE_WITHDRAWAL = 1
        const val TYPE_PAY = 2
        const val TYPE_ENSURE_RECEIVE = 3

        /** 类型 */
        const val EXTRA_TYPE = "extra_type"

        /** 请求是否成功 */
        const val EXTRA_IS_SUCCESS = "extra_is_success"

        /** 订单 ID */
        const val EXTRA_ORDER_ID = "extra_order_id"
        const val EXTRA_DES = "extra_des"
        const val EXTRA_ORDER_AMOUNT = "extra_order_amount"

        /*订单列表页进入，不刷新上一页*/
        const val EXTRA_IS_FROM_ORDER = "is_from_order"

    }

    /**
     * A missing extra gives 0, which matches no TYPE constant, so every when below falls to its
     * else branch and the title becomes an empty string.
     */
    private val mType: Int by lazy { intent.getIntExtra(EXTRA_TYPE, 0) }
    private val mAmount: String? by lazy { intent.getStringExtra(EXTRA_ORDER_AMOUNT) }
    /**
     * Defaults to false, so a missing extra shows the failure state and the right button opens
     * PayActivity again.
     */
    private val mIsSuccess: Boolean by lazy { intent.getBooleanExtra(EXTRA_IS_SUCCESS, false) }

    override fun initTitle() {
        //类型(1:提现；2：商品支付)
        val title = when (mType) {
            TYPE_WITHDRAWAL -> getString(R.string.apply_withdrawal)
            TYPE_PAY -> getString(R.string.pay_result)
            // This title is a literal string, while the other two come from string resources.
            TYPE_ENSURE_RECEIVE -> "交易详情"
            else -> ""
        }
        setTitleText(title)
    }

    override fun initListener() {
        super.initListener()
        val btnEnsure = findViewById<Button>(R.id.btn_ensure)
        val left = findViewById<TextView>(R.id.tv_left)
        val right = findViewById<TextView>(R.id.tv_right)
        // The throttled listener emits the clicked view. bindUntilEvent ends the subscription at
        // ON_DESTROY, so clicks are not handled after the activity is destroyed.
        arrayOf(btnEnsure, left, right).setThrottleClickListener()
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe {
                    // Each branch compares by reference with the views looked up above.
                    when {
                        it == btnEnsure -> {
                            when (mType) {
                                // Only the withdrawal case shows btn_ensure, because loadData
                                // hides it for the other two types.
                                TYPE_WITHDRAWAL -> startAppActivity(WithdrawalListActivity::class.java)
                                else -> {
                                }
                            }
                        }
                        it == left -> {
                            handleLeftClick()
                        }
                        it == right -> {
                            handleRightClick()
                        }
                    }

                }
    }

    /**
     * The right button means "home" or "pay again" after a payment, depending on mIsSuccess, and
     * "comment" after a confirmed receipt. This matches the labels set in loadData.
     */
    private fun handleRightClick() {
        when (mType) {
            TYPE_PAY -> {
                if (mIsSuccess) {
                    // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity
                    // in the task, so the screens of the payment flow do not stay behind it.
                    startActivity(Intent(this, MainActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                } else {
                    // The order id is passed on under the key "order_id", not EXTRA_ORDER_ID, and
                    // the amount is forwarded so the payment can be tried again.
                    startActivity(Intent(this, PayActivity::class.java)
                            .putExtra("order_id", intent.getStringExtra(EXTRA_ORDER_ID))
                            .putExtra(EXTRA_ORDER_AMOUNT, mAmount)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                }
            }
            TYPE_ENSURE_RECEIVE -> {
                // This local intent hides the activity's own intent, so getIntent() is used to
                // read the order id.
                val intent = Intent(this, EvaluateActivity::class.java)
                intent.putExtra("order_id", getIntent().getStringExtra(EXTRA_ORDER_ID))
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    private fun handleLeftClick() {
        when (mType) {
            TYPE_PAY, TYPE_ENSURE_RECEIVE -> {
                // OrderDetailActivity receives the id under EXTRA_ORDER_ID. PayActivity and
                // EvaluateActivity receive it under "order_id".
                val intent = Intent(this, OrderDetailActivity::class.java)
                intent.putExtra(EXTRA_ORDER_ID, getIntent().getStringExtra(EXTRA_ORDER_ID))
                startActivity(intent)
            }
            else -> {
            }
        }
    }

    /**
     * Every view here is looked up again on each line, so activity_result must contain all of
     * these ids.
     */
    override fun loadData() {
        when (mType) {
            TYPE_WITHDRAWAL -> {
                findViewById<ImageView>(R.id.iv_tint).setImageResource(R.drawable.no_withdrawal)
                findViewById<TextView>(R.id.tv_extra1).text = getString(R.string.wihtdrawal_apply_submit_success)
                findViewById<TextView>(R.id.tv_extra1).setTextColor(Utils.getColor(R.color.colorPrimary))
                findViewById<TextView>(R.id.tv_extra2).text = intent.getStringExtra(EXTRA_DES)
                findViewById<Button>(R.id.btn_ensure).text = getString(R.string.check_withdrawal_record)
                // Withdrawal hides both side buttons, which leaves btn_ensure as the only action.
                findViewById<TextView>(R.id.tv_left).visibility = View.GONE
                findViewById<TextView>(R.id.tv_right).visibility = View.GONE
            }
            TYPE_PAY -> {
                findViewById<ImageView>(R.id.iv_tint).setImageResource(if (mIsSuccess) R.drawable.payment_success else R.drawable.payment_failure)
                findViewById<TextView>(R.id.tv_extra1).text = getString(if (mIsSuccess) R.string.payment_success else R.string.payment_failed)
                findViewById<TextView>(R.id.tv_extra1).setTextColor(Utils.getColor(R.color.c_333))
                findViewById<TextView>(R.id.tv_extra2).text = intent.getStringExtra(EXTRA_DES)
                findViewById<TextView>(R.id.tv_left).text = getString(R.string.check_order)
                // The label follows mIsSuccess, the same flag handleRightClick uses to choose its
                // target.
                findViewById<TextView>(R.id.tv_right).text = getString(if (mIsSuccess) R.string.return_home else  R.string.pay_again)
                findViewById<TextView>(R.id.tv_left).setBackgroundResource(R.drawable.shape_rect_null_main_1px_5dpr)
                findViewById<TextView>(R.id.tv_right).setBackgroundResource(R.drawable.shape_rect_null_main_1px_5dpr)
                findViewById<TextView>(R.id.tv_left).setTextColor(Utils.getColor(R.color.colorPrimary))
                findViewById<TextView>(R.id.tv_right).setTextColor(Utils.getColor(R.color.colorPrimary))
                // For a payment only the two side buttons stay visible.
                findViewById<Button>(R.id.btn_ensure).visibility = View.GONE
            }
            TYPE_ENSURE_RECEIVE -> {
                findViewById<ImageView>(R.id.iv_tint).setImageResource(R.drawable.goods_success)
                findViewById<TextView>(R.id.tv_extra1).text = "确认收货成功啦"
                findViewById<TextView>(R.id.tv_extra1).setTextColor(Utils.getColor(R.color.c_333))
                findViewById<TextView>(R.id.tv_extra2).text = intent.getStringExtra(EXTRA_DES)
                findViewById<TextView>(R.id.tv_left).text = getString(R.string.check_order)
                findViewById<TextView>(R.id.tv_right).text = getString(R.string.to_comment)
                findViewById<TextView>(R.id.tv_left).setBackgroundResource(R.drawable.shape_rect_null_main_1px_5dpr)
                findViewById<TextView>(R.id.tv_right).setBackgroundResource(R.drawable.shape_rect_null_main_1px_5dpr)
                findViewById<TextView>(R.id.tv_left).setTextColor(Utils.getColor(R.color.colorPrimary))
                findViewById<TextView>(R.id.tv_right).setTextColor(Utils.getColor(R.color.colorPrimary))
                findViewById<Button>(R.id.btn_ensure).visibility = View.GONE
            }
            else -> {
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_result

    /**
     * The toolbar back button and the system back key both go through doBack.
     */
    override fun onBackClick() {
        doBack()
    }

    /**
     * super is not called, so the activity closes only when doBack calls finish.
     */
    override fun onBackPressed() {
        doBack()
    }

    private fun doBack() {
        if (mType == TYPE_PAY) {
            //因为从订单列表点进来没有页面处理，直接关闭
            if (intent.getBooleanExtra(EXTRA_IS_FROM_ORDER, false)){
                finish()
            }else{
                // Otherwise the checkout and goods screens are closed through the app manager, and
                // the order list is opened so back lands there. Example: goods detail, then
                // checkout, then this screen becomes order list.
                HnAppManager.getInstance().finishActivity(OrderEnsureActivity::class.java)
                HnAppManager.getInstance().finishActivity(GoodsDetailActivity::class.java)
                startActivity(Intent(this, OrderListActivity::class.java))
                finish()
            }
        } else if (mType == TYPE_WITHDRAWAL) {
            HnAppManager.getInstance().finishActivity(WithdrawalEnsureActivity::class.java)
            HnAppManager.getInstance().finishActivity(WithdrawalActivity::class.java)
            // Sets true under WalletActivity's simple name in the shared refresh map before
            // finishing, after the two withdrawal screens are closed.
            getRefreshMap().set(WalletActivity::class.java.simpleName, true)
            finish()
        } else if (mType == TYPE_ENSURE_RECEIVE) {
            finish()
        }
    }
}
