/*
 * Provides Rx helpers for throttled clicks and for enabling a confirm view from text input. The
 * throttle functions merge the clicks of one or more views through MultiClickObservable and keep
 * only the first click in each 500 ms window. The array and single-view forms both delegate to the
 * vararg one. setUserInputIsOkListener combines the text-change streams of the given inputs and
 * passes their trimmed texts to a predicate. The predicate's answer sets the confirm view's
 * enabled state until the activity is destroyed.
 */
package com.hn.library.extension

import android.arch.lifecycle.Lifecycle
import android.view.View
import android.widget.TextView
import com.hn.library.basemvc.BaseActivity
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

val refreshMap: MutableMap<String, Boolean> = mutableMapOf()

//多个View的点击事件，500毫秒内只取第一次
fun setThrottleClickListener(vararg views: View): Observable<View> {
    return MultiClickObservable(views.toList())
            .throttleFirst(500, TimeUnit.MILLISECONDS)

}

@JvmName("setArrayThrottleClickListener")
fun Array<out View>.setThrottleClickListener(): Observable<View> = setThrottleClickListener(*this)

fun View.setThrottleClickListener(): Observable<View> = setThrottleClickListener(this)

//判断条件是否通过 选择器只会订阅一次，（在Activity销毁后完成），动态操作
fun BaseActivity.setUserInputIsOkListener(ensureView: TextView,
                                          vararg views: TextView,
                                          listener: (texts: List<String>) -> Boolean) {
    val afList = ArrayList<Observable<TextViewAfterTextChangeEvent>>()
    // Builds one stream per input in the given order, so each index in the predicate's list
    // matches the input's position in views.
    views.map { afList.add(RxTextView.afterTextChangeEvents(it)) }

    //任一输入框变化时，把所有输入框去除首尾空格后的内容交给listener判断
    Observable.combineLatest(afList, Function<Array<Any>, Boolean> { tArray ->
        val result = tArray.map { (it as TextViewAfterTextChangeEvent).editable().toString().trim() }
        listener.invoke(result)
    }).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .subscribeBy(onNext = { ensureView.isEnabled = it })
}

/**
 * Gives Java callers a static form that takes the activity as its first argument.
 */
@JvmName("setActivityUserInputIsOkListener")
fun setUserInputIsOkListener(activity: BaseActivity, ensureView: TextView, vararg views: TextView,
                             listener: (texts: List<String>) -> Boolean) = activity.setUserInputIsOkListener(ensureView, *views, listener = listener)
