/*
 * Tests the login, register and forgotten-password screens against the fresh server, plus
 * third-party login driven by UMShareAPI profiles. Each test types into the fields, taps with the
 * throttle-clearing tap and waits for a toast or for the screen to finish. It then checks the
 * local UserConfig, the mine tab's reload flag or the push alias against the server's user.
 * Registration and password reset are confirmed by logging in again with the new credentials.
 * After every test, resetProfiles clears all platform profiles, so a test always starts with none
 * set.
 */
package com.selvitec.mall.account

import android.view.View
import com.hn.library.extension.refreshMap
import com.selvitec.mall.R
import com.selvitec.mall.activity.ForgetPasswordActivity
import com.selvitec.mall.activity.LoginActivity
import com.selvitec.mall.activity.RegisterActivity
import com.selvitec.mall.bean.UserInfoBean
import com.selvitec.mall.call
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.idleUntil
import com.selvitec.mall.launch
import com.selvitec.mall.nextStarted
import com.selvitec.mall.register
import com.hn.library.basemvc.WebActivity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J01 log in, J02 third-party log in, J03 register, J04 forgotten password. */
class LoginTest : ScreenTest() {
    /**
     * Clears the profile for every SHARE_MEDIA value, so thirdPartyLogIn's first tap, made with no
     * profile set, always fails.
     */
    @After
    fun resetProfiles() = SHARE_MEDIA.values().forEach { UMShareAPI.setProfile(it, null) }

    @Test
    fun logIn() {
        register(server, phone)
        val login = launch(LoginActivity::class.java).get()
        login.type(R.id.et_phone, phone)
        // On this screen the password is typed into et_sms_code.
        login.type(R.id.et_sms_code, "secret1")
        login.tap(R.id.btn_login)
        // Success finishes the screen. The saved user id must then match the server's user, the
        // mine tab must be flagged for reload, and the push alias must equal the user id.
        idleUntil { login.isFinishing }
        val id = serverUser().userId
        assertEquals(id, UserConfig.userId)
        assertEquals(phone, UserConfig.mobile)
        assertEquals(true, refreshMap["MineFragment"])
        assertEquals(id, login.getSharedPreferences("jpush", 0).getString("alias", null))
    }

    @Test
    fun logInChecksAndRefusal() {
        register(server, phone)
        val login = launch(LoginActivity::class.java).get()
        // The refusals run in order: empty phone, empty password, a seven-digit phone, a
        // five-character password, and finally a well-formed but wrong password.
        login.refuses(R.id.et_phone, R.id.et_sms_code, R.id.btn_login,
                Triple("", "secret1", "请输入手机号码"),
                Triple(phone, "", "请输入密码"),
                Triple("1380000", "secret1", "请输入正确的手机号码"),
                Triple(phone, "12345", "密码应该是6-20位字母、数字或符号和密码"),
                Triple(phone, "wrong-pw", "密码错误"))
        assertFalse(login.isFinishing)
        // No case logged in, so no user id was saved.
        assertEquals("", UserConfig.userId)
    }

    @Test
    fun thirdPartyLogIn() {
        // With no profile set, the QQ button ends in a failure toast and the screen stays open.
        val login = launch(LoginActivity::class.java).get()
        login.tap(R.id.tv_login_qq)
        toast("登录失败")
        assertFalse(login.isFinishing)

        val buttons = mapOf(SHARE_MEDIA.QQ to R.id.tv_login_qq, SHARE_MEDIA.WEIXIN to R.id.tv_login_weixin,
                SHARE_MEDIA.SINA to R.id.tv_login_weibo)
        for ((platform, button) in buttons) {
            // One map holds openid, unionid and id together, so the same profile serves all three
            // platforms. The nickname embeds the platform's name so each round's user can be told
            // apart.
            UMShareAPI.setProfile(platform, mapOf("screen_name" to "nick $platform", "profile_image_url" to "/head.png",
                    "openid" to "qq1", "unionid" to "wx1", "id" to "wb1", "gender" to "男"))
            // Each round needs a new login screen, because the previous one finished.
            val screen = launch(LoginActivity::class.java).get()
            screen.tap(button)
            idleUntil { screen.isFinishing }
            val user = serverUser()
            assertEquals("nick $platform", user.nickname)
            assertEquals(user.userId, UserConfig.userId)
            // The user is bound only to the platform used; for WEIXIN the expected list is false,
            // true, false.
            assertEquals(listOf(platform == SHARE_MEDIA.QQ, platform == SHARE_MEDIA.WEIXIN, platform == SHARE_MEDIA.SINA),
                    listOf(user.bindQqStatus == 1, user.bindWeixinStatus == 1, user.bindSinaStatus == 1))
        }
    }

