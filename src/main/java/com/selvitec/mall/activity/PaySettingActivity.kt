/*
 * Shows the payment-password options for a wallet and opens the matching screen. The wallet state
 * comes in as a parcelable intent extra under EXTRA_WALLET_INDEX and is read on first use in
 * loadData, which decides which of three text rows are visible. initListener routes throttled taps
 * on those same rows to the password-setting screen or the phone-check screen.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.subscribeSafe
import com.selvitec.mall.R
import com.selvitec.mall.bean.WalletIndexBean
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class PaySettingActivity : TitleActivity() {

    /**
     * Read once, on first access; callers must put a WalletIndexBean under EXTRA_WALLET_INDEX,
     * since loadData dereferences it without a null check.
     */
    private val mWalletIndexBean by lazy {
        intent.getParcelableExtra<WalletIndexBean>(EXTRA_WALLET_INDEX)
    }

    override fun initTitle() {
        setTitleText("支付设置")
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_pay_setting
    }

    override fun initListener() {
        super.initListener()
        // Clicks on the three rows are merged into one throttled stream that ends with the
        // activity lifecycle, and each emitted view is matched by identity against fresh
        // findViewById lookups.
        setThrottleClickListener(
                findViewById<TextView>(R.id.tv_set_pay_password),
                findViewById<TextView>(R.id.tv_modify_pay_password),
                findViewById<TextView>(R.id.tv_find_pay_password)
        ).bindToLifecycle(this).subscribeSafe {
            when(it){
                findViewById<TextView>(R.id.tv_set_pay_password)->{
                    startActivity(Intent(this@PaySettingActivity,SetPayPWActivity::class.java).putExtra("type",SetPayPWActivity.SET_PAY_PASSWORD_STEP1))
                }
                findViewById<TextView>(R.id.tv_modify_pay_password)->{
                    startActivity(Intent(this@PaySettingActivity,SetPayPWActivity::class.java).putExtra("type",SetPayPWActivity.MODIFY_PAY_PASSWORD_OLD))
                }
                findViewById<TextView>(R.id.tv_find_pay_password)->{
                    startActivity(Intent(this@PaySettingActivity,CheckBindPhoneActivity::class.java))
                }
            }
        }
    }

    override fun loadData() {
        // A setPasswordStatus of 0 shows only the set row, 1 shows the modify and find rows
        // instead, and any other value hides all three.
        findViewById<TextView>(R.id.tv_set_pay_password).visibility = if (mWalletIndexBean.setPasswordStatus == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_modify_pay_password).visibility = if (mWalletIndexBean.setPasswordStatus == 1) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_find_pay_password).visibility = if (mWalletIndexBean.setPasswordStatus == 1) View.VISIBLE else View.GONE
    }
    companion object {
        const val EXTRA_WALLET_INDEX = "extra_wallet_index"
    }
}
