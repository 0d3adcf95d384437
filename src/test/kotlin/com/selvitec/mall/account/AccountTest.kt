/*
 * Drives the account screens (settings, password change, bound phone, account safety) against the
 * fresh server that ScreenTest sets up for each test. A test logs in either with a registered
 * phone through loginAs or with a weixin profile through the oauth call. It then launches a
 * screen, follows taps to the screens they start with open or nextStarted, types into fields and
 * waits for toasts. It ends by checking the screen's finishing state and what the server now
 * holds, through serverUser or a fresh logIn. SMS codes are read from server.smsCode only after
 * askCode has seen the countdown start, and that countdown moves only on the shared test clock.
 */
package com.selvitec.mall.account

import android.view.View
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.hn.library.extension.refreshMap
import com.hn.library.http.ApiException
import com.selvitec.mall.R
import com.selvitec.mall.activity.AccountSafeActivity
import com.selvitec.mall.activity.BindPhoneActivity
import com.selvitec.mall.activity.CheckBindPhoneActivity
import com.selvitec.mall.activity.EditUserInfoActivity
import com.selvitec.mall.activity.ModifyBindPhoneActivity
import com.selvitec.mall.activity.ModifyPasswordActivity
import com.selvitec.mall.activity.SettingActivity
import com.selvitec.mall.bean.UserInfoBean
import com.selvitec.mall.call
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.loginAs
import com.selvitec.mall.nextStarted
import com.selvitec.mall.register
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** J05 login password, J06 log out / close, J09 change phone, J10 bind phone, J11 account safety. */
class AccountTest : ScreenTest() {
    /**
     * Saves the user returned by a weixin oauth login as the current user; the oauth map carries
     * no mobile, and bindPhone and accountSafety rely on starting from such an account.
     */
    private fun logInWithWeixin() = UserConfig.saveUserInfo(call(HttpUtils.api.oauth(mapOf("oauth" to "weixin",
            "nickname" to "wx", "head_pic" to "/h.png", "openid" to "wx1", "sex" to "1"))) as UserInfoBean)

    @Test
    fun changeLoginPassword() {
        loginAs(server, phone)
        val setting = launch(SettingActivity::class.java).get()
        // The account-safety row of the settings screen starts ModifyPasswordActivity; open taps
        // it and launches that screen with the started intent's extras.
        val modify = setting.open(R.id.tv_account_safe, ModifyPasswordActivity::class.java)
        // refuses with a single case is used here to type both fields, tap confirm and wait for
        // the success toast.
        modify.refuses(R.id.et_old_password, R.id.et_new_password, R.id.btn_ensure,
                Triple("secret1", "newpass1", str(R.string.edit_success)))
        assertTrue(modify.isFinishing)
        // A new login with the new password proves the server stored it.
        assertEquals(phone, logIn(phone, "newpass1").mobile)
    }

    @Test
    fun changeLoginPasswordChecksAndRefusal() {
        loginAs(server, phone)
        val modify = launch(ModifyPasswordActivity::class.java).get()
        // The cases run in order on one screen: empty old password, empty new password, a
        // five-character new password, then a wrong old password. Each must show its own message,
        // because toast waits for the latest toast to match.
        modify.refuses(R.id.et_old_password, R.id.et_new_password, R.id.btn_ensure,
                Triple("", "newpass1", str(R.string.please_input_old_password)),
                Triple("secret1", "", str(R.string.please_input_new_password)),
                Triple("secret1", "12345", str(R.string.input_password_hinr)),
                Triple("wrong12", "newpass1", "原密码错误"))
        // No case succeeded, so the screen is still open.
        assertFalse(modify.isFinishing)
    }

    /** A settings screen whose exit dialog was answered with [button]. */
    private fun exitWith(button: Int): SettingActivity {
        // Each call launches a new settings screen, so one test can answer the exit dialog three
        // different ways.
        val setting = launch(SettingActivity::class.java).get()
        setting.tap(R.id.btn_logout)
        // The dialog is found by its fragment tag "exit"; this tap first moves the test clock a
        // second, past the click throttle.
        tap(setting.dialog("exit").findViewById(button))
        return setting
    }

    @Test
    fun logOutAndCloseTheApp() {
        loginAs(server, phone)
        // Cancel dismisses the dialog and leaves the screen open and the user logged in.
        val cancelled = exitWith(R.id.tv_cancle)
        assertNull(cancelled.fragmentManager.findFragmentByTag("exit"))
        assertFalse(cancelled.isFinishing)

        // Confirming exit logs out, and the checks below cover each place the session was kept:
        // the saved user id, the mine tab's reload flag, the push alias in the "jpush"
        // preferences, the stored cookies, and the server, where the user-info call now ends in an
        // ApiException.
        val setting = exitWith(R.id.tv_exit)
        toast(str(R.string.exit_login_success))
        assertTrue(setting.isFinishing)
        assertEquals("", UserConfig.userId)
        assertEquals(true, refreshMap["MineFragment"])
        assertEquals("", setting.getSharedPreferences("jpush", 0).getString("alias", null))
        assertTrue(SharedPrefsCookiePersistor(setting).loadAll().isEmpty())
        assertEquals(10000, (call(HttpUtils.api.userInfo()) as ApiException).code)
        // The close-app button also finishes the screen; by this point the user is already logged
        // out.
        assertTrue(exitWith(R.id.tv_close_app).isFinishing)
    }

