/*
 * Takes an Alipay account and real name, validates them, and submits them together with the amount
 * received from WithdrawalActivity. Each throttled click runs doCommitWithdrawal, which stops at
 * the first failed check. On success, the server's withdrawalsStr is passed to ResultActivity.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.text.TextUtils

import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.RegexUtils
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.trimText
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_withdrawal_ensure.*

/**
 * 提现确认页面
 */
class WithdrawalEnsureActivity: TitleActivity() {
    companion object {
        const val EXTRA_WITHDRAWAL_AMOUNT = "extra_withdrawal_amount"
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_withdrawal_ensure
    }

    override fun initTitle() {
        setTitleText("提现到支付宝")
    }

    override fun initListener() {
        super.initListener()
        setThrottleClickListener(btn_ensure)
                .bindToLifecycle(this)
                .subscribeSafe {
                    doCommitWithdrawal()
                }
    }

    private fun doCommitWithdrawal() {
        val account = et_account.trimText()
        val realName = et_real_name.trimText()

        // Checks run in order, and the first failure shows its toast and returns: an empty
        // account, then an empty name, then an account that is neither an exact mobile number nor
        // an email address.
        when {
            TextUtils.isEmpty(account) -> {
                ToastUtils.showShort("支付宝账号不能为空")
                return
            }

            TextUtils.isEmpty(realName) -> {
                ToastUtils.showShort("真实姓名不能为空")
                return
            }

            !RegexUtils.isMobileExact(account) && !RegexUtils.isEmail(account) -> {
                ToastUtils.showShort("请输入正确的支付宝账号")
                return
            }
        }

        // The amount is taken unchanged from the intent extra set by WithdrawalActivity.
        HttpUtils.api.withdrawal(intent.getStringExtra(EXTRA_WITHDRAWAL_AMOUNT), account, realName)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    stepToWithdrawalResult(it.withdrawalsStr)
                }
    }

    private fun stepToWithdrawalResult(withdrawalsStr: String) {
        // The extras use literal keys, which must match what ResultActivity reads.
        startActivity(Intent(this, ResultActivity::class.java)
                .putExtra("extra_type", ResultActivity.TYPE_WITHDRAWAL)
                .putExtra("extra_des", withdrawalsStr))
    }

    // Nothing is loaded, because the screen needs only the intent extra and user input.
    override fun loadData() {

    }
}
