/*
 * Exposes one lazily created Retrofit implementation of Api for app-wide use.
 */
package com.selvitec.mall.http

import com.hn.library.http.HnRetrofit

object HttpUtils {

    /**
     * Kotlin's default lazy is synchronized, so the first access from any thread calls create
     * exactly once. The Retrofit returned by HnRetrofit at that moment stays bound for the life of
     * the process.
     */
    val api: Api by lazy { HnRetrofit.getRetrofit().create(Api::class.java) }

}
