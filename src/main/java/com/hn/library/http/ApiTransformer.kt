/*
 * Unwraps HnBaseBean responses for a lifecycle owner, with the work running on the io scheduler. A
 * code of 200 yields data, and any other code becomes an ApiException that carries the code, msg
 * and data. The subscription ends with the owner's lifecycle, and results arrive on the main
 * thread.
 */
package com.hn.library.http

import android.arch.lifecycle.LifecycleOwner
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ApiTransformer<T>(private val lifecycleOwner: LifecycleOwner) : ObservableTransformer<HnBaseBean<T>, T> {
    override fun apply(upstream: Observable<HnBaseBean<T>>): ObservableSource<T> {
        return upstream
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map { t ->
                    when (t.code) {
                        200 -> t.data
                        else -> throw ApiException(t.code, t.msg, t.data)
                    }
                }
                .bindToLifecycle(lifecycleOwner)//绑定生命周期，在销毁时结束订阅
                .observeOn(AndroidSchedulers.mainThread())
    }
}
