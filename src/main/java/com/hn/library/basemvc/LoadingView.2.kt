package com.hn.library.basemvc

import com.google.gson.JsonParseException
import com.hn.library.http.ApiCodeException
import com.hn.library.loadstate.HnLoadingLayout
import com.hn.library.loadstate.LoadingLayout
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException

const val JSON_EXCEPTION_ERROR_MSG = "服务器数据异常"
const val CONNECT_EXCEPTION_ERROR_MSG = "链接超时，请检查网络"
const val SOCKET_TIMEOUT_EXCEPTION_ERROR_MSG = "链接超时，请检查网络"
/**
 * Contract for a page whose content area shows loading, empty and error states; implementers own
 * the status value and the error text.
 */
interface LoadingView {
    fun getLoadingView(): LoadingLayout
    fun getLoadStatus(): Int
    fun setLoadStatus(status: Int)
    fun reLoad()
    fun initData()
    /**
     * Status is set before the text so the error page is showing when its message is filled in; a
     * null or empty message falls back to a text chosen by code.
     */
    fun showErrorData(code: Int = HnLoadingLayout.ERROR, message: String? = null) {
        setLoadStatus(code)
        var loadErrorMessage = message
        if (loadErrorMessage.isNullOrEmpty()) {
            loadErrorMessage = when (code) {
                HnLoadingLayout.ERROR -> JSON_EXCEPTION_ERROR_MSG
                HnLoadingLayout.UNLOGIN -> "请先登录"
                HnLoadingLayout.NO_NET -> "网络连接不可用"
                else -> "加载失败"
            }
        }
        getLoadingView().setErrorText(loadErrorMessage)
    }

    /**
     * A new lambda is built on each read; it maps a failed request to a status and message, so
     * network failures show NO_NET and HTTP UNLOGIN or FORCE_LOGOUT both show UNLOGIN.
     */
    val loadErr: (Throwable) -> Unit
        get() = {
            when (it) {
                is JsonParseException -> showErrorData(message = JSON_EXCEPTION_ERROR_MSG)
                is ConnectException -> showErrorData(message = CONNECT_EXCEPTION_ERROR_MSG, code = HnLoadingLayout.NO_NET)
                is SocketTimeoutException -> showErrorData(message = SOCKET_TIMEOUT_EXCEPTION_ERROR_MSG)
                is SocketException -> showErrorData(message = it.message)
                is ApiCodeException -> showErrorData(code = it.code, message = it.message)
                is NumberFormatException -> showErrorData(message = JSON_EXCEPTION_ERROR_MSG)
                is HttpException -> {
                    when (it.code()) {
                        HnLoadingLayout.UNLOGIN, HnLoadingLayout.FORCE_LOGOUT -> showErrorData(message = "未登录状态", code = HnLoadingLayout.UNLOGIN)
                        else -> showErrorData(message = it.message(), code = HnLoadingLayout.ERROR)
                    }
                }
                else -> showErrorData(message = it.message, code = HnLoadingLayout.ERROR)
            }
        }

    fun loadData()
}
