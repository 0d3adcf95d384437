package com.hn.library.http

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * Subscribes with gErr as the default error handler; an exception thrown in the success callback goes to onError.
 * consumer is another name for onNext, onDataComplete for onComplete; doFinally runs after completion or error.
 */
fun <T> Observable<T>.subscribeSafe(onError: (Throwable) -> Unit = gErr,
                                    onComplete: () -> Unit = {},
                                    onDataComplete: () -> Unit = {},
                                    doFinally: () -> Unit = {},
                                    consumer: ((T) -> Unit)? = null,
                                    onNext: (T) -> Unit = {}): Disposable =
        doFinally(doFinally).subscribe({ (consumer ?: onNext)(it) }, onError, {
            // onComplete runs before onDataComplete.
            onComplete()
            onDataComplete()
        })

/**
 * Only an error handler and onNext. Completion goes to the empty defaults.
 */
fun <T> subscribeSafe(observable: Observable<T>, onError: (Throwable) -> Unit = gErr, onNext: (T) -> Unit): Disposable =
        observable.subscribeSafe(onError, onNext = onNext)
