/*
 * Collects a withdrawal amount, checks it against the wallet balance passed in the intent, and
 * then asks for the pay password in a dialog. A click on btn_ensure runs inputIsOk, then
 * showPayDialog. When the dialog's input finishes, checkPayPassword runs, and once the server
 * accepts the password, stepToWithdrawalEnsure opens the confirmation screen with the amount. The
 * wallet bean is shared by loadData and inputIsOk, so the launching intent must carry it.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.view.View

import com.hn.library.basemvc.TitleActivity
import com.hn.library.basemvc.WebActivity
import com.hn.library.dialog.PayPasswordDialog
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.EncryptUtils
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.WalletIndexBean
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.CashierInputFilter
import com.selvitec.mall.util.trimText
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_withdrawal.*

/**
 * 提现页面：
 */
class WithdrawalActivity : TitleActivity() {
    companion object {
        const val EXTRA_WALLET_INDEX = "extra_wallet_index"
    }
    // Read lazily from the launching intent on first use; userMoney is dereferenced directly, so
    // the caller must supply EXTRA_WALLET_INDEX.
    private val mWalletIndexBean by lazy { intent.getParcelableExtra<WalletIndexBean>(EXTRA_WALLET_INDEX) }

    // Created once and reused on every show; its finish listener is the only route into
    // checkPayPassword.
    private val mPayPasswordDialog by lazy {
        PayPasswordDialog().apply {
            setInputFinishListener {
                checkPayPassword(it)
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_withdrawal
    }

    override fun initTitle() {
        setTitleText("提现")
        setSubTitleText("提现说明")
        // The subtitle is made visible so it can serve as the link to the withdrawal explanation
        // page.
        subTitleView.visibility = View.VISIBLE
    }

    override fun initListener() {
        super.initListener()

        // Both views share one throttled click stream bound to the lifecycle, and the emitted view
        // selects the branch.
        setThrottleClickListener(subTitleView, btn_ensure)
                .bindToLifecycle(this)
                .subscribeSafe {
                    when (it) {
                        subTitleView -> startActivity(Intent(this, WebActivity::class.java)
                                .putExtra("title", "提现说明")
                                .putExtra("url", "https://mall.example/Api/Wallet/withdrawals_desc"))
                        btn_ensure -> if (inputIsOk()) {
                            showPayDialog()
                        }
                    }
                }

    }

    /**
     * 输入是否合法合理
     */
    private fun inputIsOk(): Boolean {
        try {
            val withdrawalAmount = et_withdrawal_amount.trimText()

            if (withdrawalAmount.isEmpty()) {
                ToastUtils.showShort("请输入提现金额")
                return false
            }

            // Compared as floats: with a balance of "100.00", "100.01" is rejected and "100"
            // passes, while input such as "." fails toFloat and returns false from the catch with
            // no toast.
            if (withdrawalAmount.toFloat() > mWalletIndexBean.userMoney.toFloat()) {
                ToastUtils.showShort("提现金额已超出余额，请重新输入")
                return false
            }
            return true
        } catch (e: NumberFormatException) {
            return false
        }

    }

    fun checkPayPassword(payPassword: String) {
        // A fixed prefix is added to the password, which is then MD5-hashed and lowercased before
        // sending; the screen advances only when the request succeeds.
        HttpUtils.api.checkPayPw(EncryptUtils.encryptMD5ToString("<PAY_PASSWORD_SALT>$payPassword").toLowerCase())
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    stepToWithdrawalEnsure()
                }
    }


    private fun stepToWithdrawalEnsure() {
        // The amount is re-read from the field here, after the password check, rather than saved
        // at validation time.
        startActivity(Intent(this, WithdrawalEnsureActivity::class.java)
                .putExtra(WithdrawalEnsureActivity.EXTRA_WITHDRAWAL_AMOUNT, et_withdrawal_amount.trimText()))
    }

    private fun showPayDialog() {
        mPayPasswordDialog.show(supportFragmentManager, "pay_password")
    }

    override fun loadData() {
        tv_user_money.text = mWalletIndexBean.userMoney

        et_withdrawal_amount.apply {
            // Assigning a new array replaces any filters already on the field.
            filters = arrayOf(CashierInputFilter())
        }
    }

}