    @Test
    fun changeBoundPhone() {
        loginAs(server, phone)
        val edit = launch(EditUserInfoActivity::class.java).get()
        // The check screen shows the current phone with only its first three and last four digits
        // visible.
        val check = edit.open(R.id.rl_phone, CheckBindPhoneActivity::class.java)
        assertEquals("138*****0001", check.text(R.id.tv_phone))
        // The countdown starting is the signal that the code request was handled; the code itself
        // is read from the server afterwards.
        check.askCode(R.id.tv_get_sms_code)
        // A made-up code goes first, so the server's refusal is seen before the real code is sent.
        check.type(R.id.et_sms_code, "0000")
        check.tap(R.id.btn_next)
        toast("验证码错误")
        check.type(R.id.et_sms_code, server.smsCode(phone))
        check.tap(R.id.btn_next)
        // Once the code is accepted, the check screen finishes and starts ModifyBindPhoneActivity,
        // whose intent is launched next with its extras.
        idleUntil { check.isFinishing }

        val modify = launch(ModifyBindPhoneActivity::class.java, nextStarted()).get()
        modify.type(R.id.et_new_phone, "13900000002")
        modify.askCode(R.id.tv_get_code)
        // The code is read for the new number, since codes are looked up per mobile.
        modify.type(R.id.et_sms_code, server.smsCode("13900000002"))
        modify.tap(R.id.btn_ensure)
        toast("修改成功")
        assertTrue(modify.isFinishing)
        assertEquals("13900000002", serverUser().mobile)
    }

    @Test
    fun bindPhone() {
        logInWithWeixin()
        val safe = launch(AccountSafeActivity::class.java).get()
        val bind = safe.open(R.id.tv_bind_phone, BindPhoneActivity::class.java)
        // The code button starts disabled while the phone field is empty and is enabled once a
        // number is typed.
        assertFalse(bind.findViewById<View>(R.id.tv_get_code).isEnabled)
        // Registering this number first makes the server refuse it. The button stays enabled after
        // that refusal, so another number can be tried.
        register(server, "13900000002")
        bind.type(R.id.et_phone, "13900000002")
        assertTrue(bind.findViewById<View>(R.id.tv_get_code).isEnabled)
        bind.tap(R.id.tv_get_code)
        toast("该手机号已注册")
        assertTrue(bind.findViewById<View>(R.id.tv_get_code).isEnabled)
        bind.type(R.id.et_phone, phone)
        bind.askCode(R.id.tv_get_code)
        // Advancing the clock on another thread runs the countdown tick off the main thread. The
        // text change is posted to the main looper, so the button still reads "60s" until later(0)
        // idles the looper without moving time.
        thread { clock.advanceTimeBy(1, TimeUnit.SECONDS) }.join() // a tick on a computation thread
        assertEquals("60s", bind.text(R.id.tv_get_code))           // shows only through the main thread
        later(0)
        assertEquals("59s", bind.text(R.id.tv_get_code))
        bind.type(R.id.et_sms_code, server.smsCode(phone))
        bind.type(R.id.et_password, "secret1")
        // Binding sends the phone, its code and a login password together.
        bind.tap(R.id.btn_ensure)
        toast("修改成功")
        assertTrue(bind.isFinishing)
        assertEquals(phone, serverUser().mobile)
        // Logging in with that phone and password reaches the same account, which still has the
        // nickname from the weixin login.
        assertEquals("wx", logIn(phone, "secret1").nickname)
    }

    @Test
    fun accountSafety() {
        logInWithWeixin()
        val safe = launch(AccountSafeActivity::class.java).get()
        // For a weixin-only account, the bind-phone row is shown and the modify-phone row is
        // hidden. Only the weixin entry carries a different label, and it is disabled.
        assertEquals(View.VISIBLE, safe.findViewById<View>(R.id.tv_bind_phone).visibility)
        assertEquals(View.GONE, safe.findViewById<View>(R.id.tv_modify_phone).visibility)
        assertEquals(listOf("+绑定", "已绑定", "+绑定"), listOf(R.id.tv_qq, R.id.tv_weixin, R.id.tv_weibo).map { safe.text(it) })
        assertFalse(safe.findViewById<View>(R.id.tv_weixin).isEnabled)

        // loginAs replaces the saved user with a phone account; a new screen is launched so that
        // it reads this user.
        loginAs(server, phone)
        val bound = launch(AccountSafeActivity::class.java).get()
        assertEquals(View.GONE, bound.findViewById<View>(R.id.tv_bind_phone).visibility)
        assertEquals(listOf("+绑定", "+绑定", "+绑定"), listOf(R.id.tv_qq, R.id.tv_weixin, R.id.tv_weibo).map { bound.text(it) })
        bound.tap(R.id.tv_modify_password)
        assertEquals(ModifyPasswordActivity::class.java.name, started())
        bound.tap(R.id.tv_modify_phone)
        // The modify-phone row starts its screen with the "type" extra set to 1; only the extra is
        // checked here.
        assertEquals(1, nextStarted()!!.getIntExtra("type", 0))
    }
}
