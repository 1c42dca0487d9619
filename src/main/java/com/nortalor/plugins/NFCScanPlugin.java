/*
 * Reads an NFC tag when the web layer asks for one. The nfcScan action checks that the device has
 * an NFC adapter and that it is enabled, then turns on foreground dispatch so that a discovered
 * tag is delivered back to this activity. onNewIntent decodes the tag through NFCTools.getTag and
 * answers the callback stored by the last execute call. onPause turns dispatch off again.
 */
package com.nortalor.plugins;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.alibaba.fastjson.JSON;
import com.nortalor.utils.NFCTools;
import com.nortalor.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description NFC插件
 */
public class NFCScanPlugin extends CordovaPlugin {

    private NfcAdapter nfcAdapter;
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Stored so that onNewIntent, which runs later and outside execute, can answer the same
        // JavaScript call.
        this.callbackContext = callbackContext;
        if ("nfcScan".equals(action)) {
            return nfcToScan(args);
        }
        // Any other action gets an error whose JSON body names the action.
        Map<String, Object> map = new HashMap<>();
        map.put("success", false);
        map.put("message", "接口【" + action + "】不存在，请检查后再试!");
        this.callbackContext.error(JSON.toJSONString(map));
        return false;
    }

    /**
     * @description 激活 NFC 扫描
     */
    private boolean nfcToScan(JSONArray data) throws JSONException {
        nfcAdapter = NfcAdapter.getDefaultAdapter(cordova.getContext());
        // The intent reopens the current activity class with SINGLE_TOP, so a tag reaches the
        // running activity through onNewIntent instead of starting a new instance.
        PendingIntent pendingIntent = PendingIntent.getActivity(cordova.getContext(), 0, new Intent(cordova.getContext(), cordova.getActivity().getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        Map<String, Object> map = new HashMap<>();
        //判断NFC是否支持和开启
        if (nfcAdapter == null) {
            map.put("success", false);
            map.put("message", "设备不支持NFC");
            callbackContext.error(JSON.toJSONString(map));
            return false;
        } else if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
            map.put("success", false);
            map.put("message", "请在系统设置中先启用NFC功能");
            callbackContext.error(JSON.toJSONString(map));
            return false;
        }
        // Passing null for both the filters and the tech lists makes the foreground activity
        // receive every tag.
        if (nfcAdapter != null) {
            // execute runs on the bridge's thread; foreground dispatch is enabled on the main one.
            cordova.getActivity().runOnUiThread(() ->
                    nfcAdapter.enableForegroundDispatch(cordova.getActivity(), pendingIntent, null, null));
        }
        // Returning true leaves the callback open, and the answer arrives later in onNewIntent.
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //处理该intent
        String result = NFCTools.getTag(intent);
        // An empty decode result is sent as an error. Otherwise the decoded text goes in the
        // result field of the success JSON.
        Map<String, Object> map = new HashMap<>();
        if (StringUtils.isEmpty(result)) {
            map.put("success", false);
            map.put("message", "结果解析失败");
            callbackContext.error(JSON.toJSONString(map));
        } else {
            map.put("success", true);
            map.put("message", "NFC扫描成功");
            map.put("result", result);
            callbackContext.success(JSON.toJSONString(map));
        }
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        // Dispatch is turned off on every pause, because Android delivers foreground dispatch only
        // while the activity is in the foreground.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(cordova.getActivity());
        }
    }

}
