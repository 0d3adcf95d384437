/*
 * Bottom dialog that offers logout, closing the app, or cancel. Clicks on the three views arrive
 * through one throttled stream bound to the dialog's lifecycle. Logout first calls the server.
 * Only when that call emits does it clear the push alias, the cached user, and stored cookies,
 * flag MineFragment to refresh, close SettingActivity and dismiss. The push-alias callback keeps
 * retrying failed alias updates once per second.
 */
package com.selvitec.mall.dialog

import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.hn.library.dialog.BottomDialog
import com.hn.library.extension.getRefreshMap
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.util.HnAppManager
import com.hn.library.util.ToastUtils
import com.hn.library.util.Utils
import com.selvitec.mall.R
import com.selvitec.mall.activity.SettingActivity
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.fragment.MineFragment
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**推出登录**/
class ExitDialog : BottomDialog() {
    /**别名的回调**/
    private val mAliasCallback = TagAliasCallback { code, alias, _ ->
        when (code) {
            // Code 0 means the alias was set, and nothing more happens; any other code schedules
            // setAlias again with the same alias after one second, repeating until JPush returns
            // 0.
            0 -> {

            }
            else ->
                Observable.timer(1, TimeUnit.SECONDS)
                        .subscribeSafe { this.setAlias(alias) }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mTvExit = getView()!!.findViewById(R.id.tv_exit) as TextView
        val mTvCloseApp = getView()!!.findViewById(R.id.tv_close_app) as TextView
        val mTvCancle = getView()!!.findViewById(R.id.tv_cancle) as TextView
        // The stream emits the clicked view, and bindToLifecycle ends the subscription with the
        // dialog.
        setThrottleClickListener(mTvExit, mTvCloseApp, mTvCancle)
                .bindToLifecycle(this)
                .subscribeSafe {
                    // The emitted view is matched against fresh findViewById lookups of the same
                    // ids, which return the same view instances captured above.
                    when (it) {
                        //退出登录
                        getView()!!.findViewById<TextView>(R.id.tv_exit) -> logout()
                        //关闭应用程序
                        getView()!!.findViewById<TextView>(R.id.tv_close_app) -> {
                            HnAppManager.getInstance().exit()
                            dismiss()
                        }
                        //取消
                        getView()!!.findViewById<TextView>(R.id.tv_cancle) -> {
                            dismiss()
                        }
                    }
                }
    }

    /**
     * 退出登录
     */
    private fun logout() {
        val observable = HttpUtils.api
                .logout()
                .compose(ApiTransformer(this))

        // The cleanup runs only inside this subscriber, so local logout state changes only after
        // the logout call emits a result.
        observable.subscribeSafe {
            ToastUtils.showShort(getString(R.string.exit_login_success))
            //告诉我的页面刷新数据
            getRefreshMap().put(MineFragment::class.java.simpleName, true)
            //取消alias别名
            setAlias("")
            // This must run so userLoginAction sees an empty userId and routes later gated actions
            // to login.
            UserConfig.clearUserInfo()
            //清理cookie
            SharedPrefsCookiePersistor(Utils.getContext()).clear()
            //关闭设置页面
            HnAppManager.getInstance().finishActivity(SettingActivity::class.java)
            //关闭推出登录的页面
            dismiss()
        }
    }

    override fun getViewLayoutId(): Int = R.layout.dialog_exit_layout


    /**
     * 给用户设置别名
     */
    fun setAlias(alias: String) {
        // Tags are passed as null, and the result of each call is reported to mAliasCallback,
        // which drives the retry loop.
        JPushInterface.setAliasAndTags(Utils.getContext(), alias, null, mAliasCallback)
    }
}
