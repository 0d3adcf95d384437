/*
 * A password-reset screen: the user enters a phone number, an SMS code and a new password, asks
 * for a code and then submits. Clicks from four views flow through one throttled stream and are
 * dispatched to handlers. commitModify checks the inputs locally, calls findPassword, and closes
 * the screen on success. getSmsCode requests a code and then runs a 60-second countdown on the
 * code button, restoring the button when the stream ends. mIsShown is the shared
 * password-visibility flag that the eye icon toggles.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.graphics.Paint
import android.text.InputType
import android.text.TextUtils

import com.hn.library.basemvc.TitleActivity
import com.hn.library.basemvc.WebActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.RegexUtils
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.trimText
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_forget_password.*

import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class ForgetPasswordActivity : TitleActivity() {

    /**
     * False means the password field is in masked mode; only switchShowPassword changes it.
     */
    private var mIsShown: Boolean = false

    override fun initTitle() {
        setTitleText("忘记密码")
    }

    override fun initListener() {
        super.initListener()
        // All four views share one throttled click stream bound to the lifecycle, and the when
        // block dispatches by comparing the emitted view.
        setThrottleClickListener(
            tv_get_sms_code,
            iv_eye,
            btn_ensure,
            tv_protocol
        ).bindToLifecycle(this).subscribeSafe {
            when(it) {
                tv_get_sms_code -> {
                    getSmsCode()
                }
                iv_eye -> {
                    switchShowPassword()
                }
                tv_protocol -> {
                    stepToProtocol()
                }
                btn_ensure -> {
                    commitModify()
                }
            }
        }
    }

    /**
     * The icon, the inputType and the flag are updated together, so the next tap does the
     * opposite.
     */
    private fun switchShowPassword() {
        if(mIsShown) {
            iv_eye.setImageResource(R.drawable.eye_open)
            et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            mIsShown = false
        } else {
            iv_eye.setImageResource(R.drawable.eye_close)
            et_password.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
            mIsShown = true
        }
    }

    private fun commitModify() {
        val phone = et_phone.trimText()
        val smsCode = et_sms_code.trimText()
        val password = et_password.trimText()

        // checkPhone returns true on failure, so this return stops early. The checks run in order,
        // and the first failure shows a toast and ends the submit.
        if(checkPhone(phone)) return
        if(TextUtils.isEmpty(smsCode)) {
            ToastUtils.showShort("请输入短信验证码")
            return
        }
        if(password.isEmpty()) {
            ToastUtils.showShort("请输入密码")
            return
        }
        // Length is counted on the trimmed text: 5 characters is rejected, while 6 and 20 are
        // accepted.
        if(password.length < 6 || password.length > 20) {
            ToastUtils.showShort("密码应该是6-20位字母、数字或符号和密码")
            return
        }
        if(!cb_agree.isChecked) {
            ToastUtils.showShort("请阅读并同意注册协议或服务条款")
            return
        }
        // This is reached only when every check passes; the success toast and finish run only in
        // the success callback.
        HttpUtils.api.findPassword(phone, password, smsCode)
            .compose(ApiTransformer(this))
            .subscribeSafe {
                ToastUtils.showShort("操作成功")
                finish()
            }
    }

    private fun stepToProtocol() {
        startActivity(Intent(this, WebActivity::class.java)
            .putExtra("title", "注册协议或服务条款")
            .putExtra("url", "https://mall.example/Api/User/agreement"))
    }

    private fun getSmsCode() {
        val phone = et_phone.trimText()
        if(checkPhone(phone)) return
        // The code request sends the phone under "mobile" with "types" set to "pwd".
        HttpUtils.api.getSmsCode(mapOf(Pair("mobile", phone), Pair("types", "pwd")))
            .compose(ApiTransformer(this))
            .flatMap {
                // 60-second countdown after the code is sent
                Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeSafe(
                doFinally = {
                    tv_get_sms_code.isEnabled = true
                    tv_get_sms_code.text = "获取验证码"
                }) {
                tv_get_sms_code.isEnabled = false
                // intervalRange emits 0 to 59, so the label counts down from 60s to 1s while the
                // button stays disabled; the doFinally block re-enables the button and restores
                // its label.
                tv_get_sms_code.text = "${60 - it}s"
            }
    }

    /**
     * Returns true when the phone is invalid. The empty check comes first, so an empty field gets
     * a different message from a malformed number.
     */
    private fun checkPhone(phone: String): Boolean {
        when {
            TextUtils.isEmpty(phone) -> {
                ToastUtils.showShort("请输入手机号码")
                return true
            }
            !RegexUtils.isMobileExact(phone) -> {
                ToastUtils.showShort("请输入正确的手机号码")
                return true
            }
        }
        return false
    }

    override fun loadData() {
        // Assigning the flags replaces the paint's existing flags with underline plus
        // anti-aliasing on the protocol link.
        tv_protocol.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_forget_password
    }
}
