/*
 * Lets the user bind a phone number by entering it, requesting an SMS code and submitting the code
 * with a password. Input listeners gate the get-code and submit views on validation. One throttled
 * click stream sends each tap to getSmsCode, to bindPhone or to the agreement web page. Requesting
 * a code runs a 60-second countdown on the get-code label, bound to the activity lifecycle. Views
 * are looked up by id each time they are needed rather than kept in fields.
 */
package com.selvitec.mall.activity

import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.hn.library.basemvc.TitleActivity
import com.hn.library.basemvc.WebActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.extension.setUserInputIsOkListener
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

/**
 * 绑定手机号码页面
 */

class BindPhoneActivity : TitleActivity() {
    override fun initTitle() {
        setTitleText("绑定手机号码")
    }

    override fun getContentLayoutId(): Int = R.layout.activity_bind_phone

    override fun initListener() {
        super.initListener()
        val btn_ensure = findViewById<Button>(R.id.btn_ensure)
        val et_phone = findViewById<EditText>(R.id.et_phone)
        val et_sms_code = findViewById<EditText>(R.id.et_sms_code)
        val et_password = findViewById<EditText>(R.id.et_password)
        // The lambda indexes the inputs in the order the fields are passed: phone, SMS code, then
        // password.
        setUserInputIsOkListener(btn_ensure, et_phone, et_sms_code, et_password) {
            // The number must match isMobileExact, the code must be exactly 4 characters and the
            // password 6 to 20 characters, so a 5-character password fails and a 20-character one
            // passes.
            it[0].isNotEmpty() && RegexUtils.isMobileExact(it[0]) && it[1].length == 4 && it[2].length in 6..20
        }
        val tv_get_code = findViewById<TextView>(R.id.tv_get_code)
        setUserInputIsOkListener(tv_get_code, et_phone) {
            it[0].isNotEmpty() && RegexUtils.isMobileExact(it[0])
        }
        val ll_protocol = findViewById<LinearLayout>(R.id.ll_protocol)
        // Each emission is the tapped view; bindToLifecycle ties the subscription to this
        // activity's lifecycle.
        setThrottleClickListener(tv_get_code, btn_ensure, ll_protocol)
                .bindToLifecycle(this)
                .subscribeSafe { it: View ->
                    when (it) {
                        // findViewById returns the same view instances that were registered, so
                        // each branch matches the tapped view.
                        findViewById<TextView>(R.id.tv_get_code) -> getSmsCode()
                        findViewById<Button>(R.id.btn_ensure) -> bindPhone()
                        findViewById<LinearLayout>(R.id.ll_protocol) ->
                        {
                            // Passes the page title and the address to WebActivity as extras.
                            startActivity(Intent(this, WebActivity::class.java)
                                    .putExtra("title", "注册协议或服务条款")
                                    .putExtra("url", "http://shop.example/Api/User/agreement"))
                        }
                    }
                }
    }

    private fun bindPhone() {
        // The number sent is the typed one, together with the entered code and password.
        // Success shows a toast and closes the page.
        HttpUtils.api
                .bindPhone(hashMapOf("mobile" to findViewById<EditText>(R.id.et_phone).trimText(), "code" to findViewById<EditText>(R.id.et_sms_code).trimText(), "password" to findViewById<EditText>(R.id.et_password).trimText()))
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    ToastUtils.showShort("修改成功")
                    finish()
                }
    }

    override fun loadData() {
        val tv_protocol = findViewById<TextView>(R.id.tv_protocol)
        // Assigning replaces all existing paint flags with only anti-aliasing and underline.
        tv_protocol.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.UNDERLINE_TEXT_FLAG
    }

    /**
     * 获取验证码
     */
    private fun getSmsCode() {
        val tv_get_code = findViewById<TextView>(R.id.tv_get_code)
        // Disabling before the request blocks repeat taps while it is in flight.
        tv_get_code.isEnabled = false
        // The countdown starts only after the request emits. intervalRange emits 0 to 59, one per
        // second with no initial delay, so the label shows 60s down to 1s, on the main thread. The
        // end of the countdown, a failed request or leaving the page restores the label and
        // re-enables the view.
        HttpUtils.api
                .getSmsCode(mapOf("mobile" to findViewById<EditText>(R.id.et_phone).trimText()))
                .compose(ApiTransformer(this))
                .flatMap { Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS) }
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe(doFinally = {
                    findViewById<TextView>(R.id.tv_get_code).isEnabled = true
                    findViewById<TextView>(R.id.tv_get_code).text = "获取验证码"
                }) {
                    findViewById<TextView>(R.id.tv_get_code).isEnabled = false
                    // The tick runs from 0 to 59, so when it is 15 the label reads "45s".
                    findViewById<TextView>(R.id.tv_get_code).text = "${60 - it}s"
                }
    }
}
