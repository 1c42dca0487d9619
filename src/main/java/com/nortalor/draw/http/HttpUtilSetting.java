/*
 * Process-wide request settings of the map module: the API base URL (set per environment by
 * OpenNativePage) and the signed-in user's identity that ModuleMain stores and the web map page
 * reads back through ModuleMainJsInterface.
 */
package com.nortalor.draw.http;

public class HttpUtilSetting {
    private HttpUtilSetting() {
    }

    /** Null until OpenNativePage picks an environment; RetrofitFactory then uses Config.BASE_URL. */
    public static String BASE_URL;
    public static String TOKEN;
    public static String MOBILE;
    public static String accountNo;
    public static String channelType;
    public static String accountType;
}
