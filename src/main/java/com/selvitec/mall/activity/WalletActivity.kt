/*
 * Shows the wallet screen: it pads the header by the status bar height, fetches wallet data to
 * show the balance, and sends taps on five views to other screens. The loaded WalletIndexBean is
 * kept in mWalletIndexBean and acts as a gate, so until it arrives only the back arrow responds.
 * Withdrawal parses the balance text and opens the withdrawal screen only when the amount is above
 * zero.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import android.widget.TextView
import com.hn.library.basemvc.BaseActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.BarUtils
import com.hn.library.util.HnAppManager
import com.hn.library.util.ToastUtils
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.selvitec.mall.bean.WalletIndexBean
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * 功能：钱包页面
 */
class WalletActivity : BaseActivity() {

    /**
     * Top padding for the header; it stays 0 unless initBeforeSetContentView has run before
     * afterSetContentView reads it.
     */
    private var mStatusBarHeight = 0

    /**
     * Null until walletIndex responds. While null it blocks every click except back, and the bean
     * is passed under extra_wallet_index to the settings and withdrawal screens.
     */
    private var mWalletIndexBean: WalletIndexBean? = null

    override fun getRootLayoutId() = R.layout.activity_wallet

    override fun initBeforeSetContentView() {
        mStatusBarHeight = BarUtils.getStatusBarHeight(this)
    }

    override fun afterSetContentView(savedInstanceState: Bundle?) {
        // Shifts the header's children down by the status bar height so they do not sit under the
        // status bar.
        findViewById<ConstraintLayout>(R.id.cl_wallet_top)!!.setPadding(0, mStatusBarHeight, 0 ,0)
    }

    override fun loadData() {
        // The result is stored for later clicks, and the balance shows the server's userMoney
        // string unchanged.
        HttpUtils.api
                .walletIndex()
                .compose(ApiTransformer(this))
                .subscribeSafe { walletIndexBean ->
                    mWalletIndexBean = walletIndexBean
                    findViewById<TextView>(R.id.tv_wallet_sum)!!.text = walletIndexBean.userMoney
                }
    }

    override fun initListener() {
        // One throttled click stream serves all five views and is disposed with the activity's
        // lifecycle; each event is the clicked view, matched below by comparing it with
        // findViewById results.
        setThrottleClickListener(
                findViewById(R.id.iv_back),
                findViewById(R.id.iv_subTitle),
                findViewById(R.id.tv_wallet_detail),
                findViewById(R.id.tv_withdrawal),
                findViewById(R.id.tv_withdrawal_detail)
        ).bindToLifecycle(this)
                .subscribeSafe(onNext = {
                    // The back arrow works at once; the other views wait for the loaded bean.
                    if (mWalletIndexBean != null || it == findViewById<ImageView>(R.id.iv_back)) {
                        if (it == findViewById<ImageView>(R.id.iv_back)) {
                            HnAppManager.getInstance().finishActivity()
                        } else if (it == findViewById<ImageView>(R.id.iv_subTitle)) {
                            startActivity(Intent(this, PaySettingActivity::class.java)
                                    .putExtra("extra_wallet_index", mWalletIndexBean))
                        } else if (it == findViewById<TextView>(R.id.tv_wallet_detail)) {
                            startAppActivity(this, BalanceOfSubsidiaryActivity::class.java)
                        } else if (it == findViewById<TextView>(R.id.tv_withdrawal)) {
                            stepToWithdrawal()
                        } else if (it == findViewById<TextView>(R.id.tv_withdrawal_detail)) {
                            startAppActivity(this, WithdrawalListActivity::class.java)
                        }
                    }
                })
    }

    private fun stepToWithdrawal() {
        try {
            // For example, "12.50" opens withdrawal, "0" or "0.00" shows the lack-of-balance
            // toast, and non-numeric text throws into the catch below.
            if (mWalletIndexBean!!.userMoney.toFloat() > 0) {
                Bundle().run {
                    // The bean travels in a Bundle here but as an Intent extra for
                    // PaySettingActivity; both use the same key.
                    putParcelable("extra_wallet_index", mWalletIndexBean)
                    startAppActivity(this@WalletActivity, WithdrawalActivity::class.java, this)
                }
            } else {
                ToastUtils.showShort(getString(R.string.lack_of_balance))
            }
        } catch (e: NumberFormatException) {
            ToastUtils.showShort(getString(R.string.unable_to_show))
        }
    }
}
