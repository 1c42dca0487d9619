package com.garbebex.BleReaderSDK;

/**
 * 读卡器连接状态回调
 */
public interface WDCallback {
    void onConnectSuccess();

    void onConnectTimeout();

    void onDisconnect();

    void onError(String msg);
}
