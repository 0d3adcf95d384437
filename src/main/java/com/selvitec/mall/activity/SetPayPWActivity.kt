/*
 * Drives a numeric-keypad flow for setting, changing or recovering a six-digit payment password,
 * where each step is a fresh instance of this same activity, chosen by an integer type extra. The
 * type is read before the layout is inflated, and it decides the title, the hint, the button label
 * and what the next button does. Entry steps pass the typed value forward in an extra and finish.
 * Confirm steps compare the new entry against that value, then hash and submit it, or send the
 * user back one step. The old-password step is checked with the server before the user moves on to
 * entering a new one.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.extension.setUserInputIsOkListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.gErr
import com.hn.library.http.subscribeSafe
import com.hn.library.util.EncryptUtils
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.trimText
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.activity_set_pay_password.*

/**
 * 描述:  设置支付密码页面
 ***分析***
 设置支付密码的流程
第一次设置密码(SET_PAY_PASSWORD_STEP1)-->第二次设置密码(SET_PAY_PASSWORD_STEP2)

修改支付密码流程
输入旧密码(MODIFY_PAY_PASSWORD_OLD)-->输入新密码(MODIFY_PAY_PASSWORD_STEP1)-->第二次设置密码(MODIFY_PAY_PASSWORD_STEP2)

找回支付密码
输入新密码(FIND_PAY_PASSWORD_STEP1)-->第二次设置密码(FIND_PAY_PASSWORD_STEP2)
 */
class SetPayPWActivity : TitleActivity() {

    /*
    SET_PAY_PASSWORD_STEP1 设置支付密码-第一次输入
    SET_PAY_PASSWORD_STEP2 设置支付密码-第二次输入
    MODIFY_PAY_PASSWORD_OLD 修改支付密码-输入旧密码
    MODIFY_PAY_PASSWORD_STEP1 修改支付密码-第一次输入
    MODIFY_PAY_PASSWORD_STEP2 修改支付密码-第二次输入
    FIND_PAY_PASSWORD_STEP1 找回支付密码-第一次输入
    FIND_PAY_PASSWORD_STEP2 找回支付密码-第二次输入
    * */
    private var mType = 0

    // 第一次用户输入的值
    //SET_PAY_PASSWORD_STEP2 MODIFY_PAY_PASSWORD_STEP2 FIND_PAY_PASSWORD_STEP2会校验此值
    // 第一次输入完成后，通过EXTRA_FIRST_INPUT携带该值进入SET_PAY_PASSWORD_STEP2 MODIFY_PAY_PASSWORD_STEP2 FIND_PAY_PASSWORD_STEP2
    private var mFirstInput = ""

    // Runs before the layout exists, so mType and mFirstInput are set before initTitle,
    // initListener and loadData read them; a missing type extra defaults to the first set-password
    // step.
    override fun initBeforeSetContentView() {
        mType = intent.getIntExtra(EXTRA_TYPE, SET_PAY_PASSWORD_STEP1)
        // Only the three confirmation steps receive a first input; for every other step
        // mFirstInput stays empty.
        if (mType == SET_PAY_PASSWORD_STEP2 ||
                mType == MODIFY_PAY_PASSWORD_STEP2 ||
                mType == FIND_PAY_PASSWORD_STEP2) {
            mFirstInput = intent.getStringExtra(EXTRA_FIRST_INPUT)
        }
    }

    override fun initTitle() {
        setTitleText(when (mType) {
            SET_PAY_PASSWORD_STEP1, SET_PAY_PASSWORD_STEP2 -> "设置支付密码"
            MODIFY_PAY_PASSWORD_OLD, MODIFY_PAY_PASSWORD_STEP1, MODIFY_PAY_PASSWORD_STEP2 -> "修改支付密码"
            FIND_PAY_PASSWORD_STEP1, FIND_PAY_PASSWORD_STEP2 -> "找回支付密码"
            else -> ""
        })
    }

