/*
 * WeChat opens this activity with the pay result; it hands the answer to the callback that the web
 * page's bridge registered in BaseApplication, then closes.
 */
package com.seltaza.NewOutworkCloudZyGas.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nortalor.base.BaseApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives the intent that WeChat sends back after payment. Whether it arrives through onCreate or
 * onNewIntent, handleIntent passes the response to onResp.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from the STATE preferences, so it must have been saved there before
        // the payment started.
        String appId = getSharedPreferences("STATE", Context.MODE_PRIVATE).getString("appId", "");
        api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery when this activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        BaseApplication.WXPayCallback callback = BaseApplication.getInstance().getWxPayCallback();
        if (callback != null) {
            callback.wxpayCallback(resp);
        }
        // The activity finishes after any response, whether or not a callback was registered.
        finish();
    }
}
