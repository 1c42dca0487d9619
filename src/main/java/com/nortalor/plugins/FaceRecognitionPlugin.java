/*
 * Runs identity verification for a bizToken. execute stores the args and callback, and
 * faceRecognition checks the token, then on Cordova's thread pool builds an AuthConfig with the
 * app's package name and opens the SDK's main page. The IdentityCallback answers with a JSON
 * string holding "success", "message" and, on success, the ID card info when present. Every
 * answer, error or success, is such a JSON string.
 */
package com.nortalor.plugins;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.nortalor.utils.StringUtils;
import com.tencent.authsdk.AuthConfig;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.callback.IdentityCallback;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecognitionPlugin extends CordovaPlugin {
    private JSONArray args;
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        this.args = args;
        if ("faceRecognition".equals(action)) {
            return faceRecognition();
        } else {
            // An unknown action gets error JSON naming that action, and execute returns false.
            Map<String, Object> resMap = new HashMap<>();
            resMap.put("success", false);
            resMap.put("message", "接口【" + action + "】不存在，请检查后再试!");
            this.callbackContext.error(JSON.toJSONString(resMap));
        }
        return false;
    }

    private boolean faceRecognition() throws JSONException {
        JSONObject json = this.args.optJSONObject(0);
        // The first argument must be an object with a "bizToken" key; getString throws
        // JSONException when the key is missing.
        String bizToken = StringUtils.trimNull(json.getString("bizToken"), "");
        Map<String, Object> resMap = new HashMap<>();
        // An empty token is answered with error JSON and false, and the SDK is never started.
        if (StringUtils.isEmpty(bizToken)) {
            resMap.put("success", false);
            resMap.put("message", "请求参数[bizToken]为空，请检查后再试!");
            this.callbackContext.error(JSON.toJSONString(resMap));
            return false;
        }
        // The SDK launch runs on the thread pool, so true is returned before the identity result
        // arrives through the callback.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // The package name passed to the SDK is taken from the R class's package.
                AuthConfig.Builder configBuilder = new AuthConfig.Builder(bizToken, R.class.getPackage().getName());
                AuthSDKApi.startMainPage(cordova.getActivity(), configBuilder.build(), new IdentityCallback() {
                    @Override
                    public void onIdentityResult(Intent intent) {
                        // Defaults to false, so a missing status extra counts as failure.
                        boolean isSuccess = intent.getBooleanExtra("extra_identity_status", false);
                        Map<String, Object> resMap = new HashMap<>();
                        if (isSuccess) {
                            resMap.put("success", true);
                            resMap.put("message", "身份认证成功!");
                            IDCardInfo idCardInfo = intent.getExtras().getParcelable("extra_idcard_info");
                            if (idCardInfo != null) {
                                // The IDCardInfo object goes into the map as is and is serialised
                                // with the rest by JSON.toJSONString.
                                resMap.put("result", idCardInfo);
                            }
                            callbackContext.success(JSON.toJSONString(resMap));
                        } else {
                            resMap.put("success", false);
                            resMap.put("message", "身份认证失败!");
                            callbackContext.error(JSON.toJSONString(resMap));
                        }

                    }
                });
            }
        });

        return true;
    }
}
