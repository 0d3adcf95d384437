/*
 * Base for the app's activities. onCreate registers the activity with HnAppManager, makes the
 * status bar translucent, then runs the setup hooks in a fixed order, with loadData last. onResume
 * reloads once when refreshMap holds true under the class's simple name, and onDestroy unregisters
 * the activity from HnAppManager. Helpers show a single tracked progress dialog and two kinds of
 * HnAlertDialog through the support fragment manager.
 */
package com.hn.library.basemvc

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.hn.library.R
import com.hn.library.dialog.HnAlertDialog
import com.hn.library.dialog.HnProgressDialog
import com.hn.library.extension.refreshMap
import com.hn.library.util.HnAppManager
import com.hn.library.util.Utils

/**
 * 所有Activity的基类：onCreate 依次调用 initBeforeSetContentView、setContentView(getRootLayoutId())、
 * afterSetContentView、initListener、loadData
 */
abstract class BaseActivity : AppCompatActivity() {

    //状态栏是否已设为透明（内容延伸到状态栏下）
    protected var mResult = false

    /**
     * The progress dialog now on screen, or null; showProgressDialog replaces it and
     * hideProgressDialog clears it.
     */
    private var mProgressDialog: HnProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with removeActivity in onDestroy, so HnAppManager holds each activity between its
        // creation and destruction.
        HnAppManager.getInstance().addActivity(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Set right after adding the flag, so mResult is already true when any subclass hook runs.
        mResult = true
        initBeforeSetContentView()
        // Hooks called before this line run with no content view; hooks called after it can look
        // up views in the layout.
        setContentView(getRootLayoutId())
        afterSetContentView(savedInstanceState)
        initListener()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Another screen asked for this one to reload when it comes back.
        if (refreshMap[javaClass.simpleName] == true) {
            // Cleared before reloading, so one request causes exactly one reload.
            refreshMap[javaClass.simpleName] = false
            // Screens that implement LoadingView reload through reLoad; all others call loadData
            // again.
            if (this is LoadingView) reLoad() else loadData()
        }
    }

    override fun onDestroy() {
        HnAppManager.getInstance().removeActivity(this)
        super.onDestroy()
    }

    open fun initBeforeSetContentView() {}

    abstract fun getRootLayoutId(): Int

    open fun afterSetContentView(savedInstanceState: Bundle?) {}

    open fun initListener() {}

    abstract fun loadData()

    fun showProgressDialog(msg: String = "正在加载中...") {
        // Dismisses any earlier dialog first, so at most one progress dialog is tracked.
        hideProgressDialog()
        mProgressDialog = HnProgressDialog().apply { mMessage = msg }
        mProgressDialog!!.show(supportFragmentManager, "progress")
    }

    fun hideProgressDialog() {
        // dismissAllowingStateLoss does not throw if the activity's state has already been saved.
        mProgressDialog?.dismissAllowingStateLoss()
        mProgressDialog = null
    }

    //确认对话框：确定时回调 rightClick（或 onPositiveClick），取消时关闭
    fun showEnsureDialog(msg: String, onPositiveClick: ((HnAlertDialog) -> Unit)? = null, rightClick: ((HnAlertDialog) -> Unit)? = null) {
        // When both callbacks are given, rightClick is used and onPositiveClick is ignored; with
        // neither, the positive button gets a null listener.
        HnAlertDialog.Builder()
                .setMessage(msg)
                .setNegativeButton("取消") { it.dismiss() }
                .setPositiveButton("确定", listener = rightClick ?: onPositiveClick)
                .create()
                .show(supportFragmentManager, "ensure")
    }

    //带标题的对话框，颜色为 0 时用默认颜色
    fun showTitleDialog(title: String, msg: String, rightText: String = "确定", rightColor: Int = 0,
                        leftText: String = "取消", leftColor: Int = 0,
                        leftClick: (HnAlertDialog) -> Unit = { it.dismiss() }, rightClick: (HnAlertDialog) -> Unit) {
        // leftClick defaults to just closing the dialog; rightClick has no default and must be
        // given.
        HnAlertDialog.Builder()
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(leftText, if (leftColor == 0) Utils.getColor(R.color.c_666) else leftColor, leftClick)
                .setPositiveButton(rightText, if (rightColor == 0) Utils.getColor(R.color.colorPrimary) else rightColor, rightClick)
                .create()
                .show(supportFragmentManager, "title")
    }
}
