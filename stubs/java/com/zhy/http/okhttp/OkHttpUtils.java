/*
 * Stand-in of okhttputils' OkHttpUtils (com.zhy.http.okhttp) for the audio and photo uploads:
 * post() builds a multipart form (params + files) and hands it on to okhttp3; execute answers
 * the StringCallback on the main thread.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private String url;

        public PostFormBuilder params(Map<String, String> params) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return this;
        }

        public PostFormBuilder addFile(String name, String filename, File file) {
            body.addFormDataPart(name, filename,
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return this;
        }

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(url, body.build());
        }
    }

    public static class RequestCall {
        private final String url;
        private final MultipartBody body;

        RequestCall(String url, MultipartBody body) {
            this.url = url;
            this.body = body;
        }

        /**
         * The library passes the builder's id to the callback and also calls its onBefore, onAfter
         * and progress hooks; here the id is always 0 and only onResponse or onError is called.
         */
        public void execute(final StringCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            final Call call;
            try {
                call = CLIENT.newCall(new Request.Builder().url(url).post(body).build());
            } catch (IllegalArgumentException e) {
                main.post(() -> callback.onError(null, e, 0));
                return;
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    main.post(() -> callback.onError(c, e, 0));
                }

                @Override
                public void onResponse(Call c, Response response) throws IOException {
                    String text = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        main.post(() -> callback.onResponse(text, 0));
                    } else {
                        IOException e = new IOException("HTTP " + response.code() + " " + text);
                        main.post(() -> callback.onError(c, e, 0));
                    }
                }
            });
        }
    }
}
