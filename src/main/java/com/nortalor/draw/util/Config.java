/*
 * Holds app-wide constants and mutable static settings: the download target, server base URLs
 * taken from EnvTypeEnum, response-field keys, user-facing error texts, the database name, and the
 * positioning mode with its per-mode settings in the nested VRS and QX classes.
 */
package com.nortalor.draw.util;

import com.nortalor.draw.pojos.EnvTypeEnum;

public class Config {
    private Config() {
    }

    public static final String APK_FILENAME = "mapping.apk";
    public static final String DOWNLOADURL = EnvTypeEnum.PRODUCT.getValue() + "appdownload/mapping.apk";
    public static String DEVELOPMENT = "development";
    public static String TESTING = "testing";
    public static String PRODUCTION = "production";

    /**
     * Not final, so other code can repoint these at runtime; BASE_URL defaults to the production
     * entry while WEB_BASE_URL defaults to the web test entry.
     */
    public static String BASE_URL = EnvTypeEnum.PRODUCT.getValue();
    public static String WEB_BASE_URL = EnvTypeEnum.WEB_TEST.getValue();


    public static String NAME = "admin";
    public static String PWD = "admin";

    public static String SUCCESS = "100000";
    public static String RESPONSECODE = "responseCode";
    public static String RESULT = "result";
    public static String ERROR = "error";
    public static String MESSAGE = "message";
    public static String COMMM_ERR = "系统繁忙，请稍后再试";
    public static String NET_ERR = "网络连接失败，请检查您的网络";
    public static String DB_NAME = "dot_db";


    public static String MODE_VRS = "vrs";
    public static String MODE_QX = "qx";
    /**
     * Mutable; starts at MODE_VRS, the other defined value being MODE_QX.
     */
    public static String sCurrentMode = MODE_VRS;
    public static String BLUETOOTH_STATE = "bluetooth_state";
    public static String DEVICE_STATE = "device_state";
    public static String SERVICE_STATE = "service_state";
    public static String LOCATION_STATE = "location_state";

    public static class VRS {
        public static String ADDRESS = "rtk.ntrip.qxwz.com";
        public static int PORT = 8001;
        public static String USERNAME = "";
        public static String PWD = "";
        public static String MOUNT_POINT = "RTCM32_GGB";

    }

    public static class QX {

        public static String APP_KEY = "";
        public static String APP_SECRET = "";
        public static String DEVICE_ID = "";
        public static String DEVICE_TYPE = "";
    }
}
