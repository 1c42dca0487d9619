/*
 * Stand-in of SuperFileView's LoadFileModel (com.superfileview) for FilePreviewActivity: GETs the
 * document through Retrofit and answers the callback on the main thread.
 */
package com.superfileview;

import android.os.Handler;
import android.os.Looper;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class LoadFileModel {

    interface LoadFileApi {
        @Streaming
        @GET
        Call<ResponseBody> loadPdfFile(@Url String fileUrl);
    }

    public static void loadPdfFile(String url, Callback<ResponseBody> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // Retrofit passes the Call to onFailure, but this path hands it null, so the callback
            // must not use its Call argument.
            main.post(() -> callback.onFailure(null, new IllegalArgumentException("bad url: " + url)));
            return;
        }
        new Retrofit.Builder()
                .baseUrl(httpUrl.resolve("/"))
                .callbackExecutor(main::post)
                .build()
                .create(LoadFileApi.class)
                .loadPdfFile(url)
                .enqueue(callback);
    }
}
