/*
 * The server environments of the map module: the API (PRODUCT, TEST) and the web map page
 * (WEB_PRODUCT, WEB_TEST, ending in "/" so that a page name can follow). Every URL is taken from
 * the app's server URL setting (R.string.server_url) when asked for.
 */
package com.nortalor.draw.pojos;

import com.nortalor.base.BaseApplication;
import com.seltaza.NewOutworkCloudZyGas.R;

public enum EnvTypeEnum {
    PRODUCT(""),
    TEST(""),
    WEB_PRODUCT("web/"),
    WEB_TEST("web/");

    private final String path;

    EnvTypeEnum(String path) {
        this.path = path;
    }

    public String getValue() {
        return BaseApplication.getInstance().getString(R.string.server_url) + path;
    }
}
