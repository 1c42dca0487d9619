/*
 * Stand-in of the version check library (com.allenliu.versionchecklib), which no registry serves,
 * for the app's version check (CheckVersionPlugin, AppUtils, UpdateService, UpdateDialogActivity).
 * The service asks the version URL (GET with query, or POST form) on a worker thread and hands the answer to onResponses on the main thread; showVersionDialog opens the dialog activity.
 */
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AVersionService extends Service {
    public static final String VERSION_PARAMS_KEY = "VERSION_PARAMS_KEY";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VersionParams versionParams;

    /** The version server's answer. */
    public abstract void onResponses(AVersionService service, String response);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        versionParams = intent == null ? null : (VersionParams) intent.getSerializableExtra(VERSION_PARAMS_KEY);
        if (versionParams == null) {
            stopSelf();
        } else {
            new Thread(this::requestVersion).start();
        }
        return START_NOT_STICKY;
    }

    private void requestVersion() {
        String body = null;
        try {
            Request.Builder request = new Request.Builder();
            if (VersionParams.GET.equals(versionParams.getRequestMethod())) {
                HttpUrl.Builder url = HttpUrl.get(versionParams.getRequestUrl()).newBuilder();
                for (Map.Entry<String, String> e : versionParams.getRequestParams().entrySet()) {
                    url.addQueryParameter(e.getKey(), e.getValue());
                }
                request.url(url.build());
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> e : versionParams.getRequestParams().entrySet()) {
                    form.add(e.getKey(), e.getValue());
                }
                request.url(versionParams.getRequestUrl()).post(form.build());
            }
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    body = response.body().string();
                }
            }
        } catch (Exception e) {
            Log.e("AVersionService", "version check failed", e);
        }
        final String answer = body;
        handler.post(() -> {
            if (answer != null) {
                onResponses(this, answer);
            }
            stopSelf();
        });
    }

    /** Opens the dialog activity that offers the APK at downloadUrl. */
    public void showVersionDialog(String downloadUrl, String title, String updateMsg, Bundle paramBundle) {
        Intent intent = new Intent(this, versionParams.getCustomDownloadActivityClass());
        intent.putExtra(VersionDialogActivity.DOWNLOAD_URL, downloadUrl);
        intent.putExtra(VersionDialogActivity.TITLE, title);
        intent.putExtra(VersionDialogActivity.UPDATE_MSG, updateMsg);
        intent.putExtra(VersionDialogActivity.PARAM_BUNDLE, paramBundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
