/*
 * Lets subclasses of the HTTP library's string callback reach the Cordova callbackContext that was
 * given at construction.
 */
package com.nortalor.plugins;

import org.apache.cordova.CallbackContext;

/**
 * 卡服务请求回调：持有发起请求的插件回调
 */
public abstract class StringCallBack extends com.hdl.myhttputils.bean.StringCallBack {

    protected final CallbackContext callbackContext;

    public StringCallBack(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }
}
