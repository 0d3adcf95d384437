package com.hn.library.extension

import android.view.View
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * Emits the clicked view for clicks on any of views; disposing clears their click listeners.
 */
class MultiClickObservable(private val views: List<View>) : Observable<View>() {

    override fun subscribeActual(observer: Observer<in View>) {
        val disposable = object : MainThreadDisposable() {
            override fun onDispose() = views.forEach { it.setOnClickListener(null) }
        }
        // onSubscribe is called before any listener is set, so a click cannot reach the observer
        // first.
        observer.onSubscribe(disposable)
        // Each subscription replaces the views' click listeners, so only the latest subscriber
        // gets clicks. Disposing clears them for all.
        views.forEach { view -> view.setOnClickListener { if (!disposable.isDisposed) observer.onNext(it) } }
    }
}
