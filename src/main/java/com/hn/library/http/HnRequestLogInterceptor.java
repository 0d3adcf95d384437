/*
 * OkHttp interceptor that times the rest of the chain for each request. It logs the method, URL,
 * response code and elapsed milliseconds through LogUtils under the tag HnRequest.
 */
package com.hn.library.http;

import com.hn.library.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求日志拦截器：记录每个请求的地址、响应码和耗时
 */
public class HnRequestLogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        // If proceed throws, nothing is logged and the exception reaches the caller.
        Response response = chain.proceed(request);
        LogUtils.d("HnRequest", request.method(), " ", request.url(), " -> ", response.code(),
                " (", System.currentTimeMillis() - start, "ms)");
        return response;
    }
}
