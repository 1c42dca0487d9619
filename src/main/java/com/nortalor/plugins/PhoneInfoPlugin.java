/*
 * Reports device details to the JavaScript side. "getPhoneInfo" answers at once with JSON text
 * assembled by hand from android.os.Build values, under the keys systemVersion, systemName,
 * romVersion, productName, romName, localPath and deviceName. onActivityResult passes a
 * "result_string" extra from a returned intent to the last saved callback.
 */
package com.nortalor.plugins;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class PhoneInfoPlugin extends CordovaPlugin {
    /**
     * Overwritten on every execute call; onActivityResult answers whichever callback was stored
     * last.
     */
    private CallbackContext callbackContext;
    private int requestCode = 10001;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if("getPhoneInfo".equals(action)){
            return getPhoneInfo(args, callbackContext);
        }
        return super.execute(action, args, callbackContext);
    }

    private boolean getPhoneInfo(final JSONArray jsonArray, final CallbackContext callbackContext) {
        Log.e("phone","phoneInfo");
        // The reply is synchronous, so the callback is answered before execute returns true.
        callbackContext.success(getInfoJson());
        return true;
    }

    /**
     * The object is built by plain string concatenation, with each value placed between double
     * quotes. localPath is always the empty string. systemVersion and romVersion both read
     * Build.VERSION.RELEASE, so they always match. The result has the form
     * {"systemVersion":"…","systemName":"Android",…,"deviceName":"…"}.
     */
    private String getInfoJson() {
        StringBuffer sb = new StringBuffer();
        sb.append("{").append("\"").append("systemVersion").append("\"").append(":")
                .append("\"").append(systemVersion()).append("\"").append(",")
                .append("\"").append("systemName").append("\"").append(":")
                .append("\"").append(systemName()).append("\"").append(",")
                .append("\"").append("romVersion").append("\"").append(":")
                .append("\"").append(romVersion()).append("\"").append(",")
                .append("\"").append("productName").append("\"").append(":")
                .append("\"").append(productName()).append("\"").append(",")
                .append("\"").append("romName").append("\"").append(":")
                .append("\"").append(romName()).append("\"").append(",")
                .append("\"").append("localPath").append("\"").append(":")
                .append("\"").append("").append("\"").append(",")
                .append("\"").append("deviceName").append("\"").append(":")
                .append("\"").append(deviceName()).append("\"")
                .append("}");
        return sb.toString();
    }

    // 系统版本
    private String systemVersion() {
        return Build.VERSION.RELEASE;
    }

    // 系统名称
    private String systemName() {
        return "Android";
    }

    // rom版本
    private String romVersion() {
        return Build.VERSION.RELEASE;
    }

    // 产品名称
    private String productName() {
        return Build.PRODUCT;
    }

    // rom名称
    private String romName() {
        return Build.DISPLAY;
    }

    // 设备名称
    private String deviceName() {
        return Build.MODEL;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The extra is read from the returned intent and sent as success, whatever the result
        // code.
        String result = intent.getStringExtra("result_string");
        callbackContext.success(result);
    }

}
