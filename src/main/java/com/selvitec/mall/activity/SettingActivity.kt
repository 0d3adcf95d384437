/*
 * Settings screen: it shows the cache size and the app version, and sends throttled taps to four
 * actions: changing the password, clearing the cache, checking for a new version and opening the
 * logout dialog. A notification switch is kept in step with a stored "IS_OPEN_NOTIFACATION" flag
 * and with JPush. onResume sets the switch from the flag, and the switch listener writes the flag
 * back and stops or resumes push. The version check compares the server's version name with the
 * installed one and starts the update service only when the server's is newer.
 */
package com.selvitec.mall.activity

import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.hn.library.basemvc.TitleActivity
import com.hn.library.extension.setThrottleClickListener
import com.hn.library.http.ApiTransformer
import com.hn.library.http.subscribeSafe
import com.hn.library.update.HnAppUpdateService
import com.hn.library.util.CleanUtils
import com.hn.library.util.LogUtils
import com.hn.library.util.SPUtils
import com.hn.library.util.ToastUtils
import com.hn.library.util.Utils
import com.hn.library.util.startAppActivity
import com.selvitec.mall.R
import com.selvitec.mall.config.UserConfig
import com.selvitec.mall.dialog.ExitDialog
import com.selvitec.mall.http.HttpUtils
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * SettingActivity
 * 设置
 */
class SettingActivity : TitleActivity(){
    override fun initTitle() {
        setTitleText(getString(R.string.set))
    }
    override fun loadData() {
        // The cache size is read once here, and clearCache reads it again after clearing.
        findViewById<TextView>(R.id.tv_cache).text = CleanUtils.getTotalCacheSize(this)
        findViewById<TextView>(R.id.tv_version).text = Utils.getAppVersionName()
    }

    override fun initListener() {
        super.initListener()
        setThrottleClickListener(findViewById<TextView>(R.id.tv_account_safe),
                findViewById<RelativeLayout>(R.id.rl_clear_cache),
                findViewById<LinearLayout>(R.id.rl_version_update),
                findViewById<Button>(R.id.btn_logout))
                .bindToLifecycle(this)
                .subscribeSafe {
                    // Each clicked view is matched against fresh findViewById lookups, which
                    // return the same view instances as the ones passed to the click listener.
                    when (it) {
                        // Password change runs inside UserConfig.userLoginAction rather than
                        // opening the screen directly.
                        findViewById<TextView>(R.id.tv_account_safe) -> UserConfig.userLoginAction {
                            startAppActivity(ModifyPasswordActivity::class.java)
                        }
                        findViewById<RelativeLayout>(R.id.rl_clear_cache) -> clearCache()
                        findViewById<LinearLayout>(R.id.rl_version_update) -> checkVersion()
                        findViewById<Button>(R.id.btn_logout) -> {
                            val dialog = ExitDialog()
                            dialog.show(supportFragmentManager, "exit")
                        }
                    }
                }

        // Setting isChecked in code, as setNotificationListener does, also fires this listener
        // when the value changes.
        findViewById<Switch>(R.id.sw_remind).setOnCheckedChangeListener { switch , isChecked ->
            LogUtils.i("mj","22222222222")
            // With no user id, toggling neither saves the flag nor touches push, and onResume
            // forces the switch back to checked.
            if(UserConfig.userId.isEmpty()) return@setOnCheckedChangeListener
            LogUtils.i("mj","1111111111")
            if(isChecked){
                SPUtils.getInstance().put("IS_OPEN_NOTIFACATION",true)
                // Push is resumed only if JPush reports it stopped, so turning the switch on
                // repeatedly does not resume it again.
                if(JPushInterface.isPushStopped(this)){
                    JPushInterface.resumePush(Utils.getContext())
                }
            }else{
                SPUtils.getInstance().put("IS_OPEN_NOTIFACATION",false)
                JPushInterface.stopPush(Utils.getContext())
            }
        }
    }

    /**
     * clearCache
     * 清除缓存
     */
    private fun clearCache() {
        showEnsureDialog(getString(R.string.are_you_clear_cache),
                rightClick = {
                    it.dismiss()
                    CleanUtils.cleanAllCache()
                    findViewById<TextView>(R.id.tv_cache).text = CleanUtils.getTotalCacheSize(this)
                })
    }

    /**
     * checkVersion
     * 检查新版本
     */
    private fun checkVersion() {
        HttpUtils.api.getVersionInfo(0)
                .compose(ApiTransformer(this))
                .subscribeSafe { data ->
                    val downLoadUrl = data.url
                    val serviceVersion = data.versionname
                    //判断是否要升级 (each part padded, so 1.0.10 ranks above 1.0.3)
                    val padded = { v: String -> v.toLowerCase().split(".").joinToString(".") { it.padStart(10, '0') } }
                    // Only a strictly greater server version shows the update dialog; an equal or
                    // lower one shows the "already new" toast.
                    if (padded(serviceVersion).compareTo(padded(Utils.getAppVersionName())) > 0) {
                        showTitleDialog(getString(R.string.hint), getString(R.string.new_version_update_hint), getString(R.string.sure_update),
                                rightClick = {
                                    it.dismiss()
                                    startService(
                                            Intent(this, HnAppUpdateService::class.java)
                                                    .putExtra("downLoadUrl", downLoadUrl))
                                })
                    } else
                        ToastUtils.showShort(getString(R.string.new_version))
                }
    }

    override fun getContentLayoutId() = R.layout.activity_setting
    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the switch matches the stored flag after returning from
        // other screens.
        setNotificationListener()
    }


    fun setNotificationListener(){
        if(UserConfig.userId.isEmpty()){
            findViewById<Switch>(R.id.sw_remind).isChecked = true
        }else{
            // The flag defaults to true, so a logged-in user who never toggled the switch sees
            // notifications as on.
            val isOpenNotification=  SPUtils.getInstance().getBoolean("IS_OPEN_NOTIFACATION",true)
            findViewById<Switch>(R.id.sw_remind).isChecked = isOpenNotification
            LogUtils.i("mj","333333333333")
        }
        LogUtils.i("mj","44444444444444")
    }


}
