/*
 * The observer every map-module request is subscribed with: reads the response body as text and
 * hands it to the listener when the envelope's responseCode is Config.SUCCESS, else the envelope's
 * message (Config.COMMM_ERR when there is none); a failed connection gives Config.NET_ERR. With a
 * Context and showProgress it shows a progress dialog while the request runs.
 */
package com.nortalor.draw.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.draw.util.Config;

import java.io.IOException;

import io.reactivex.observers.DisposableObserver;
import okhttp3.ResponseBody;

public class OnSuccessAndFaultSub extends DisposableObserver<ResponseBody> {
    private final OnSuccessAndFaultListener listener;
    private final Context context;
    private final boolean showProgress;
    private ProgressDialog progressDialog;

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener listener) {
        this(listener, null, false);
    }

    public OnSuccessAndFaultSub(OnSuccessAndFaultListener listener, Context context, boolean showProgress) {
        this.listener = listener;
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    protected void onStart() {
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = ProgressDialog.show(context, null, "加载中...", true, false);
        }
    }

    @Override
    public void onNext(ResponseBody body) {
        String text;
        try {
            text = body.string();
        } catch (IOException e) {
            listener.onFault(Config.NET_ERR);
            return;
        }
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(text);
        } catch (RuntimeException e) {
            envelope = null;
        }
        if (envelope != null && Config.SUCCESS.equals(envelope.getString(Config.RESPONSECODE))) {
            listener.onSuccess(text);
        } else {
            String message = envelope == null ? null : envelope.getString(Config.MESSAGE);
            listener.onFault(message == null || message.isEmpty() ? Config.COMMM_ERR : message);
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        listener.onFault(e instanceof IOException ? Config.NET_ERR : Config.COMMM_ERR);
    }

    @Override
    public void onComplete() {
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
