/*
 * Runs a print job over Bluetooth by handing the whole argument string to a service object.
 * startSearch first resets any earlier connection, then lets BluetoothSeacher find a device
 * filtered by a model name, and the found device is connected through NativeHnsBluetoothService.
 * The service reports back through mHandler, so initHandler must run before the service is built.
 * Once the connection state reaches 3 the arguments are written, and the write message is taken as
 * completion. The service is held statically, and releasePrinter tears down the service, the
 * searcher and the handler.
 */
package com.nortalor.utils;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.plugins.NativePageActivity;
import com.nortalor.utils.bluetooth.BluetoothSeacher;
import com.nortalor.utils.hnsprint.HnsBluetoothService;
import com.nortalor.utils.hnsprint.NativeHnsBluetoothService;

import java.util.List;

/**
 * SP200 蓝牙打印工具类
 */
public class NativeHnsPrinterUtil {
    private NativePageActivity context;
    public String printArgs;
    private BluetoothSeacher bluetoothSeacher;
    private List<GprinterInfo> infos;
    /**
     * Static and shared across instances; true from startSearch until completion, a reported
     * failure or a timeout.
     */
    public static boolean isPrinting = false;
    public NativeHnsPrinterUtil(Activity context,String printArgs){
        this.context = (NativePageActivity) context;
        this.printArgs = printArgs;
    }

    /**
     * PRINT_FAIL messages carry their error text in the message bundle under the TOAST key, which
     * the handler passes straight to printCallBack.
     */
    public static final int PRINT_FAIL = 8;
    // Key names received from the NativeHnsBluetoothService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    // Message types sent from the NativeHnsBluetoothService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_RELEASE = 6;
    public static final int MESSAGE_FAIL = 7;

    /**
     * Static, so a new job stops any service an earlier instance left running before building its
     * own.
     */
    private static NativeHnsBluetoothService mService = null;

    /**
     * 开始搜索
     */
    public void startSearch(){
        isPrinting = true;
        int timeOut = 0;

        JSONObject printObj = JSON.parseObject(printArgs);
        if (printObj != null) {
            //超时时间
            timeOut = printObj.getIntValue("timeOut");
        }

        //重置
        releasePrinter();
        // Because of the reset above, a new search starts with no service, searcher or handler
        // left from a previous job.
        bluetoothSeacher = new BluetoothSeacher();
        bluetoothSeacher.init(timeOut, "SP200", context, new BluetoothSeacher.Callback() {
            @Override
            public void btNotSupport() {
                context.printCallBack("不支持蓝牙");
                isPrinting = false;
            }

            @Override
            public void btNotEnable() {
                context.printCallBack("蓝牙未开启");
                isPrinting = false;
            }

            @Override
            public void btSearched(BluetoothDevice device) {
                // initHandler has to come first, because openPort passes mHandler to the service
                // constructor and would otherwise pass null.
                initHandler();
                openPort(device);
            }

            @Override
            public void btOpened(BluetoothSocket bluetoothSocket) {

            }

            @Override
            public void btCountdown() {
                Log.e("aaaa","================蓝牙搜索超时===================");
                bluetoothSeacher.dismiss();
                context.printCallBack("蓝牙搜索超时");
                isPrinting = false;
            }
        }, context);


        try {
            Log.e("aaaa","================ hns 搜索蓝牙设备 ==================");
            bluetoothSeacher.startSearch();
        } catch (Exception e) {
            e.printStackTrace();
            context.printCallBack("调用出错");
            isPrinting = false;
        }
    }

    /**
     * 连接蓝牙
     */
    private void openPort(BluetoothDevice device){
        // Initialize the NativeHnsBluetoothService to perform bluetooth connections
        if (mService != null) {
            mService.stop();
            mService = null;
        }
        // A freshly built service is started only while its state is 0. If the state is not yet 3,
        // connect is called and printing waits for the handler's state-change message; otherwise
        // the data is sent at once.
        mService = new NativeHnsBluetoothService(context, mHandler);
        // Only if the state is STATE_NONE (0), do we know that we haven't started already
        if (mService.getState() == HnsBluetoothService.STATE_NONE) {
            // Start the Bluetooth mService
            mService.start();
        }
        //若mService未连接（3：已连接）
        if (mService.getState() != HnsBluetoothService.STATE_CONNECTED) {
            //尝试连接打印机
            mService.connect(device);

        } else {
            //连接成功，写入数据到打印机缓存区
            Log.e("aaaaa","===========sendPrintMsg   1   ======================");
            sendPrintMsg();
        }
    }

    private Handler mHandler = null;
    private void initHandler(){
        //用于接收NativeHnsBluetoothService的蓝牙连接与打印状态
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    //蓝牙连接
                    case MESSAGE_STATE_CHANGE:
                        int state = msg.arg1;
                        if(state==HnsBluetoothService.STATE_CONNECTED){
                            Log.e("aaaaa","===========sendPrintMsg   2   ======================");
                            //连接成功，写入数据到打印机缓存区
                            sendPrintMsg();
                        }
                        break;

                    case MESSAGE_DEVICE_NAME:
                        msg.getData().getString(DEVICE_NAME);
                        break;

                    //写入数据到缓存区
                    case MESSAGE_WRITE:
                        //打印完毕
                        context.printCallBack("打印完成");
                        isPrinting = false;
                        //断开连接
                        releasePrinter();
                        break;
                    case PRINT_FAIL:
                        //打印出错
                        context.printCallBack(msg.getData().getString(TOAST));
                        isPrinting = false;
                        break;
                    case MESSAGE_RELEASE:
                        releasePrinter();
                        break;
                }
            }
        };
    }

    /**
     * Refuses to write unless the state is 3; the whole printArgs JSON string is passed to the
     * service unchanged.
     */
    private void sendPrintMsg(){
        // Check that we're actually connected before trying anything
        if (mService.getState() != HnsBluetoothService.STATE_CONNECTED) {
            context.printCallBack("打印设备未连接");
            isPrinting = false;
            return;
        }
        mService.write(printArgs);
    }

    /**
     * Each part is stopped or released only when present and is then nulled, so a second call does
     * nothing more. Only pending MESSAGE_FAIL messages are removed from the handler before it is
     * dropped.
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
