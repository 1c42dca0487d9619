/*
 * Stand-in of the version check library (com.allenliu.versionchecklib), which no registry serves,
 * for the app's version check (CheckVersionPlugin, AppUtils, UpdateService, UpdateDialogActivity).
 * What to ask (URL, method, parameters), which service reads the answer and which dialog activity shows the update.
 */
package com.allenliu.versionchecklib.core;

import android.app.Activity;

import java.io.Serializable;
import java.util.HashMap;

public class VersionParams implements Serializable {
    public static final String GET = "GET";
    public static final String POST = "POST";

    private String requestUrl;
    private String requestMethod = GET;
    private HashMap<String, String> requestParams = new HashMap<>();
    private Class<? extends AVersionService> service;
    private Class<? extends Activity> customDownloadActivityClass = VersionDialogActivity.class;

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public HashMap<String, String> getRequestParams() {
        return requestParams;
    }

    public Class<? extends AVersionService> getService() {
        return service;
    }

    public Class<? extends Activity> getCustomDownloadActivityClass() {
        return customDownloadActivityClass;
    }

    public static class Builder {
        private final VersionParams params = new VersionParams();

        public Builder setRequestUrl(String requestUrl) {
            params.requestUrl = requestUrl;
            return this;
        }

        public Builder setRequestMethod(String requestMethod) {
            params.requestMethod = requestMethod;
            return this;
        }

        public Builder setRequestParams(HashMap<String, String> requestParams) {
            params.requestParams = requestParams;
            return this;
        }

        public Builder setService(Class<? extends AVersionService> service) {
            params.service = service;
            return this;
        }

        public Builder setCustomDownloadActivityClass(Class<? extends Activity> activityClass) {
            params.customDownloadActivityClass = activityClass;
            return this;
        }

        public VersionParams build() {
            return params;
        }
    }
}
