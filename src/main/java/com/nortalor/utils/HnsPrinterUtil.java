/*
 * Prints through HnsBluetoothService on a Bluetooth printer found by name. startSearch clears any
 * earlier service, searcher and handler. It then runs a BluetoothSeacher, and the device it finds
 * gets a new Handler and a new service. The service reports state changes through that Handler,
 * and reaching state 3 triggers sendPrintMsg, which writes the raw printArgs string. A
 * MESSAGE_WRITE report counts as completion and releases everything. The static mService and
 * isPrinting are shared by all instances.
 */
package com.nortalor.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.utils.bluetooth.BluetoothSeacher;
import com.nortalor.utils.hnsprint.HnsBluetoothService;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;

public class HnsPrinterUtil {
    /**
     * Static and shared across instances. startSearch sets it, and success, each failure message
     * and each search error clear it.
     */
    public static boolean isPrinting = false;
    public CordovaInterface cordova;
    public CallbackContext cbCtx = null;
    public String printArgs;
    private BluetoothSeacher bluetoothSeacher;
    private List<GprinterInfo> infos;
    // Member object for the services
    private static HnsBluetoothService mService = null;

    // hns接收Handler传输过来的消息
    private Handler mHandler = null;
    // Message types sent from the BluetoothService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * Values of msg.what handled in initHandler. MESSAGE_READ and MESSAGE_FAIL have no case there
     * and fall through to default.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    // Key names received from the BluetoothService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    public static final int MESSAGE_RELEASE = 6;
    public static final int MESSAGE_FAIL = 7;
    public static final int PRINT_FAIL = 8;// 打印失败
    public static final int CONNECTION_FAIL = 9;// 与打印设备连接失败

    public static final String HNS_DEVICE = "SP200";
    public static final String X_DEVICE = "printer";

    public HnsPrinterUtil(CordovaInterface cordova, CallbackContext cbCtx, String printArgs) {
        this.cordova = cordova;
        this.cbCtx = cbCtx;
        this.printArgs = printArgs;
        Log.e("HnsPrinterUtil",printArgs);
    }

    /**
     * printerName is passed to the searcher as the device name string.
     */
    public void startSearch(String printerName) {
        isPrinting = true;
        JSONArray jsonArray = JSON.parseArray(printArgs);
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        int timeOut = 0;
        if (jsonObject != null) {
            timeOut = jsonObject.getIntValue("timeOut");
        }
        // Tears down the previous job's service, searcher and handler before a new searcher is
        // assigned.
        this.releasePrinter();
        bluetoothSeacher = new BluetoothSeacher();
        bluetoothSeacher.init(timeOut, printerName, cordova.getActivity(), new BluetoothSeacher.Callback() {

            @Override
            public void btNotSupport() {
                cbCtx.error("设备不支持蓝牙");
                isPrinting = false;
            }

            @Override
            public void btNotEnable() {
                cbCtx.error("蓝牙未开启");
                isPrinting = false;
            }

            @Override
            public void btSearched(BluetoothDevice device) {
                Toast.makeText(cordova.getActivity(), "正在连接打印机", Toast.LENGTH_SHORT).show();
                // The handler must exist before openPort, because the service constructor receives
                // mHandler.
                initHandler();
                openPort(device);
            }

            @Override
            public void btOpened(BluetoothSocket socket) {
            }

            @Override
            public void btCountdown() {
                Log.e("aaaa", "================蓝牙搜索超时===================");
                bluetoothSeacher.dismiss();
                cbCtx.error("蓝牙搜索超时");
                isPrinting = false;
            }
        }, cordova.getActivity());
        try {
            Log.e("aaaa", "================ hns 搜索蓝牙设备 ==================");
            bluetoothSeacher.startSearch();
        } catch (Exception e) {
            e.printStackTrace();
            cbCtx.error("调用出错");
            isPrinting = false;
        }
    }

    private void openPort(BluetoothDevice device) {
        if (mService != null) {
            mService.stop();
            mService = null;
        }
        // The third argument is true unless the device name contains X_DEVICE ("printer").
        mService = new HnsBluetoothService(cordova.getActivity(), mHandler, !device.getName().contains(X_DEVICE));
        // state 0: service idle
        if (mService.getState() == HnsBluetoothService.STATE_NONE) {
            // Start the Bluetooth services
            mService.start();
        }
        // state 3: connected
        if (mService.getState() != HnsBluetoothService.STATE_CONNECTED) {
            mService.connect(device);
        } else {
            Log.e("aaaaa", "===========sendPrintMsg   1   ======================");
            sendPrintMsg();
        }
    }

    private void initHandler() {
        // The no-argument Handler binds to the Looper of the thread that calls initHandler.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_STATE_CHANGE: // 消息连接状态改变
                        // state 3: connected
                        if (msg.arg1 == HnsBluetoothService.STATE_CONNECTED) {
                            Log.e("aaaaa", "===========sendPrintMsg   2   ======================");
                            // This is the second way into sendPrintMsg, used when the connection
                            // comes up after connect(). openPort calls it directly when the
                            // service is already connected.
                            sendPrintMsg();
                        }
                        break;
                    case MESSAGE_WRITE: // 消息内容为发送字符串
                        // The write report is taken as print completion. releasePrinter then stops
                        // the service and drops this handler.
                        cbCtx.success("打印完成");
                        bluetoothSeacher.dismiss("打印完成");
                        isPrinting = false;
                        releasePrinter();
                        break;
                    case MESSAGE_DEVICE_NAME:
                        String mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                        Toast.makeText(cordova.getActivity(), "已连接到 " + mConnectedDeviceName, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case MESSAGE_RELEASE:
                        releasePrinter();
                        break;
                    case PRINT_FAIL:
                        // The error text comes from the message Bundle under the TOAST key.
                        cbCtx.error(msg.getData().getString(TOAST));
                        isPrinting = false;
                        releasePrinter();
                        break;
                    case CONNECTION_FAIL:
                        cbCtx.error("连接失败");
                        isPrinting = false;
                        releasePrinter();
                        break;
                    default:
                        break;
                }
            }

        };

    }

    private void sendPrintMsg() {
        // Runs on the UI thread and checks the state again, because the connection can drop
        // between the state report and this run.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // state 3: connected
                if (mService.getState() != HnsBluetoothService.STATE_CONNECTED) {
                    cbCtx.error("打印设备未连接");
                    isPrinting = false;
                    return;
                }
                // Sends the whole printArgs JSON string unchanged, and HnsBluetoothService handles
                // its layout.
                mService.write(printArgs);
            }
        });
    }

    /**
     * Stops the service, releases the searcher, clears queued MESSAGE_FAIL messages and drops the
     * handler. This lets the next search start clean.
     */
    public void releasePrinter() {
        if (mService != null) {
            mService.stop();
            mService = null;
        }
        if (bluetoothSeacher != null) {
            bluetoothSeacher.release();
            bluetoothSeacher = null;
        }
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_FAIL);
            mHandler = null;
        }
    }
}
