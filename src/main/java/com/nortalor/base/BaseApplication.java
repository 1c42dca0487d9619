/*
 * The application: keeps the one instance for static access, the open activities that are
 * registered by class name, the activities that exit() closes, and the WeChat pay callback that
 * the pay result activity hands WeChat's answer to.
 */
package com.nortalor.base;

import android.app.Activity;
import android.app.Application;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    private final Map<String, Activity> actMap = new HashMap<>();
    private final List<Activity> activities = new LinkedList<>();
    private WXPayCallback wxPayCallback;

    public interface WXPayCallback {
        void wxpayCallback(BaseResp resp);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public void addActToMap(String key, Activity activity) {
        actMap.put(key, activity);
    }

    public Activity getActFromMap(String key) {
        return actMap.get(key);
    }

    public void delActFromMap(String key) {
        actMap.remove(key);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 退出整个应用：关闭所有登记的界面
     */
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        for (Activity activity : actMap.values()) {
            activity.finish();
        }
        actMap.clear();
    }

    public WXPayCallback getWxPayCallback() {
        return wxPayCallback;
    }

    public void setWxPayCallback(WXPayCallback wxPayCallback) {
        this.wxPayCallback = wxPayCallback;
    }
}
