package com.nortalor.cardreader.eslinklibruary.callback;

/** 密码验证错误次数回调 */
public interface VerifyWrongTimeCallback {
    void callback(boolean success, String message, int wrongTime);
}
