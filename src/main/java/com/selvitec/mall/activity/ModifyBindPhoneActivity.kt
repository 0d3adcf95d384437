/*
 * Changes the account's bound phone number in two steps: request an SMS code for the new number,
 * then submit the number together with that code. Two input listeners decide when the submit and
 * get-code views are enabled, and one throttled click stream sends taps to getSmsCode or
 * bindPhone. getSmsCode disables the get-code view, requests the code and, once the request
 * succeeds, runs a one-second countdown on that view before enabling it again.
 */
package com.selvitec.mall.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.text.TextUtils
import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.setUserInputIsOkListener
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
import kotlinx.android.synthetic.main.activity_modify_bind_phone.*
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class ModifyBindPhoneActivity : TitleActivity() {
    override fun initTitle() {
        setTitleText("修改绑定手机号")
    }

    override fun initListener() {
        super.initListener()
        // The predicate reads it[0] as the new phone and it[1] as the SMS code, following the
        // order the fields are passed; a code that is not exactly 4 characters, such as a 6-digit
        // one, keeps the submit view disabled.
        setUserInputIsOkListener(this,
                btn_ensure, et_new_phone, et_sms_code) {
            it[0].isNotEmpty() && RegexUtils.isMobileExact(it[0]) && it[1].length == 4
        }
        setUserInputIsOkListener(this,
                tv_get_code, et_new_phone) {
            it[0].isNotEmpty() && RegexUtils.isMobileExact(it[0])
        }

        // Clicks on both views share one throttled stream bound to this activity's lifecycle, so
        // rapid taps do not fire repeated requests.
        setThrottleClickListener(tv_get_code, btn_ensure).bindToLifecycle(this)
                .subscribeSafe(onNext = {
                    when (it) {
                        tv_get_code -> getSmsCode()
                        btn_ensure -> bindPhone()
                    }
                })
    }

    private fun bindPhone() {
        // Both values are trimmed before sending; on success the screen shows a toast and closes.
        val param = hashMapOf(Pair("mobile", et_new_phone.trimText()),
                Pair("code", et_sms_code.trimText()))
        HttpUtils.api.bindPhone(param)
                .compose(ApiTransformer(this))
                .subscribeSafe(onNext = {
                    ToastUtils.showShort("修改成功")
                    finish()
                })
    }

    private fun getSmsCode() {
        val newTel = et_new_phone.text.toString()

        // These checks repeat the input listener's rule and show a toast instead of sending a
        // request.
        if (TextUtils.isEmpty(newTel)) {
            ToastUtils.showShort(getString(R.string.phone_not_null))
            return
        }
        if (!RegexUtils.isMobileExact(newTel)) {
            ToastUtils.showShort(getString(R.string.please_input_correct_phone))
            return
        }

        // The view is disabled before the request so it cannot be tapped again while the request
        // is pending.
        tv_get_code.isEnabled = false
        val params = mapOf("mobile" to newTel)
        HttpUtils.api.getSmsCode(params)
                .compose(ApiTransformer(this))
                // 60-second countdown once the code has been sent
                .flatMap {
                    // intervalRange emits 0 to 59, the first value at once and then one per
                    // second, so the label counts from 60s (60 - 0) down to 1s (60 - 59).
                    Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate {
                    // doOnTerminate runs on completion or error, so a failed code request also
                    // restores the label and enabled state.
                    tv_get_code.isEnabled = true
                    tv_get_code.text = "获取验证码"
                }
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeSafe(onNext = {
                    tv_get_code.isEnabled = false
                    tv_get_code.text = "${60 - it}s"
                })
    }

    override fun loadData() {

    }

    override fun getContentLayoutId(): Int = R.layout.activity_modify_bind_phone
}
