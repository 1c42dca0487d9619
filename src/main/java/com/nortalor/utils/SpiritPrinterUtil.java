/*
 * Runs one Cordova print request over Bluetooth. It reads a timeout from the first element of the
 * JSON argument array, lets BluetoothSeacher find the device, pairs it through the hidden
 * createBond call and a bond-state receiver when it is not yet bonded, and opens the connection on
 * a background thread. Once the handler gets message 101, it hands the raw printArgs to
 * SpiritPrinterHelper on the UI thread. Outcomes reach cbCtx as success or error. The printer, the
 * device and both flags are static and so shared across instances, and releasePrinter resets all
 * of them after every terminal outcome.
 */
package com.nortalor.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.utils.Spiritprint.SpiritPrinterHelper;
import com.nortalor.utils.bluetooth.BluetoothSeacher;
import com.printer.sdk.PrinterInstance;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;

public class SpiritPrinterUtil {

    private static final String TAG = SpiritPrinterUtil.class.getSimpleName();

    public static final String TOAST = "toast";
    /**
     * The handler treats this code as a finished print: it reports success, dismisses the search
     * dialog and releases everything.
     */
    public static final int MESSAGE_WRITE = 0x03;
    /**
     * For this code the handler reads the error text from the message Bundle under the TOAST key.
     */
    public static final int PRINT_FAIL = 0x08;

    private BluetoothSeacher bluetoothSeacher;
    /**
     * This field is static, so a new instance's releasePrinter also closes a connection that an
     * earlier instance left open.
     */
    private static PrinterInstance myPrinter;
    private static BluetoothDevice mDevice;
    private List<GprinterInfo> infos;

    /**
     * This must be a JSON array string: element 0 supplies timeOut, and the whole string goes
     * unchanged to SpiritPrinterHelper.printInfo.
     */
    public String printArgs;
    private Handler mHandler = null;

    public CallbackContext cbCtx = null;

    public CordovaInterface cordova = null;

    /**
     * It is set true when a search starts, and every terminal path (error, timeout, success or
     * releasePrinter) sets it back to false.
     */
    public static boolean isPrinting = false; //看是否正在打印

    public static boolean isConnected = false; //是否连接成功

    public SpiritPrinterUtil(CordovaInterface cordova, CallbackContext callbackContext, String printArgs) {
        this.cordova = cordova;
        this.cbCtx = callbackContext;
        this.printArgs = printArgs;
        Log.e(TAG,printArgs);
    }

    public void startSearch() {
        isPrinting = true;
        JSONObject jsonObject = JSON.parseArray(printArgs).getJSONObject(0);

        // The timeout stays 0 when element 0 is null.
        int timeout = 0; //超时时间
        if (null != jsonObject) {
            timeout = jsonObject.getIntValue("timeOut");
        }
        // Clears any printer, searcher or handler left by an earlier run and resets isConnected,
        // so openPort starts from the not-connected branch.
        releasePrinter();

        bluetoothSeacher = new BluetoothSeacher();
        bluetoothSeacher.init(timeout, "T9 BT Printer", cordova.getActivity(), new BluetoothSeacher.Callback() {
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
                // This must come before openPort, because openPort passes mHandler to
                // getPrinterInstance; releasePrinter left it null.
                initHandler(); //初始化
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

    /**
     * @param device 连接  item
     */
    private void openPort(BluetoothDevice device) {

        // If a connection is already up, pairing is skipped and the job is sent straight away.
        if (!isConnected) {

            mDevice = device;
            // The printer is created before the bond check so that the bond receiver and
            // connectThread both find a non-null myPrinter.
            myPrinter = PrinterInstance.getPrinterInstance(mDevice, mHandler);
            int bond_state = device.getBondState();
            // Only BOND_NONE starts pairing; BOND_BONDING and BOND_BONDED both go straight to
            // connecting.
            switch (bond_state) {
                case BluetoothDevice.BOND_NONE:
                    //未配对 配对设备
                    pairOrConnect(true);
                    break;
                default:
                    //连接设备
                    pairOrConnect(false);
                    break;
            }

        } else {
            Log.e("aaaaa", "===========sendPrintMsg   1   ======================");
            sendPrintMsg();
        }

    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            @SuppressLint("ShowToast")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_WRITE:
                        cbCtx.success("打印完成");
                        bluetoothSeacher.dismiss("打印完成");
                        isPrinting = false;
                        // Releasing after success closes the connection and drops the handler, so
                        // every later job has to search and connect again.
                        releasePrinter();
                        break;
                    case PrinterInstance.CONNECT_SUCCESS: // 连接成功
                        Log.d("aaaa", "====  PrinterConstants.Connect.SUCCESS  ====");
                        isConnected = true;
                        // Printing starts only from this message, not from the result of
                        // connectThread.
                        sendPrintMsg();
                        break;
                    case 102: // 连接失败
                        cbCtx.error("蓝牙连接失败");
                        releasePrinter();
                        break;
                    case PrinterInstance.CONNECT_CLOSED: // 连接关闭
                        // This only clears the flag; no callback goes to cbCtx.
                        isConnected = false;
                        break;
                    case 104: // 未找到设备
                        cbCtx.error("未找到设备");
                        releasePrinter();
                        break;
                    case PRINT_FAIL:
                        cbCtx.error(msg.getData().getString(TOAST));
                        releasePrinter();
                        break;
                }
            }
        };
    }