    override fun initListener() {
        super.initListener()
        // The lambda is the readiness condition tied to the next button and the indicator: the
        // trimmed entry must have at least six characters.
        setUserInputIsOkListener(btn_next, hpiv_indicator) {
            hpiv_indicator.trimText().length >= 6
        }
        /**
         * mType
         * SET_PAY_PASSWORD_STEP1 进入SET_PAY_PASSWORD_STEP2 put firstInput
         * SET_PAY_PASSWORD_STEP2 if密码正确 -> API->exit else 回到SET_PAY_PASSWORD_STEP1
         * MODIFY_PAY_PASSWORD_OLD 校验旧密码后进入MODIFY_PAY_PASSWORD_STEP1
         * MODIFY_PAY_PASSWORD_STEP1 进入MODIFY_PAY_PASSWORD_STEP2 put firstInput
         * MODIFY_PAY_PASSWORD_STEP2 if密码正确 -> API->exit else 回到MODIFY_PAY_PASSWORD_STEP1
         * FIND_PAY_PASSWORD_STEP1 进入FIND_PAY_PASSWORD_STEP2 put firstInput
         * FIND_PAY_PASSWORD_STEP2 if密码正确 -> API->exit else 回到FIND_PAY_PASSWORD_STEP1
         *
         */
        setThrottleClickListener(btn_next)
                .subscribeBy(
                        onError = gErr,
                        onNext = {
                            when (mType) {

                                // Advancing relies on each confirm step being numbered one above
                                // its entry step, e.g. FIND_PAY_PASSWORD_STEP1 = 5 opens type 6
                                // carrying the typed value; the current screen is finished so that
                                // only one step instance stays on the back stack.
                                SET_PAY_PASSWORD_STEP1, MODIFY_PAY_PASSWORD_STEP1, FIND_PAY_PASSWORD_STEP1 -> {
                                    val input = hpiv_indicator.trimText()
                                    if (input.isNotEmpty()) {
                                        startActivity(Intent(this, SetPayPWActivity::class.java)
                                                .putExtra(EXTRA_TYPE, mType + 1)
                                                .putExtra(EXTRA_FIRST_INPUT, input))
                                        finish()
                                    }
                                }

                                SET_PAY_PASSWORD_STEP2, MODIFY_PAY_PASSWORD_STEP2, FIND_PAY_PASSWORD_STEP2 -> {
                                    val input = hpiv_indicator.trimText()
                                    // A match is required before anything is sent: an entry of
                                    // "123456" against a first input of "123456" proceeds, and
                                    // anything else restarts the step pair.
                                    if (input == mFirstInput) {
                                        // The typed password is prefixed with a fixed string,
                                        // MD5-hashed and lowercased, and the same hash is passed
                                        // as both arguments of setPayPw; the screen finishes only
                                        // after the request emits a success value.
                                        val pwd = EncryptUtils.encryptMD5ToString("selvitec_mall$input").toLowerCase()
                                        HttpUtils.api.setPayPw(pwd, pwd)
                                                .compose(ApiTransformer(this))
                                                .subscribeSafe(
                                                        onNext = {
                                                            ToastUtils.showShort("设置成功")
                                                            finish()
                                                        })
                                    } else {
                                        // On a mismatch the user goes back to the entry step
                                        // (mType - 1, e.g. 4 to 3) without a first input, so both
                                        // entries must be typed again.
                                        ToastUtils.showShort("两次输入密码不一致，请重新输入")
                                        startActivity(Intent(this, SetPayPWActivity::class.java)
                                                .putExtra(EXTRA_TYPE, mType - 1))
                                        finish()
                                    }
                                }

                                MODIFY_PAY_PASSWORD_OLD -> {
                                    // The old password is hashed the same way as new ones before
                                    // the check; only a successful response opens
                                    // MODIFY_PAY_PASSWORD_STEP1 (2 + 1 = 3), and no first input is
                                    // carried.
                                    HttpUtils.api.checkPayPw(EncryptUtils.encryptMD5ToString("selvitec_mall${hpiv_indicator.trimText()}").toLowerCase())
                                            .compose(ApiTransformer(this))
                                            .subscribeSafe(
                                                    onNext = {
                                                        startActivity(Intent(this, SetPayPWActivity::class.java)
                                                                .putExtra(EXTRA_TYPE, mType + 1))
                                                        finish()
                                                    })
                                }
                                else -> {

                                }
                            }
                        })
    }

