/*
 * Handles errors for Rx subscriptions by showing a toast chosen by exception type. Parse errors
 * and network errors get fixed messages. An ApiException with code 10000 first starts a
 * LoginActivity by class name within the app's package. Any ApiException with a non-empty msg then
 * shows that msg. Anything else is logged with its stack trace.
 */
package com.hn.library.http

import android.content.ComponentName
import android.content.Intent
import com.google.gson.JsonSyntaxException
import com.hn.library.util.LogUtils
import com.hn.library.util.ToastUtils
import com.hn.library.util.Utils
import org.json.JSONException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

val gErr: (Throwable) -> Unit = { t: Throwable ->
    when (t) {
        is JSONException,
        is JsonSyntaxException -> ToastUtils.showShortSafe("服务器数据异常")
        is SocketTimeoutException -> ToastUtils.showShortSafe("链接超时，请检查网络")
        is ConnectException,
        is UnknownHostException -> ToastUtils.showShortSafe("链接超时，请检查网络")
        is ApiException -> {
            if (t.code == 10000) {
                val intent = Intent()
                // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                // activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.component = ComponentName(Utils.getContext().packageName, "com.selvitec.mall.activity.LoginActivity")
                Utils.getContext().startActivity(intent)
            }
            if (t.msg.isNotEmpty()) {
                ToastUtils.showShort(t.msg)
            }
        }
        else -> {
            LogUtils.e("请求接口异常:${t.message}")
            t.printStackTrace()
        }
    }
}
