/*
 * Routes a Cordova printing call to one of several printer helper classes, chosen by the
 * prnDeviceType field in the first element of the JSON array argument. After location permissions
 * are confirmed, startSearch dispatches to the HYPrintUtil, HnsPrinterUtil or SpiritPrinterUtil
 * path. Each path refuses to start while its helper's static isPrinting flag is set, and otherwise
 * hands the callback and raw arguments to the helper. The static cbCtx, helper instances and
 * mHPRTPrinter are kept so that onDestroy and later calls can close ports left open.
 */
package com.nortalor.plugins;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.utils.HYPrintUtil;
import com.nortalor.utils.HnsPrinterUtil;
import com.nortalor.utils.SpiritPrinterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONException;

public class HYPriterPlugin extends CordovaPlugin {
    /**
     * Static and replaced on every call, so permission results and errors go to the most recent
     * caller.
     */
    public static CallbackContext cbCtx;
    public int REQUEST_CODE = 128;
    private static final String TAG = "HYPriterPlugin";
    private static HnsPrinterUtil hnsPrintUtil;
    private static SpiritPrinterUtil spiritPrinterUtil;

    private static HPRTPrinterHelper mHPRTPrinter = null;
    /**
     * Set by execute and read by startSearch, including when startSearch runs later from
     * onRequestPermissionResult.
     */
    private static String printType;
    private String printArgs;

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        if("printing".equalsIgnoreCase(action)) {
            cbCtx = callbackContext;
            this.printArgs = args;
            Log.e(TAG, "printArgs" + printArgs);
            // The first array object carries prnDeviceType; getString returns null when the key is
            // absent, and a null type matches no printer in startSearch.
            JSONArray jsonArray = JSON.parseArray(printArgs);
            JSONObject options = jsonArray.getJSONObject(0);
            printType = "HME300";
            if (options != null) {
                printType = options.getString("prnDeviceType");
            }
            // For HME300, a port left open by an earlier call is closed before a new search, but
            // not while an HME300 job still prints on it; the close is a static call, and
            // mHPRTPrinter only shows whether a helper was ever created.
            if ("HME300".equals(printType) && !HYPrintUtil.isPrinting) {
                try {
                    if (mHPRTPrinter != null) {
                        HPRTPrinterHelper.PortClose();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //先进行动态授权
                if (!hasPermisssion()) {
                    requestPermissions(REQUEST_CODE);
                } else {
                    startSearch();
                }
            } else {
                //小于api23无需动态授权
                startSearch();
            }
            return true;
        }
        return false;
    }

    private void startSearch() {
        // HNS001 and XPRINTER-XP-P200 share HnsPrinterUtil and differ only in the printer name
        // passed to its search; any other type, or none, is answered with an error.
        if ("HME300".equals(printType)) {
            hyStartSearch();
        } else if ("HNS001".equals(printType)) {
            hnsStartSearch(HnsPrinterUtil.HNS_DEVICE);
        } else if ("SPIRIT".equals(printType)) {
            spiritStartSearch();
        }else if ("XPRINTER-XP-P200".equals(printType)) {
            hnsStartSearch(HnsPrinterUtil.X_DEVICE);
        } else {
            errorCallback("暂不支持其他打印机");
        }
    }

    @Override
    public void requestPermissions(int requestCode) {
        // Only location permissions are requested here, and the requestCode argument is not used.
        List<String> permissionList = new ArrayList<>();
        if (!cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
        cordova.requestPermissions(this, REQUEST_CODE, permissions);
    }

    @Override
    public boolean hasPermisssion() {
        return cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        if (cbCtx != null) {
            if (requestCode == REQUEST_CODE) {
                // One denied permission ends the call with an error; startSearch runs only when
                // all were granted.
                for (int r : grantResults) {
                    if (r == PackageManager.PERMISSION_DENIED) {
                        LOG.i("requestPermission", "---请求权限失败==");
                        errorCallback("定位权限没开启,无法使用蓝牙");
                        return;
                    }
                }
                Log.e("aaaa", "===========onRequestPermissionResult========startSearch()=========================");
                startSearch();
            }
        }
    }

    public void errorCallback(String msg) {
        cbCtx.error(msg);

    }


    @Override
    public void onDestroy() {
        // Releases whatever the last call left open; the HPRT close has its own try block, so a
        // failure there does not skip the HNS release.
        super.onDestroy();
        try {
            if (mHPRTPrinter != null) {
                HPRTPrinterHelper.PortClose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(hnsPrintUtil!=null){
            hnsPrintUtil.releasePrinter();
        }
    }

    private void hyStartSearch() {

        // Each helper class keeps its own static isPrinting flag, so a busy HME300 job does not
        // block the other types.
        if(HYPrintUtil.isPrinting){
            cbCtx.error("正在打印...");
        }else {
            try {
                // Settings are initialised and the HPRTPrinterHelper is created before the
                // helper's search begins; any exception clears the busy flag so the next call is
                // not rejected.
                HYPrintUtil hyPrintUtil = new HYPrintUtil(cordova, cbCtx, printArgs);
                // 初始化设置
                hyPrintUtil.initSetting();
                mHPRTPrinter = new HPRTPrinterHelper(cordova.getActivity().getApplicationContext(),"HM-E300");
                hyPrintUtil.startSearch();
            } catch (Exception e) {
                e.printStackTrace();
                HYPrintUtil.isPrinting =false;
                errorCallback("调用出错");
            }
        }
    }

    private void hnsStartSearch(String printerName) {
        if(HnsPrinterUtil.isPrinting){
            cbCtx.error("正在打印...");
        }else {
            try {
                // A new helper is built for each call and kept in the static field so onDestroy
                // can release it.
                hnsPrintUtil = new HnsPrinterUtil(cordova, cbCtx, printArgs);
                hnsPrintUtil.startSearch(printerName);
            } catch (Exception e) {
                e.printStackTrace();
                HnsPrinterUtil.isPrinting =false;
                errorCallback("调用出错");
            }
        }

    }

    private void spiritStartSearch() {
        if(SpiritPrinterUtil.isPrinting){
            cbCtx.error("正在打印...");
        }else {
            try {
                spiritPrinterUtil = new SpiritPrinterUtil(cordova, cbCtx, printArgs);
                spiritPrinterUtil.startSearch();
            } catch (Exception e) {
                e.printStackTrace();
                SpiritPrinterUtil.isPrinting =false;
                errorCallback("调用出错");
            }
        }

    }

    /**
     * Builds a JSON object string with result and message keys; for example setRet(true, "ok")
     * gives an object whose result is true and whose message is ok.
     */
    private String setRet(boolean state, String msg) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("result", state);
        dataMap.put("message", msg);
        return JSON.toJSONString(dataMap);
    }
}
