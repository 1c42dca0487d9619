package com.nortalor.cardreader.eslinklibruary.callback;

/** 操作结果回调 */
public interface Callback {
    void callback(boolean success, String message);
}
