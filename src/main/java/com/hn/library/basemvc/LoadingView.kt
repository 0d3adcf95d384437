/*
 * Defines what a screen with a loading mask must provide and supplies its shared error handling.
 * loadErr shows a message that depends on the error type and switches the mask to an error or
 * no-network page, unless content is already showing. pageLoadErr adds two steps for paged lists:
 * it ends the pull and moves the page back.
 */
package com.hn.library.basemvc

import android.content.ComponentName
import android.content.Intent
import com.google.gson.JsonSyntaxException
import com.hn.library.http.ApiException
import com.hn.library.loadstate.LoadingLayout
import com.hn.library.refresh.PtrFrameLayout
import com.hn.library.util.LogUtils
import com.hn.library.util.ToastUtils
import com.hn.library.util.Utils
import org.json.JSONException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 带蒙版的View的接口
 */
interface LoadingView {
    //当前页面加载的状态
    fun getLoadStatus(): Int
    //蒙版的setStatus
    fun setLoadStatus(status: Int)
    //获取蒙版对象
    fun getLoadingView(): LoadingLayout
    //加载数据
    fun loadData()
    //重新加载
    fun reLoad() {
        // By default a retry is just another loadData call.
        loadData()
    }

    /**
     * A failed page load: ends the pull and handles the error as [loadErr] does; returns the page to
     * ask for next, the failed one again (a later page was advanced before its request).
     */
    fun pageLoadErr(throwable: Throwable, page: Int, refresh: PtrFrameLayout): Int {
        // Ends the pull indicator before the error itself is handled.
        refresh.refreshComplete(false)
        loadErr(throwable)
        // Example: a failed page 3 gives 2, so the next load-more asks for page 3 again; page 1 is
        // never advanced, so it stays 1.
        return if (page > 1) page - 1 else page
    }

    //请求出错时的处理，内容已显示(状态为0)时不切换蒙版状态
    val loadErr: (Throwable) -> Unit
        get() = { throwable: Throwable ->
            if (throwable is JSONException || throwable is JsonSyntaxException) {
                // For malformed responses the message is shown, but the mask goes to Error only
                // when content is not already showing, so a failed later page keeps the list on
                // screen.
                ToastUtils.showShortSafe("服务器数据异常")
                if (getLoadStatus() != LoadingLayout.Success) {
                    setLoadStatus(LoadingLayout.Error)
                }
            } else if (throwable is SocketTimeoutException) {
                // Timeouts here, and refused or unresolved connections below, share the same
                // message and the No_Network state.
                ToastUtils.showShortSafe("链接超时，请检查网络")
                if (getLoadStatus() != LoadingLayout.Success) {
                    setLoadStatus(LoadingLayout.No_Network)
                }
            } else if (throwable is ConnectException || throwable is UnknownHostException) {
                ToastUtils.showShortSafe("链接超时，请检查网络")
                if (getLoadStatus() != LoadingLayout.Success) {
                    setLoadStatus(LoadingLayout.No_Network)
                }

            } else if (throwable is ApiException) {//错误码10000跳转登陆页面
                if (throwable.code == 10000) {
                    val intent = Intent()
                    // The intent is started from Utils.getContext() with FLAG_ACTIVITY_NEW_TASK,
                    // which Android requires when the starting context is not an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.component = ComponentName(Utils.getContext().packageName
                            , "com.selvitec.mall.activity.LoginActivity")
                    Utils.getContext().startActivity(intent)
                }
                // The server's message is shown only when it is non-empty; the mask still goes to
                // Error below either way.
                if (throwable.msg.isNotEmpty()) {
                    ToastUtils.showShort(throwable.msg)
                }
                if (getLoadStatus() != LoadingLayout.Success) {
                    setLoadStatus(LoadingLayout.Error)
                }
            } else {
                // Other errors are logged and, unless content is showing, give the error page
                // with its retry.
                LogUtils.e("请求接口异常:" + throwable.message)
                throwable.printStackTrace()
                if (getLoadStatus() != LoadingLayout.Success) {
                    setLoadStatus(LoadingLayout.Error)
                }
            }
        }
}