    @Test
    fun registerFromLogIn() {
        val login = launch(LoginActivity::class.java).get()
        // The login screen's subtitle button starts registration.
        val reg = login.open(R.id.tv_subTitle, RegisterActivity::class.java)
        reg.type(R.id.et_phone, phone)
        // While the countdown runs, the code button is disabled.
        reg.askCode(R.id.tv_get_sms_code)
        assertFalse(reg.findViewById<View>(R.id.tv_get_sms_code).isEnabled)
        // Sixty clock seconds end the countdown, which restores the button's text and enables it
        // again.
        later(60)
        assertEquals("获取验证码", reg.text(R.id.tv_get_sms_code))
        assertTrue(reg.findViewById<View>(R.id.tv_get_sms_code).isEnabled)

        // One case types the code and password, taps confirm and waits for the success toast.
        reg.refuses(R.id.et_sms_code, R.id.et_password, R.id.btn_ensure, Triple(server.smsCode(phone), "secret1", "注册成功"))
        assertTrue(reg.isFinishing)
        // Registering does not log in: no user id is saved, yet the account accepts a login.
        assertEquals("", UserConfig.userId)
        assertEquals(phone, logIn(phone, "secret1").mobile)
    }

    @Test
    fun registerChecksAndAgreementPage() {
        val reg = launch(RegisterActivity::class.java).get()
        // The code button checks the phone first, first an empty one and then a five-digit one,
        // each with its own toast.
        reg.tap(R.id.tv_get_sms_code)
        toast("请输入手机号码")
        reg.type(R.id.et_phone, "12345")
        reg.tap(R.id.tv_get_sms_code)
        toast("请输入正确的手机号码")
        reg.type(R.id.et_phone, phone)
        reg.refuses(R.id.et_sms_code, R.id.et_password, R.id.btn_ensure,
                Triple("", "secret1", "请输入短信验证码"),
                Triple("1234", "", "请输入密码"),
                Triple("1234", "12345", "密码应该是6-20位字母、数字或符号和密码"))
        // Unticking the agreement box blocks input that is otherwise valid. Ticking it again lets
        // the request reach the server, which refuses the made-up code "1234".
        reg.tap(R.id.cb_agree)
        reg.refuses(R.id.et_sms_code, R.id.et_password, R.id.btn_ensure, Triple("1234", "secret1", "请阅读并同意注册协议或服务条款"))
        reg.tap(R.id.cb_agree)
        reg.tap(R.id.btn_ensure)
        toast("验证码错误")
        assertFalse(reg.isFinishing)

        // The protocol link opens WebActivity with the agreement page in its "url" extra.
        reg.tap(R.id.tv_protocol)
        val page = nextStarted()!!
        assertEquals(WebActivity::class.java.name, page.component!!.className)
        assertEquals("http://shop.example/Api/User/agreement", page.getStringExtra("url"))
    }

    @Test
    fun resetForgottenPassword() {
        register(server, phone)
        val login = launch(LoginActivity::class.java).get()
        val forget = login.open(R.id.btn_forget, ForgetPasswordActivity::class.java)
        // The code request is refused for a number that was never registered.
        forget.type(R.id.et_phone, "13900000009")
        forget.tap(R.id.tv_get_sms_code)
        toast("该手机号未注册")

        forget.type(R.id.et_phone, phone)
        forget.askCode(R.id.tv_get_sms_code)
        // The reset succeeds, and afterwards only the new password is used to log in.
        forget.refuses(R.id.et_sms_code, R.id.et_password, R.id.btn_ensure, Triple(server.smsCode(phone), "newpass1", "操作成功"))
        assertTrue(forget.isFinishing)
        assertEquals(phone, logIn(phone, "newpass1").mobile)
    }
}
