package com.nortalor.cardreader.eslinklibruary.callback;

/** 读卡结果回调，data 为十六进制 */
public interface ReadCallback {
    void callback(boolean success, String message, String data);
}
