/*
 * Tests the pay-password screens: first setup, a confirmation that does not match, the leave
 * prompt, changing the password after checking the old one, and recovery with an SMS code. Each
 * step of SetPayPWActivity is a separate activity start. enterOnNext launches whichever step was
 * started last, so two calls in a row enter the first password and then its confirmation. Results
 * are confirmed on the server through walletIndex and checkPayPw.
 */
package com.selvitec.mall.wallet

import android.content.Intent
import android.os.Looper
import android.inputmethodservice.KeyboardView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hn.library.dialog.HnAlertDialog
import com.hn.library.http.ApiException
import com.selvitec.mall.R
import com.selvitec.mall.activity.CheckBindPhoneActivity
import com.selvitec.mall.activity.PaySettingActivity
import com.selvitec.mall.activity.SetPayPWActivity
import com.selvitec.mall.bean.WalletIndexBean
import com.selvitec.mall.call
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.nextStarted
import com.selvitec.mall.tap
import com.selvitec.mall.payPw
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PayPasswordTest : LoggedIn() {
    /**
     * The screen reads the wallet data from its intent extra, and that data decides which entries
     * it shows.
     */
    private fun setting(): PaySettingActivity = launch(PaySettingActivity::class.java,
            Intent().putExtra("extra_wallet_index", call(api.walletIndex()) as WalletIndexBean)).get()

    /**
     * Reports whether the set, modify and find entries are visible, in that order.
     */
    private fun shown(a: PaySettingActivity) = listOf(R.id.tv_set_pay_password, R.id.tv_modify_pay_password, R.id.tv_find_pay_password)
            .map { a.findViewById<View>(it).visibility == View.VISIBLE }

    /** Starts the screen the app started last, enters [pin] on its keyboard and presses next. */
    private fun enterOnNext(pin: String): SetPayPWActivity {
        val a = launch(SetPayPWActivity::class.java, nextStarted()).get()
        press(a.findViewById<KeyboardView>(R.id.kbv_keyboard), pin)
        tap(a.findViewById(R.id.btn_next))
        return a
    }

    /**
     * A refusal comes back from call as an ApiException, which counts here as not accepted.
     */
    private fun accepted(pin: String) = call(api.checkPayPw(payPw(pin))) !is ApiException

    // J43
    @Test
    fun setThePayPassword() {
        val s = setting()
        // With no password yet, only the set entry shows.
        assertEquals(listOf(true, false, false), shown(s))
        tap(s.findViewById(R.id.tv_set_pay_password))
        val step1 = enterOnNext("123456")
        assertEquals("为了您的账户安全，请设置6位支付密码", step1.findViewById<TextView>(R.id.tv_tint).text.toString())
        assertEquals("设置成功", toastOf { enterOnNext("123456") })
        // A matching confirmation stores the password, and the server's status turns to 1.
        assertEquals(1, (call(api.walletIndex()) as WalletIndexBean).setPasswordStatus)
        assertTrue(accepted("123456"))
    }

    @Test
    fun aMismatchStartsOverAndLeavingAsksFirst() {
        // Type 0 opens the first entry step directly.
        launch(SetPayPWActivity::class.java, Intent().putExtra("type", 0)).get().also {
            press(it.findViewById(R.id.kbv_keyboard), "123456")
            tap(it.findViewById(R.id.btn_next))
        }
        // A confirmation that does not match starts the first step again and stores nothing.
        assertEquals("两次输入密码不一致，请重新输入", toastOf { enterOnNext("654321") })
        val again = launch(SetPayPWActivity::class.java, nextStarted()).get()
        assertEquals("为了您的账户安全，请设置6位支付密码", again.findViewById<TextView>(R.id.tv_tint).text.toString())
        assertEquals(0, (call(api.walletIndex()) as WalletIndexBean).setPasswordStatus)

        again.findViewById<View>(R.id.tv_back).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Back opens the dialog tagged title, and the screen stays open until its positive button
        // is pressed.
        val leave = again.fragmentManager.findFragmentByTag("title") as HnAlertDialog
        assertEquals("确定要结束操作？", leave.requireView().findViewById<TextView>(R.id.tv_message).text.toString())
        assertFalse(again.isFinishing)
        leave.requireView().findViewById<View>(R.id.tv_positive).performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun modifyChecksTheOldPasswordFirst() {
        call(api.setPayPw(payPw("123456"), payPw("123456")))
        val s = setting()
        // Once a password is set, the modify and find entries show and the set entry is hidden.
        assertEquals(listOf(false, true, true), shown(s))
        tap(s.findViewById(R.id.tv_modify_pay_password))
        val intent = nextStarted()
        // The first step of modify checks the old password. A wrong one gives the error toast and
        // goes no further.
        assertEquals("支付密码错误", toastOf {
            launch(SetPayPWActivity::class.java, intent).get().also {
                assertEquals("请输入旧6位支付密码", it.findViewById<TextView>(R.id.tv_tint).text.toString())
                press(it.findViewById(R.id.kbv_keyboard), "000000")
                tap(it.findViewById(R.id.btn_next))
            }
        })
        // The same intent is launched again with the right old password. The step finishes and
        // starts the new-password step.
        launch(SetPayPWActivity::class.java, intent).get().also {
            press(it.findViewById(R.id.kbv_keyboard), "123456")
            tap(it.findViewById(R.id.btn_next))
            idleUntil { it.isFinishing }
        }
        assertEquals("请输入新6位支付密码", enterOnNext("654321").findViewById<TextView>(R.id.tv_tint).text.toString())
        assertEquals("设置成功", toastOf { enterOnNext("654321") })
        assertTrue(accepted("654321"))
    }

    @Test
    fun recoverWithAnSmsCode() {
        call(api.setPayPw(payPw("123456"), payPw("123456")))
        tap(setting().findViewById(R.id.tv_find_pay_password))
        val c = launch(CheckBindPhoneActivity::class.java, nextStarted()).get()
        // The bound number is shown with its middle digits masked.
        assertEquals("138*****0001", c.findViewById<TextView>(R.id.tv_phone).text.toString())
        val send = c.findViewById<TextView>(R.id.tv_get_sms_code)
        tap(send)
        // A text ending in s means the countdown has started.
        idleUntil { send.text.endsWith("s") }
        val code = c.findViewById<EditText>(R.id.et_sms_code)
        code.setText("0000")
        assertEquals("验证码错误", toastOf { tap(c.findViewById(R.id.btn_next)) })
        // The server's code for the user's number passes, and the flow goes on to set a new
        // password twice.
        code.setText(server.smsCode(mobile))
        tap(c.findViewById(R.id.btn_next))
        idleUntil { c.isFinishing }
        enterOnNext("246810")
        assertEquals("设置成功", toastOf { enterOnNext("246810") })
        assertTrue(accepted("246810"))
    }
}
