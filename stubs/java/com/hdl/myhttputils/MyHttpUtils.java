/*
 * Stand-in of MyHttpUtils (com.hdl.myhttputils) for com.nortalor.http.HttpUtils and the printers'
 * image downloads: a request builder that hands the GET (parameters in the query), form POST or
 * download (into <external storage>/download/<last URL segment>) on to okhttp3 and answers the
 * callback on the main thread.
 */
package com.hdl.myhttputils;

import android.os.Handler;
import android.os.Looper;

import android.os.Environment;

import com.hdl.myhttputils.bean.CommCallback;
import com.hdl.myhttputils.bean.StringCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;
import okio.Sink;

public class MyHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private String url;
    private int connTimeOut = 10000;
    private int readTimeOut = 10000;
    private final Map<String, Object> params = new HashMap<>();

    public static MyHttpUtils build() {
        return new MyHttpUtils();
    }

    public MyHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public MyHttpUtils setConnTimeOut(int ms) {
        this.connTimeOut = ms;
        return this;
    }

    public MyHttpUtils setReadTimeOut(int ms) {
        this.readTimeOut = ms;
        return this;
    }

    public MyHttpUtils addParams(Map<String, Object> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /** GET */
    public void onExecute(StringCallBack callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliver(callBack, null, new IllegalArgumentException("bad url: " + url));
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        send(new Request.Builder().url(builder.build()).build(), callBack);
    }

    /** POST, form-encoded */
    public void onExecuteByPost(StringCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            form.add(e.getKey(), String.valueOf(e.getValue()));
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            deliver(callBack, null, e);
            return;
        }
        send(request, callBack);
    }

    /** GET into <external storage>/download/<last URL segment>; answers the File */
    public void onExecuteDwonload(final CommCallback callBack) {
        final File file = new File(Environment.getExternalStorageDirectory() + "/download",
                url.substring(url.lastIndexOf('/') + 1));
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            deliver(callBack, null, e);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    file.getParentFile().mkdirs();
                    try (Sink sink = Okio.sink(file)) {
                        response.body().source().readAll(sink);
                    }
                    deliver(callBack, file, null);
                } catch (IOException e) {
                    deliver(callBack, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private OkHttpClient client() {
        return CLIENT.newBuilder()
                .connectTimeout(connTimeOut, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                .build();
    }

    private void send(Request request, final StringCallBack callBack) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                if (response.isSuccessful()) {
                    deliver(callBack, body, null);
                } else {
                    deliver(callBack, null, new IOException("HTTP " + response.code() + " " + body));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final CommCallback callBack, final Object result, final Throwable error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callBack.onSucceed(result);
                } else {
                    callBack.onFailed(error);
                }
            }
        });
    }
}
