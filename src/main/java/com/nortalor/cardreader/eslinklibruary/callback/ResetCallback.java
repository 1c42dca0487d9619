package com.nortalor.cardreader.eslinklibruary.callback;

/** 连接并复位结果回调：needRevese 表示卡片数据按位倒序，deviceName 为读卡器名称 */
public interface ResetCallback {
    void callback(boolean success, String message, boolean needRevese, String deviceName);
}
