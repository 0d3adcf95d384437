/*
 * Verifies the signed-in user's bound phone with an SMS code, then opens the next step of either
 * recovering the pay password (type 0) or changing the bound phone (any other type). The type is
 * read once from the launching intent and decides the title, the SMS "types" value, the check
 * request and the next screen. "Get code" sends the request and then runs a 60-second countdown on
 * the same view. "Next" is enabled only when a code is typed; on success it starts the next
 * activity and finishes this one.
 */
package com.selvitec.mall.activity

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.extension.setUserInputIsOkListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.selvitec.mall.R
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.trimText
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_check_bind_phone.*

/**
 * 检测绑定手机号页面
 *
 * @property EXTRA_TYPE String
 */
class CheckBindPhoneActivity : TitleActivity() {


    companion object {
        const val EXTRA_TYPE = "type"
    }

    // Read lazily on first use; a missing extra gives 0, so the page falls back to pay-password
    // recovery.
    private val mType by lazy { intent.getIntExtra(EXTRA_TYPE, 0) }


    override fun initTitle() {

        setTitleText(if (mType == 0) "找回支付密码" else "修改绑定手机号")

    }

    override fun initListener() {
        super.initListener()

        // Re-evaluated as the code field changes; whitespace-only input keeps the next button
        // disabled.
        setUserInputIsOkListener(btn_next, et_sms_code) {
            !TextUtils.isEmpty(et_sms_code.trimText())
        }

        // Clicks from both views share one throttled stream and are told apart by view identity;
        // the subscription ends with the activity's lifecycle.
        arrayOf<View>(tv_get_sms_code, btn_next).setThrottleClickListener().bindToLifecycle(this).subscribeSafe {
            when (it) {
                tv_get_sms_code -> getSmsCode()
                btn_next -> if (mType == 0) {
                    checkSmsCode()
                } else {
                    // 验证短信验证码
                    modifyPhone()
                }
            }
        }
    }

    /**
     * 验证短信验证码
     */
    private fun modifyPhone() {
        // Sends the stored mobile with the typed code; finishing after success keeps Back from
        // returning to this verification step.
        HttpUtils
                .api
                .modifyPhone(UserConfig.mobile, et_sms_code.trimText())
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    // 验证成功
                    startActivity(Intent(this, ModifyBindPhoneActivity::class.java))
                    finish()
                }
    }


    /**
     * 验证支付密码的短信验证码
     */
    private fun checkSmsCode() {
        if (mType == 0) {
            // The "pwd" argument matches the SMS "types" value requested for type 0.
            HttpUtils.api
                    .checkCode(et_sms_code.trimText(), "pwd")
                    .compose(ApiTransformer(this))
                    .subscribeSafe {
                        // 验证成功
                        startActivity(Intent(this, SetPayPWActivity::class.java)
                                .putExtra(EXTRA_TYPE, SetPayPWActivity.FIND_PAY_PASSWORD_STEP1))
                        finish()
                    }
        } else {
            HttpUtils.api
                    .checkCode(et_sms_code.trimText())
                    .compose(ApiTransformer(this))
                    .subscribeSafe {
                        // 验证成功
                        startActivity(Intent(this, SetPayPWActivity::class.java)
                                .putExtra(EXTRA_TYPE, SetPayPWActivity.FIND_PAY_PASSWORD_STEP1))
                        finish()
                    }
        }
    }


    /**
     * 获取短信验证码
     */
    private fun getSmsCode() {

        // Disabled before the request so repeated taps cannot send twice; doOnTerminate re-enables
        // it on error or when the countdown ends.
        tv_get_sms_code.isEnabled = false

        val map = HashMap<String, String>()
        map["mobile"] = UserConfig.mobile
        if (mType == 0) {
            map["types"] = "pwd"
        } else {
            map["types"] = "bind"
        }

        // After the SMS call emits, flatMap starts intervalRange, which emits 0 to 59 once per
        // second with no initial delay, so the label reads 60s, 59s, down to 1s.
        HttpUtils
                .api
                .getSmsCode(map)
                .compose(ApiTransformer(this))
                .flatMap { Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate {
                    tv_get_sms_code.isEnabled = true
                    tv_get_sms_code.text = "获取验证码"
                }
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe {
                    tv_get_sms_code.isEnabled = false
                    tv_get_sms_code.text = "${60 - it}s"
                }
    }


    /**
     * 使用数据设置控件
     */
    override fun loadData() {
        val mobile = UserConfig.mobile
        // Masks from index 3 up to, but not including, lastIndex - 3. For example, "13812345678"
        // becomes "138*****5678". The mobile must have at least 7 characters, or replaceRange
        // throws.
        tv_phone.text = mobile.replaceRange(3, mobile.lastIndex - 3, "*****")
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_check_bind_phone
    }
}
