/*
 * Gives screen metrics and starts a version check through the AllenChecker library. checkVersion
 * splits one parameter map into the request address, the request method and the request
 * parameters. It then leaves the request to the library, the parsing to UpdateService and the
 * dialog to UpdateDialogActivity.
 */
package com.nortalor.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.nortalor.plugins.UpdateDialogActivity;
import com.nortalor.service.UpdateService;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用工具：屏幕尺寸、版本检查
 */
public class AppUtils {

    /** 屏幕宽高（像素） */
    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // setTo copies the current display metrics into a new object, so a caller can change the
        // result without altering the metrics held by the resources.
        metrics.setTo(context.getResources().getDisplayMetrics());
        return metrics;
    }

    /**
     * 版本检查：params 中 url、method（post/get）为请求地址与方式，其余为请求参数；
     * 应答由 UpdateService 解析，需要时弹出 UpdateDialogActivity
     */
    public static void checkVersion(Activity activity, Map<String, Object> params) {
        HashMap<String, String> requestParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // url and method only steer the request and are not sent; null values are dropped
            // rather than sent as "null", and every other value goes as its String.valueOf text.
            if (!"url".equals(entry.getKey()) && !"method".equals(entry.getKey()) && entry.getValue() != null) {
                requestParams.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Any method other than "get", compared without case, means POST: "GET" gives GET, while
        // "put" or a missing method gives POST.
        VersionParams versionParams = new VersionParams.Builder()
                .setRequestUrl(String.valueOf(params.get("url")))
                .setRequestMethod("get".equalsIgnoreCase(String.valueOf(params.get("method")))
                        ? VersionParams.GET : VersionParams.POST)
                .setRequestParams(requestParams)
                .setService(UpdateService.class)
                .setCustomDownloadActivityClass(UpdateDialogActivity.class)
                .build();
        AllenChecker.startVersionCheck(activity, versionParams);
    }
}
