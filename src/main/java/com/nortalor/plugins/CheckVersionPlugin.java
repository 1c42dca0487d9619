/*
 * Offers two actions. "checkVersion" builds a request map from a JSON "params" string plus "url"
 * and "method" and passes it to AppUtils.checkVersion. "getVersion" returns the app's versionName
 * from the PackageManager.
 */
package com.nortalor.plugins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.nortalor.utils.AppUtils;
import com.nortalor.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionPlugin extends CordovaPlugin {

    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if ("checkVersion".equals(action)) {
            return doCheckVersion(args, callbackContext);
        } else if ("getVersion".equals(action)) {
            return getVersionName(args, callbackContext);
        }

        // Any other action goes to the base CordovaPlugin handling.
        return super.execute(action, args, callbackContext);
    }

    /**
     * 版本检查，传入参数params、method、url
     *
     * @param args
     * @param callbackContext
     * @return
     * @throws JSONException
     */
    private boolean doCheckVersion(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject json = args.optJSONObject(0);
        // getString throws JSONException when the key is absent, and the exception propagates out
        // of execute; the same holds for "method" and "url".
        String paramStr = StringUtils.trimNull(json.getString("params"), "");
        Map<String, Object> params = null;
        try {
            if (!StringUtils.isEmpty(paramStr)) {
                // A params string that fails to parse is only logged and replaced by an empty map,
                // so url and method are still sent.
                params = JSON.parseObject(paramStr, Map.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // trimNull is given "post" as the fallback method.
        String method = StringUtils.trimNull(json.getString("method"), "post");
        // url and method are put after parsing, so they replace same-named keys in the parsed
        // params.
        params.put("url", StringUtils.trimNull(json.getString("url"), ""));
        params.put("method", method);
        AppUtils.checkVersion(cordova.getActivity(), params);
        // Success is sent without a value right after AppUtils.checkVersion returns, so it does
        // not report the check's outcome.
        callbackContext.success();
        return true;
    }

    /**
     * 获取当前App的版本号
     *
     * @param args
     * @param callbackContext
     * @return
     */
    private boolean getVersionName(JSONArray args, CallbackContext callbackContext) {
        // The version string is always sent through success, including the failure text from the
        // helper below.
        callbackContext.success(getVersionName(cordova.getActivity()));
        return true;
    }

    /**
     * 获取当前App的版本
     *
     * @param context
     * @return
     */
    private String getVersionName(Context context) {
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            // Looks up this app's own package with flags 0; only versionName is read.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            // On lookup failure a fixed failure message is returned in place of a version.
            version = "获取版本号失败";
        }
        return version;
    }
}
