/*
 * Converts a list of URI strings from JS into file-system paths. An entry that is already an
 * existing file path passes through unchanged. Any other entry is resolved by
 * FileUtils.getRealPath and, unless the resolved path contains "compressCache", swapped for a
 * compressed copy. The paths return as a JSON array string in input order, and exceptions are
 * turned into error JSON by packError.
 */
package com.nortalor.plugins;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nortalor.base.BaseApplication;
import com.nortalor.base.Constant;
import com.nortalor.utils.FileUtils;
import com.nortalor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRealPathPlugin extends CordovaPlugin {
    private CallbackContext callbackContext;
    /**
     * Key names used in the error JSON that packError builds.
     */
    private static String ERROR_CODE_LABEL = "errorCode";
    private static String ERROR_MSG_LABEL = "errorMsg";
    private static String SUCCESS_FLAG_MSG = "success";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        Log.e("execute", "action--" + action + "   args  " + args.toString());
        this.callbackContext = callbackContext;
        // Catches anything thrown by getRealPaths, including JSONException and cast errors, and
        // reports it as error JSON.
        try {
            if ("getRealPath".equals(action)) {
                return getRealPaths(args, callbackContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.callbackContext.error(packError(e.getLocalizedMessage()));
        }
        // Reached for other actions and after a caught exception; a successful getRealPath returns
        // earlier.
        return super.execute(action, args, callbackContext);
    }

    /**
     * 获取真实的文件
     *
     * @param args
     * @param callbackContext
     * @return
     */
    public boolean getRealPaths(JSONArray args, CallbackContext callbackContext) throws JSONException {
        JSONObject jsonObject = args.optJSONObject(0);
        // getJSONArray throws when "uriList" is missing; execute catches it.
        JSONArray uriArray = jsonObject.getJSONArray("uriList");
        Log.d("aaaa", "=============getRealPaths：" + uriArray.toString());

        List<String> stringList = new ArrayList<>();

        if (uriArray != null && uriArray.length() > 0) {
            for (int i = 0; i < uriArray.length(); i++) {
                // Each entry is cast to String, so a non-string entry throws and execute's catch
                // reports it.
                String uriStr = StringUtils.trimNull((String) uriArray.get(i), "");
                String realPath = uriStr;
                File testFile = new File(realPath);
                // The existence check runs first, so an existing path such as "/sdcard/a.jpg" is
                // kept as given and never resolved or compressed.
                if (!testFile.exists()) {
                    realPath = FileUtils.getRealPath(cordova.getActivity(), Uri.parse(uriStr));
                    File file = new File(realPath);
                    // A resolved path containing "compressCache" is left uncompressed.
                    if (realPath.indexOf("compressCache") == -1) {
                        try {
                            file = FileUtils.compress(file, BaseApplication.getInstance().getBaseContext());
                            realPath = file.getPath();
                            Log.d("aaaa", "=============getRealPaths-==1===realPath：" + realPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.d("aaaa", "=============getRealPaths-==2===realPath：" + realPath);
                }
                // Exactly one entry is added per input, in order; an empty uriList yields "[]".
                stringList.add(realPath);
            }
        }

        callbackContext.success(com.alibaba.fastjson.JSONArray.toJSONString(stringList));
        return true;
    }

    /**
     * Builds {"errorCode":Constant.ERROR_CODE,"success":false,"errorMsg":msg} as a JSON string.
     */
    private String packError(String msg) {
        Map<String, Object> errorMap = new HashMap<>();
        errorMap.put(ERROR_CODE_LABEL, Constant.ERROR_CODE);
        errorMap.put(SUCCESS_FLAG_MSG, false);
        errorMap.put(ERROR_MSG_LABEL, msg);
        return JSON.toJSONString(errorMap);
    }
}
