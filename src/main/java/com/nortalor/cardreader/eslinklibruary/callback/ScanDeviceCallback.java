package com.nortalor.cardreader.eslinklibruary.callback;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/** 扫描结果回调，devices 为找到的读卡器 */
public interface ScanDeviceCallback {
    void callback(boolean success, String message, List<BluetoothDevice> devices);
}
