/*
 * Handles the JavaScript "goBack" action by sending the whole activity task to the background
 * rather than closing it, then reports success; other actions fall through to the base plugin.
 */
package com.nortalor.plugins;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class BackPlugin extends CordovaPlugin {

    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if ("goBack".equals(action)) {
            return this.doGoBack(args, callbackContext);
        }
        return super.execute(action, args, callbackContext);
    }

    /**
     * 返回按钮触发，将应用切到后台
     *
     * @param args
     * @param callbackContext
     * @return
     */
    private boolean doGoBack(JSONArray args, CallbackContext callbackContext) {
        // With false, moveTaskToBack only acts when this activity is the root of its task; its
        // result is ignored, so success is reported either way.
        cordova.getActivity().moveTaskToBack(false);
        this.callbackContext.success();
        return true;
    }


}
