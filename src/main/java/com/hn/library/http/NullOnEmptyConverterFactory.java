/*
 * Retrofit converter factory that wraps whichever body converter comes after it. A body whose
 * length is zero gives null; every other body goes to the wrapped converter. It must be registered
 * ahead of the converter it is meant to wrap.
 */
package com.hn.library.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 响应体为空时返回 null，其余交给后面的转换器（Gson）
 */
public class NullOnEmptyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // nextResponseBodyConverter skips this factory and picks the next registered one that
        // accepts the type.
        final Converter<ResponseBody, Object> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws java.io.IOException {
                // OkHttp reports -1 when the length is unknown, so such bodies still go to the
                // delegate.
                if (body.contentLength() == 0) return null;
                return delegate.convert(body);
            }
        };
    }
}