    /**
     * openConnection runs off the caller's thread and its boolean result is copied into
     * isConnected.
     */
    private class connectThread extends Thread {
        @Override
        public void run() {
            // myPrinter can be null here if releasePrinter ran before the thread started.
            if (myPrinter != null) {
                isConnected = myPrinter.openConnection();
            }
        }
    }


    /**
     * @param isBonding true： 未配对；false：已经配对
     */
    private void pairOrConnect(boolean isBonding) {
        if (isBonding) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            // The receiver is registered before createBond so that no bond-state broadcast is
            // missed.
            cordova.getActivity().registerReceiver(boundDeviceReceiver, filter);
            boolean bondStarted = false;
            try {
                // createBond 为隐藏接口，通过反射调用
                Method createBondMethod = BluetoothDevice.class
                        .getMethod("createBond");
                // If any reflective step throws, bondStarted stays false and is only logged; the
                // real result arrives through boundDeviceReceiver.
                bondStarted = (Boolean) createBondMethod.invoke(mDevice);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "createBond is success? : " + bondStarted);
        } else {
            connectThread startConnectThread = new connectThread();
            startConnectThread.start();
        }
    }

    private BroadcastReceiver boundDeviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Broadcasts for other devices are ignored; mDevice is the static device set in
                // openPort.
                if (!mDevice.equals(device)) {
                    return;
                }
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_NONE:
                        Log.d(TAG, "执行顺序----4");
                        // The receiver is unregistered only on the terminal states BOND_NONE and
                        // BOND_BONDED and stays registered while bonding is in progress.
                        cordova.getActivity().unregisterReceiver(boundDeviceReceiver);
                        Log.d(TAG, "bound cancel");
                        cbCtx.error("蓝牙配对失败");
                        releasePrinter();
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        Log.d(TAG, "bounding......");
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        Log.d(TAG, "bound success");
                        cordova.getActivity().unregisterReceiver(boundDeviceReceiver);
                        // myPrinter may already have been cleared by releasePrinter while pairing
                        // was running.
                        if (myPrinter != null) {
                            connectThread thread = new connectThread();
                            thread.start();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /** 发送打印任务*/
    private void sendPrintMsg(){
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This check runs on the UI thread, after releasePrinter or message 103 may
                // already have cleared the flag.
                if (!isConnected) {
                    cbCtx.error("打印设备未连接");
                    isPrinting = false;
                    return;
                }

                Log.d("aaaa", "====    开始打印  ======");

                try {
                    // A new helper is built for each job and given the same handler and printer
                    // the connection used.
                    SpiritPrinterHelper spiritPrinterHelper = new SpiritPrinterHelper(cordova.getActivity(), mHandler, myPrinter);
                    spiritPrinterHelper.printInfo(printArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("aaaa", "======print：Exception==============");
                    cbCtx.error("蓝牙打印失败");
                    releasePrinter();
                }

            }
        });
    }


    /**
     * 退出关闭 连接打印机 ，蓝牙搜索框，handler，  设置标志位：isConnected false
     */
    public void releasePrinter() {
        // Every step is null-checked, so repeated calls are harmless; the connection is closed
        // first, then the search UI, then pending connection messages 101 to 104, and both flags
        // are reset last.
        if (myPrinter != null) {
            myPrinter.closeConnection();
            myPrinter = null;
        }
        if (null != bluetoothSeacher) {
            bluetoothSeacher.release();
            bluetoothSeacher = null;
        }
        if (null != mHandler) {
            mHandler.removeMessages(PrinterInstance.CONNECT_SUCCESS);
            mHandler.removeMessages(102);
            mHandler.removeMessages(PrinterInstance.CONNECT_CLOSED);
            mHandler.removeMessages(104);
            mHandler = null;
        }

        isConnected = false;
        isPrinting = false;
    }

}
