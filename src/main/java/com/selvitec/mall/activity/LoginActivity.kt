/*
 * Handles sign-in either by phone number and password or by QQ, WeChat or Weibo authorization, and
 * sends register and forgot-password taps to their own screens. initListener dispatches throttled
 * clicks from six views. The phone path checks input in inputOk before calling the login API. The
 * social path asks UMShareAPI for the user's platform profile and posts it to the oauth API. Both
 * paths end in handleLoginSuccess, which saves the user, sets MineFragment's refreshMap entry to
 * true, requests a push alias and closes the screen.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.view.View
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.refreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.RegexUtils
import com.hn.library.util.ToastUtils
import com.selvitec.mall.R
import com.selvitec.mall.bean.UserInfoBean
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.fragment.MineFragment
import com.selvitec.mall.http.HttpUtils
import com.selvitec.mall.util.trimText
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_login.*
import java.util.concurrent.TimeUnit

/**\
 * 登录
 */
class LoginActivity : TitleActivity() {

    override fun initTitle() {
        setTitleText("登录")
        setSubTitleText("注册")
        subTitleView.visibility = View.VISIBLE
    }

    override fun initListener() {
        super.initListener()
        val views = arrayOf<View>(subTitleView, btn_login, btn_forget, tv_login_qq, tv_login_weixin, tv_login_weibo)
        // Clicks are throttled and the subscription is bound to the activity lifecycle; the when
        // matches the emitted view by identity, so only views in the array can reach it.
        views.setThrottleClickListener().bindToLifecycle(this).subscribeSafe {

            when (it) {
                subTitleView -> stepToRegister()     //注册
                btn_login -> doLogin()               //登录
                btn_forget -> stepToForgetPassword()  //忘记密码
                tv_login_qq -> getPlatformInfo(SHARE_MEDIA.QQ)
                tv_login_weixin -> getPlatformInfo(SHARE_MEDIA.WEIXIN)
                tv_login_weibo -> getPlatformInfo(SHARE_MEDIA.SINA)
            }
        }
    }


    /**
     * Nothing is sent unless inputOk passes; the request reads the fields again, so it sends the
     * same trimmed text that was just validated.
     */
    private fun doLogin() {
        if (inputOk()) {
            HttpUtils.api
                    .login(et_phone.trimText(), et_sms_code.trimText())
                    .compose(ApiTransformer(this@LoginActivity))
                    .subscribeSafe {
                        handleLoginSuccess(it)
                    }
        }
    }

    /**
     * Shared end of both login paths; finish runs right after the alias request starts, so
     * mAliasCallback may still fire after the screen closes.
     */
    private fun handleLoginSuccess(userInfo: UserInfoBean) {
        //保存用户信息
        UserConfig.saveUserInfo(userInfo)
        refreshMap[MineFragment::class.java.simpleName] = true
        //设置为新增设备标示
        setAlias(userInfo.userId)
        finish()
    }

    /**
     * 设置标示
     */
    internal fun setAlias(alias: String) {
        // Tags are passed as null, so only the alias is set; the result goes to mAliasCallback.
        JPushInterface.setAliasAndTags(this, alias, null, mAliasCallback)
    }
    /**
     * On any nonzero code the same alias is retried after one second, with no retry limit; only
     * code 0 ends the loop.
     */
    private val mAliasCallback = TagAliasCallback { code, alias, tags ->
        if (code != 0) {
            //极光设置失败进行重新设置
            Observable.timer(1, TimeUnit.SECONDS).subscribeSafe {
                setAlias(alias)
            }
        }
    }

    private fun stepToRegister() {
        startActivity(Intent(this, RegisterActivity::class.java))
    }

    private fun stepToForgetPassword() {
        startActivity(Intent(this, ForgetPasswordActivity::class.java))
    }

    /**
     * 获取第三方平台信息
     */
    private fun getPlatformInfo(media: SHARE_MEDIA) {
        // The result arrives in mUMAuthListener, which depends on onActivityResult forwarding to
        // UMShareAPI.
        UMShareAPI.get(this).getPlatformInfo(this, media, mUMAuthListener)
    }

    private fun doThirdLogin(oauth: String, nickname: String, headPic: String, openid: String, sex: String) {
        // Keys are the server field names, so head_pic stays snake_case while the parameter is
        // headPic.
        val params = mapOf("oauth" to oauth, "nickname" to nickname, "head_pic" to headPic, "openid" to openid, "sex" to sex)
        HttpUtils.api
                .oauth(params)
                .compose(ApiTransformer(this))
                .subscribeSafe {
                    handleLoginSuccess(it)
                }

    }

    private val mUMAuthListener = object : UMAuthListener {
        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
            // Each branch fills the four values and yields sex: only the gender value 男 maps to
            // "1", and anything else, including a missing gender, maps to "2".
            var oauth: String? = null;var nickname: String? = null;var headPic: String? = null;var openid: String? = null;
            //平台判断
            val sex = when (platform) {
                SHARE_MEDIA.QQ -> {
                    oauth = "qq"
                    nickname = data["screen_name"]
                    headPic = data["profile_image_url"]
                    openid = data["openid"]
                    if ("男" == data["gender"]) "1" else "2"
                }
                SHARE_MEDIA.WEIXIN -> {
                    oauth = "weixin"
                    nickname = data["screen_name"]
                    headPic = data["profile_image_url"]
                    // For WeChat the unionid, not the openid, is sent as openid.
                    openid = data["unionid"]
                    if ("男" == data["gender"]) "1" else "2"
                }
                SHARE_MEDIA.SINA -> {
                    oauth = "sina"
                    nickname = data["screen_name"]
                    headPic = data["profile_image_url"]
                    openid = data["id"]
                    if ("男" == data["gender"]) "1" else "2"
                }
                else -> null
            }
            // Any null or empty value returns silently with no toast; an unlisted platform gives a
            // null sex and stops here, which is why the !! calls below cannot throw.
            if (oauth.isNullOrEmpty() || nickname.isNullOrEmpty() || headPic.isNullOrEmpty() || openid.isNullOrEmpty() || sex.isNullOrEmpty()) return

            doThirdLogin(oauth!!, nickname!!, headPic!!, openid!!, sex!!)
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            // The cause t is not shown to the user.
            ToastUtils.showShort("登录失败")

        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            ToastUtils.showShort("登录已取消")
        }
    }

    /**
     * Nothing to load; the screen only waits for input.
     */
    override fun loadData() {

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding, authorization started in getPlatformInfo would not report back
        // to mUMAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false; for example,
     * an empty phone with an empty password reports only the phone.
     */
    private fun inputOk(): Boolean {
        val phone = et_phone.trimText()
        val code = et_sms_code.trimText()
        if (phone.isEmpty()) {
            ToastUtils.showShort("请输入手机号码")
            return false
        }
        if (code.isEmpty()) {
            ToastUtils.showShort("请输入密码")
            return false
        }
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort("请输入正确的手机号码")
            return false
        }
        // The trimmed password must be 6 to 20 characters: 5 fails, while 6 and 20 pass.
        if (code.length < 6 || code.length > 20) {
            ToastUtils.showShort("密码应该是6-20位字母、数字或符号和密码")
            return false
        }
        return true
    }

    override fun getContentLayoutId(): Int = R.layout.activity_login
}
