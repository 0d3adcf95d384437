/*
 * Runs phone-number registration: the user enters a mobile number, requests an SMS code, types a
 * password and agrees to the terms before the register request is sent. Taps on five views share
 * one throttled, lifecycle-bound stream and are dispatched by identity in initListener. checkPhone
 * is the shared validator for both the SMS request and registration. mIsShown holds the only
 * mutable state, the password visibility toggle.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.graphics.Paint
import android.text.InputType
import android.text.TextUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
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
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class RegisterActivity : TitleActivity() {

    override fun initTitle() {
        setTitleText("注册")
    }

    override fun initListener() {
        super.initListener()
        setThrottleClickListener(
                findViewById<TextView>(R.id.tv_get_sms_code),
                findViewById<ImageView>(R.id.iv_eye),
                findViewById<Button>(R.id.btn_ensure),
                findViewById<TextView>(R.id.tv_protocol),
                findViewById<TextView>(R.id.tv_to_login)
        ).bindToLifecycle(this).subscribeSafe {
            when (it) {
                findViewById<TextView>(R.id.tv_get_sms_code) -> getSmsCode()
                findViewById<TextView>(R.id.tv_protocol) -> stepToProtocol()
                findViewById<TextView>(R.id.tv_to_login) -> finish()
                findViewById<ImageView>(R.id.iv_eye) -> switchShowPassword()
                findViewById<Button>(R.id.btn_ensure) -> doRegister()
            }
        }
    }

    /**
     * 是否显示密码
     */
    private var mIsShown = false

    /**
     * Switches between masked and visible text by swapping the input type variation; because
     * mIsShown starts false, the first tap reveals the password and shows the closed-eye icon.
     */
    private fun switchShowPassword() {
        if (mIsShown){
            findViewById<ImageView>(R.id.iv_eye).setImageResource(R.drawable.eye_open)
            findViewById<EditText>(R.id.et_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            mIsShown = false
        }else{
            findViewById<ImageView>(R.id.iv_eye).setImageResource(R.drawable.eye_close)
            findViewById<EditText>(R.id.et_password).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            mIsShown = true
        }
    }

    /**
     * 注册
     */
    private fun doRegister() {
        val mobile = trimText(findViewById(R.id.et_phone))
        val smsCode = trimText(findViewById(R.id.et_sms_code))
        val password = trimText(findViewById(R.id.et_password))
        // Checks run in this order and stop at the first failure with a toast: phone, SMS code,
        // empty password, length, then the agreement checkbox.
        if (checkPhone(mobile)) return
        if (TextUtils.isEmpty(smsCode)){
            ToastUtils.showShort("请输入短信验证码")
            return
        }
        if (password.isEmpty()){
            ToastUtils.showShort("请输入密码")
            return
        }
        // The length bounds are inclusive, so 5 characters are rejected, 6 and 20 pass, and 21 is
        // rejected.
        if (password.length < 6 || password.length > 20){
            ToastUtils.showShort("密码应该是6-20位字母、数字或符号和密码")
            return
        }
        if (!findViewById<CheckBox>(R.id.cb_agree).isChecked){
            ToastUtils.showShort("请阅读并同意注册协议或服务条款")
            return
        }
        // In the success callback the activity shows a toast and finishes, returning to the
        // previous screen.
        HttpUtils.api.register(mobile,password,smsCode).compose(ApiTransformer(this)).subscribeSafe {
            ToastUtils.showShort("注册成功")
            finish()
        }
    }

    /**
     * 显示注册协议或服务条款
     */
    private fun stepToProtocol() {
        startActivity(Intent(this, WebActivity::class.java)
                .putExtra("title", "注册协议或服务条款")
                .putExtra("url", "http://shop.example/Api/User/agreement"))
    }

    /**
     * 获取短信验证码
     */
    private fun getSmsCode() {
        val phone = trimText(findViewById(R.id.et_phone))
        if (checkPhone(phone)) return
        val countSeconds = 60
        val countDownInterval = 1L
        // The countdown starts only after the SMS request emits: flatMap switches to
        // intervalRange, which emits 0 through 59 once per second with no initial delay.
        HttpUtils.api.getSmsCode(mapOf("mobile" to phone))
                .compose(ApiTransformer(this))
                .flatMap { _ -> Observable.intervalRange(0L, countSeconds.toLong(), 0L, countDownInterval, TimeUnit.SECONDS) }
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe(
                onDataComplete = {
                    findViewById<TextView>(R.id.tv_get_sms_code).isEnabled = true
                    findViewById<TextView>(R.id.tv_get_sms_code).text = "获取验证码"
                }) {
            findViewById<TextView>(R.id.tv_get_sms_code).isEnabled = false
            // Tick 0 shows 60s and tick 59 shows 1s; after the last tick, onDataComplete
            // re-enables the button and restores its label.
            findViewById<TextView>(R.id.tv_get_sms_code).text = "${countSeconds - it}s"
        }
    }

    /**
     * Returns true when the number is invalid, after a toast saying why, so callers return early
     * on true; an empty entry gets a different message from a malformed one.
     */
    private fun checkPhone(phone: String): Boolean {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号码")
            return true
        }
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort("请输入正确的手机号码")
            return true
        }
        return false
    }

    override fun loadData() {
        val paint = findViewById<TextView>(R.id.tv_protocol).paint
        // Assigning flags replaces the paint's existing flags with only anti-aliasing and
        // underline, so the protocol text is drawn underlined.
        paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.UNDERLINE_TEXT_FLAG
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_register
    }
}
