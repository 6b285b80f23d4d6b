package com.privinor.app_base.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;

/**
 * A request's callbacks; responseType is the subclass's type argument, which the answer is parsed
 * into.
 */
public abstract class HttpCallback<T> {
    public Type responseType;

    public HttpCallback() {
        // Reads only the direct superclass. new HttpCallback<User>() {} gives User, while a raw
        // subclass, or one under a non-generic parent, gives String.class.
        Type superclass = getClass().getGenericSuperclass();
        responseType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public void onStart(Request request) {
    }

    public abstract void onSuccess(T result);

    public abstract void onError(Call call, Exception e);

    public void onFinish() {
    }
}
