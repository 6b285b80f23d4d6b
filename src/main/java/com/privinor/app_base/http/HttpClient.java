/*
 * Asynchronous OkHttp wrapper that sends form-encoded POSTs and hands results back on the main
 * thread. post builds the request, and enqueueRequest calls onStart on the caller's thread and
 * then queues the call. The OkHttp worker thread turns the response into either the raw string or
 * a JsonUtil-parsed model, chosen by the callback's responseType. notifySuccess and notifyFailure
 * post to the main looper, where onSuccess or onError is followed by onFinish.
 */
package com.privinor.app_base.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParseException;
import com.privinor.app_base.log.Logger;
import com.privinor.app_base.util.JsonUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

  public static final MediaType MARKDOWN_TYPE = MediaType.parse("text/x-markdown; charset=utf-8");
  private static HttpClient instance;
  private Handler mainHandler;
  private OkHttpClient client;

  private HttpClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Read 20 s, connect 6 s, write 60 s; exceeding one surfaces as an IOException in onFailure.
    builder.readTimeout(20, TimeUnit.SECONDS);//设置读取超时时间
    builder.connectTimeout(6, TimeUnit.SECONDS);//设置连接超时时间
    builder.writeTimeout(60, TimeUnit.SECONDS);//设置写的超时时间
    client = builder.build();
    mainHandler = new Handler(Looper.getMainLooper());
  }


////  请求 --POST

  public void post(String url, Map<String, String> params, HttpCallback callback, Object tag) {
    Request request = buildPostRequest(url, params, tag);
    enqueueRequest(callback, request);
  }

///  构造请求 POST

  private Request buildPostRequest(String url, Map<String, String> params, Object tag) {
    Logger.debug("buildPostFormRequest:" + params.toString());

    Request request = new Request.Builder()
            .url(url)
            .post(buildFormBody(params))
            .tag(tag)
            .build();
    return request;
  }

  public static HttpClient getInstance() {
    if (instance == null) {
      synchronized (HttpClient.class) {
        if (instance == null) {
          instance = new HttpClient();
        }
      }
    }
    return instance;
  }

  ///  发送一个请求
  private void enqueueRequest(HttpCallback callback, Request request) {
    if (callback == null) {
      callback = emptyCallback;
    }
    // onStart runs synchronously on the caller's thread before the call is queued, while every
    // later callback runs on the main thread.
    callback.onStart(request);
    // A final copy is needed because the callback parameter is reassigned above and so cannot be
    // captured by the anonymous class.
    final HttpCallback resolved = callback;
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(final Call call, final IOException e) {
        notifyFailure(call, e, resolved);
      }

      @Override
      public void onResponse(final Call call, Response response) throws IOException {
        try {
          String message = response.message();
          String body = response.body().string();
          // Only status 200 counts as success; a 404 with message "Not Found" is reported as an
          // Exception reading "404:Not Found". The body is read before the status check, so it is
          // consumed in every case.
          if (response.code() == 200) {
            if (resolved.responseType == String.class) {
              notifySuccess(body, resolved);
            } else {
              Object model = JsonUtil.fromJson(body, resolved.responseType);
              notifySuccess(model, resolved);
            }
          } else {
            Exception exception = new Exception(response.code() + ":" + message);
            notifyFailure(call, exception, resolved);
          }

        } catch (IOException ioe) {
          notifyFailure(call, ioe, resolved);
        } catch (JsonParseException jpe) {
          notifyFailure(call, jpe, resolved);
        }
      }
    });
  }

  ///  主线程回调
  private void notifyFailure(final Call call, final Exception exception, final HttpCallback callback) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        callback.onError(call, exception);
        callback.onFinish();
      }
    });
  }

  //  主线程回调
  private void notifySuccess(final Object result, final HttpCallback callback) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        callback.onSuccess(result);
        callback.onFinish();
      }
    });
  }
  ///  默认回调
  private final HttpCallback<String> emptyCallback = new HttpCallback<String>() {
    @Override
    public void onSuccess(String var) {
    }

    @Override
    public void onError(Call call, Exception e) {
    }
  };

  //  从键值对参数构建表单
  private RequestBody buildFormBody(Map<String, String> params) {
    FormBody.Builder builder = new FormBody.Builder();
    // Null params give an empty form body; otherwise each pair is added and logged.
    if (params != null) {
      for (String key : params.keySet()) {
        builder.add(key, params.get(key));
        Logger.debug("post_Params===" + key + "====" + params.get(key));
      }
    }
    return builder.build();
  }
}
