/*
 * Lazily builds one shared Retrofit whose OkHttp client uses 15-second timeouts, logs each
 * request, adds common parameters through an interceptor and keeps cookies in SharedPreferences.
 * The private constructor never hands out its instance and only fills the static fields, so
 * getRetrofit and updateToken both run it on first use under a class lock. The base URL comes from
 * the system property mall.server when set, else SERVER. updateToken writes the stored token into
 * that same interceptor's Authorization header, so later requests on the shared client carry the
 * new value.
 */
package com.hn.library.http;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.hn.library.util.SPUtils;
import com.hn.library.util.Utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HnRetrofit {
    public static final String SERVER = "http://api.example";

    private static final int DEFAULT_TIMEOUT = 15;//所有超时时间（连接、读、写）都是15秒

    private static Retrofit mRetrofit;
    /**
     * Kept static so updateToken can change headers on the client that is already built.
     */
    private static HnBasicParamsInterceptor mBasicParamsInterceptor;

    /**
     * Retrofit consults converter factories in registration order, so NullOnEmptyConverterFactory
     * sees each response body before Gson does.
     */
    private HnRetrofit() {
        //初始化okhttpclient并设置时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);

        //添加日志拦截器，用于查看网络请求
        builder.addInterceptor(new HnRequestLogInterceptor());
        mBasicParamsInterceptor = new HnBasicParamsInterceptor();
        builder.addInterceptor(mBasicParamsInterceptor);

        // 保存客户端cookie到本地
        builder.cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(Utils.getContext())));

        //初始化Retrofit，初始化过程其实也是setter方法进行各种赋值，最后创建对象
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(System.getProperty("mall.server", SERVER))
                .build();
    }

    //此时token发生变化，需要更新
    public static void updateToken() {
        if (mRetrofit == null) {
            synchronized (HnRetrofit.class) {
                if (mRetrofit == null) {
                    new HnRetrofit();
                }
            }
        }
        // Reads the token SPUtils holds at this moment, defaulting to an empty string, so it must
        // be called again after every token change.
        mBasicParamsInterceptor.addHeaderParam("Authorization", SPUtils.getInstance().getString("token", ""));
    }

    //获取单例的retrofit对象
    public static Retrofit getRetrofit() {
        if (mRetrofit == null) {
            synchronized (HnRetrofit.class) {
                if (mRetrofit == null) {
                    new HnRetrofit();
                }
            }
        }
        return mRetrofit;
    }
}
