/*
 * OkHttp interceptor that copies every header registered through addHeaderParam onto each request
 * before passing it down the chain. Registering and reading share one lock, so headers may be
 * added from another thread while requests run.
 */
package com.hn.library.http;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共参数拦截器：给每个请求加上设置的请求头
 */
public class HnBasicParamsInterceptor implements Interceptor {

    /**
     * Insertion-ordered; adding the same name again replaces its value and keeps its place.
     */
    private final Map<String, String> mHeaderParams = new LinkedHashMap<>();

    public synchronized void addHeaderParam(String name, String value) {
        mHeaderParams.put(name, value);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        synchronized (this) {
            for (Map.Entry<String, String> header : mHeaderParams.entrySet()) {
                // header replaces any value the request already has for that name.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