    override fun loadData() {
        // Labels follow the step's role: confirm steps show a finish label, and all other steps
        // show a next label.
        btn_next.text = when (mType) {
            SET_PAY_PASSWORD_STEP2, MODIFY_PAY_PASSWORD_STEP2, FIND_PAY_PASSWORD_STEP2 -> "完成"
            else -> "下一步"
        }
        // The hint distinguishes first-time setting, old-password entry, new-password entry for
        // both modify and find, and confirmation.
        tv_tint.text = when (mType) {
            SET_PAY_PASSWORD_STEP1 -> "为了您的账户安全，请设置6位支付密码"
            MODIFY_PAY_PASSWORD_OLD -> "请输入旧6位支付密码"
            MODIFY_PAY_PASSWORD_STEP1, FIND_PAY_PASSWORD_STEP1 -> "请输入新6位支付密码"
            SET_PAY_PASSWORD_STEP2, MODIFY_PAY_PASSWORD_STEP2, FIND_PAY_PASSWORD_STEP2 -> "请确认支付密码"
            else -> ""
        }

        // The keypad is wired here, once the views are bound, because its listener writes straight
        // into the indicator.
        initKeyboard()

    }

    private fun initKeyboard() {
        // Uses the framework KeyboardView with the app's password key layout; previews are turned
        // off so pressed digits do not pop up above the keys.
        kbv_keyboard.keyboard = Keyboard(this, R.xml.password_keyboard)
        kbv_keyboard.isPreviewEnabled = false
        kbv_keyboard.setOnKeyboardActionListener(object : KeyboardView.OnKeyboardActionListener {
            override fun swipeDown() {
                //滑动时触发
            }

            override fun onPress(primaryCode: Int) {
                //在键盘被按下时触发
            }

            override fun swipeLeft() {
            }

            override fun onText(text: CharSequence?) {
            }

            override fun swipeRight() {
            }

            override fun swipeUp() {
            }

            // Rebuilds the text from the indicator's current content on every key, so the
            // indicator is the only holder of the typed digits.
            override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
                val sb = StringBuilder(hpiv_indicator.text)
                // Any code other than the two special ones is appended as its character value,
                // e.g. code 49 adds '1'; nothing here limits the length.
                when (primaryCode) {
                    -5 ->
                        // 点击删除
                        if (sb.isNotEmpty()) {
                            // Removes the last typed character; on empty text the delete key does
                            // nothing.
                            sb.deleteCharAt(sb.length - 1)
                            hpiv_indicator.text = sb.toString()
                        }
                    -10 ->
                        // 忽略该按键
                        return
                    else ->
                        // 添加数字
                        hpiv_indicator.text = sb.append(primaryCode.toChar()).toString()
                }
            }

            override fun onRelease(primaryCode: Int) {
                //当用户松开按键的时候触发
            }
        })

    }

    // Back navigation asks for confirmation first; only confirming dismisses the dialog and
    // finishes, leaving the flow.
    override fun onBackClick() {
        showTitleDialog("警告", "确定要结束操作？") {
            it.dismiss()
            finish()
        }
    }

    // Step values must stay consecutive within each flow, because navigation moves between steps
    // by adding or subtracting one.
    companion object {
        /**
         * Both extras keys are shared between the sending and receiving instances of this same
         * activity.
         */
        const val EXTRA_TYPE = "type"
        const val EXTRA_FIRST_INPUT = "first_input"
        const val SET_PAY_PASSWORD_STEP1 = 0
        const val SET_PAY_PASSWORD_STEP2 = 1
        const val MODIFY_PAY_PASSWORD_OLD = 2
        const val MODIFY_PAY_PASSWORD_STEP1 = 3
        const val MODIFY_PAY_PASSWORD_STEP2 = 4
        const val FIND_PAY_PASSWORD_STEP1 = 5
        const val FIND_PAY_PASSWORD_STEP2 = 6
    }

    // The layout supplies hpiv_indicator, btn_next, tv_tint and kbv_keyboard used throughout.
    override fun getContentLayoutId(): Int = R.layout.activity_set_pay_password
}
