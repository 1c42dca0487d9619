/*
 * Drives one Bluetooth print job from a Cordova printing call. It checks location and Bluetooth
 * permissions and turns the adapter on if needed, then looks for a printer by name prefix, first
 * among bonded devices and then by discovery under a timer. Once a match is found, its address is
 * stored and a DeviceConnFactoryManager in slot id opens the port off the calling thread.
 * Connection-state broadcasts then retry, give up, or hand printArgs to GprinterUtil, and a later
 * print-state broadcast completes the callback and closes all ports. The static isPrinting flag
 * and cbCtx are shared by every one of these steps and tie the job together.
 */
package com.nortalor.plugins;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.utils.GprinterUtil;
import com.nortalor.utils.SharePUtils;
import com.nortalor.utils.ToastUtils;
import com.nortalor.utils.bluetooth.DeviceConnFactoryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONException;

public class GpriterPlugin extends CordovaPlugin {

    private static final String TAG = GpriterPlugin.class.getSimpleName();
    /**
     * Static, so the running printing call's callback is the one every receiver, timer task and
     * permission result reports to; a call rejected as busy leaves it in place.
     */
    public static CallbackContext cbCtx;
    public int REQUEST_CODE = 127;
    /**
     * Static guard against overlapping jobs: set in startSearch and cleared wherever the job ends,
     * with or without a print.
     */
    public static boolean isPrinting = false;

    private BluetoothAdapter mBluetoothAdapter;
    private int REQUEST_ENABLE_BT = 2;
    /**
     * Raw JSON argument string of the current call; read once for timeOut and passed unchanged to
     * GprinterUtil after a connection succeeds.
     */
    private String printArgs;
    private static boolean isScanning;
    //默认蓝牙扫描的超时时间
    private long scanTimeOut = 10;
    /**
     * Seconds taken from the caller's JSON; a value of 0 or less means discoveryDevice keeps the
     * current scanTimeOut.
     */
    private int timeOut = 0;
    private static final String BLUETOOTH_MAC = "bluetooth_mac";
    /**
     * Single pending timeout task; romoveTimeOutTask nulls it, also once it has run, and
     * discoveryDevice recreates it, because a cancelled or run TimerTask cannot be scheduled again.
     */
    private ScanTimeoutTask stopRunnable = new ScanTimeoutTask();
    /**
     * Runs on the Timer's background thread when discovery lasts past scanTimeOut, or from
     * mFindBlueToothReceiver when discovery ends without a match: it stops discovery, fails the
     * current callback, frees isPrinting and the job's receivers so a new job can start, and drops
     * itself and its Timer.
     */
    public class ScanTimeoutTask extends TimerTask {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void run() {
            Log.e(TAG, "stopSearch");
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
            }
            isScanning = false;
            cbCtx.error("连接打印机超时");
            unregisterReceivers();
            romoveTimeOutTask();
            // 重置为可用状态
            isPrinting =false;
        }
    }
    private static final long DEFAULT_SCAN_PERIOD = 10;
    private Timer timer;

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        // Only the printing action is handled; returning false for any other name lets Cordova
        // report the action as unknown.
        if("printing".equalsIgnoreCase(action)) {
            // A call made while a job runs is rejected here, before cbCtx and printArgs are
            // taken, so the running job keeps its callback and arguments.
            if (isPrinting) {
                callbackContext.error("正在打印...");
                return true;
            }
            cbCtx = callbackContext;
            this.printArgs = args;
            // From API 23 permissions are granted at runtime, so when any is missing the search
            // waits for onRequestPermissionResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //先进行动态授权
                if (!hasPermisssion()) {
                    requestPermissions(REQUEST_CODE);
                } else {
                    startSearch();
                }
            } else {
                //小于api23无需动态授权
                startSearch();
            }
            return true;
        }
        return false;
    }

    private void startSearch() {
        // Marks the job busy before any asynchronous step, then listens for the connection-state
        // and print-state broadcasts that drive the rest of the job.
        isPrinting = true;
        IntentFilter filter = new IntentFilter(DeviceConnFactoryManager.ACTION_CONN_STATE);
        filter.addAction(DeviceConnFactoryManager.ACTION_QUERY_PRINTER_STATE);
        cordova.getActivity().registerReceiver(receiver, filter);
        // getIntValue gives 0 when timeOut is absent, so discoveryDevice falls back to
        // scanTimeOut; for example [{"timeOut":15}] leads to a 15 second scan.
        JSONObject options = JSON.parseArray(printArgs).getJSONObject(0);
        if (options != null) {
            timeOut = options.getIntValue("timeOut");
        }
        initBluetooth();
    }

    @Override
    public void requestPermissions(int requestCode) {
        // Asks only for permissions not yet granted; the requestCode parameter is not used and the
        // REQUEST_CODE field, which onRequestPermissionResult checks, is always sent.
        List<String> permissionList = new ArrayList<>();
        if (!cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!cordova.hasPermission(Manifest.permission.BLUETOOTH)) {
            permissionList.add(Manifest.permission.BLUETOOTH);
        }
        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
        cordova.requestPermissions(this, REQUEST_CODE, permissions);
    }

    @Override
    public boolean hasPermisssion() {
        return cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) && cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) && cordova.hasPermission(Manifest.permission.BLUETOOTH);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        if (cbCtx != null) {
            if (requestCode == REQUEST_CODE) {
                // One denial fails the call with a single message and stops; the search starts
                // only when every requested permission was granted.
                for (int r : grantResults) {
                    if (r == PackageManager.PERMISSION_DENIED) {
                        LOG.i("requestPermission", "---请求权限失败==");
                        errorCallback("请开启定位权限、蓝牙权限");
                        return;
                    }
                }
                startSearch();
            }
        }
    }

    public void errorCallback(String msg) {
        cbCtx.error(msg);

    }


    //蓝牙打印机

    /**
     * 探测设备
     */
    private void initBluetooth() {
        // Both discovery broadcasts are registered before discovery can start, so a device found
        // early is still delivered.
        IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        cordova.getActivity().registerReceiver(mFindBlueToothReceiver, foundFilter);
        IntentFilter finishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        cordova.getActivity().registerReceiver(mFindBlueToothReceiver, finishedFilter);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter a toast is shown and the job ends with an error.
        if (mBluetoothAdapter == null) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.toast(cordova.getActivity(), "设备不支持蓝牙");
                }
            });
            errorCallback("设备不支持蓝牙");
            unregisterReceivers();
            isPrinting = false;
            return;
        }
        // 若未打开蓝牙
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            //点击确定后跳转 onActivityResult
            cordova.startActivityForResult(this, enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            getDeviceList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable request is handled; RESULT_OK continues the search as if Bluetooth had
        // been on, and any other result shows a toast and ends the job with an error.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d("aaaa", "======onActivityResult ========== 蓝牙已经打开 =============");
                getDeviceList();

            } else {
                Log.d("aaaa", "======onActivityResult ========== 蓝牙未打开 =============");
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //让用户打开蓝牙
                        ToastUtils.toast(cordova.getActivity(), "蓝牙未打开");
                    }
                });
                errorCallback("蓝牙未打开");
                unregisterReceivers();
                isPrinting = false;
            }
        }
    }

    /**
     * 获取已连接设备
     */
    protected void getDeviceList() {
        // Bonded devices are checked first so a paired printer is used without a scan; every
        // bonded name with the prefix is connected in turn, and because connAndOpenPort closes
        // slot id first, the last match in the set stays open.
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        boolean isGeted = false;
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (device.getName() != null && device.getName().startsWith("Printer_E7C5")) {
                    Log.d("aaaa", "======onActivityResult ========== 已经连接 可以打开port =============");
                    connAndOpenPort(device.getAddress());
                    isGeted = true;
                }
            }
        }
        // A timed discovery starts only when no bonded device matched.
        if (!isGeted) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.toast(cordova.getActivity(), "未连接,开始扫描蓝牙设备");
                }
            });
            Log.d("aaaa", "======onActivityResult ========== 未连接 开始扫描蓝牙设备 =============");
            discoveryDevice();
        }
    }

    /**
     * 探测设备
     */
    private void discoveryDevice() {
        // An ongoing discovery is cancelled so this one starts fresh.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        isScanning = true;
        mBluetoothAdapter.startDiscovery();
        if (timer == null) {
            timer = new Timer();
        }
        if (stopRunnable == null) {
            stopRunnable = new ScanTimeoutTask();
        }
        // The caller's timeOut replaces the stored value: timeOut 15 schedules ScanTimeoutTask
        // after 15 * 1000 = 15000 ms, while timeOut 0 keeps the previous value, 10 at first, giving
        // 10000 ms.
        scanTimeOut = timeOut > 0 ? timeOut : scanTimeOut;
        Log.d("aaaa", "===超时设置===scanTimeOut:" + scanTimeOut + "===============");
        timer.schedule(stopRunnable, scanTimeOut * 1000);
    }

    //寻找蓝牙设备
    private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only unbonded devices are considered, since getDeviceList already checked the bonded
            // ones; a device without a name is skipped.
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {//找到设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if (device.getName() == null) {
                        return;
                    }
                    if (device.getName().startsWith("Printer_E7C5")) {
                        Log.d("aaaa", "======onActivityResult ========== 连接 并 打开port =============");
                        connAndOpenPort(device.getAddress());
                        // Discovery stops at the first match, which ends the scan, so no second
                        // device is connected by this scan.
                        isScanning = false;
                        mBluetoothAdapter.cancelDiscovery();
                    }
                }

            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {//搜寻结束
                // Discovery has ended. After a match the pending timeout is cancelled, so
                // ScanTimeoutTask will not fail a job that is already connecting; a scan that ends
                // without one (isScanning still set) is failed by ScanTimeoutTask now, unless it
                // has already run.
                if (isScanning && stopRunnable != null && stopRunnable.cancel()) {
                    stopRunnable.run();
                }
                isScanning = false;
                // 停止搜索。
                romoveTimeOutTask();
            }
        }
    };

    //连接蓝牙并打开port
    private void connAndOpenPort(String macAddress) {
        // Any port already open in slot id is closed first, and the MAC is saved so that a
        // failed-connection retry in receiver can reconnect without another scan.
        closeport();
        Log.d("aaaa", "======onActivityResult ========== 打开port 连接设备 =============");
        SharePUtils.saveData(cordova.getActivity(), BLUETOOTH_MAC, macAddress);
        new DeviceConnFactoryManager.Build()
                .setId(id)
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                .setMacAddress(macAddress)
                .build();
        // The pool thread reads slot id back from getDeviceConnFactoryManagers() to open the port,
        // keeping openPort off the calling thread; the receiver waits for the outcome as an
        // action_connect_state broadcast.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
            }
        });
    }

    /**
     * Message codes handled by mHandler.
     */
    private static final int CONN_STATE_DISCONN = 0x007;        //连接状态断开
    private static final int PRINTER_COMMAND_ERROR = 0x008;      //使用打印机指令错误
    private static final int CONN_PRINTER = 0x12;
    private static final int MESSAGE_UPDATE_PARAMETER = 0x009; //更新参数

    /**
     * Retries left after a failed connection: starting at 3 allows three reconnects before the
     * error, and every successful connect sets it back to 3.
     */
    private int failCount = 3;
    /**
     * Follows the job once a port is being opened: connection states decide retry, failure or
     * printing, and the print-state action ends the job.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(android.content.Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DeviceConnFactoryManager.ACTION_CONN_STATE)) {
                Log.d("aaaa", "====== receiver DeviceConnFactoryManager.ACTION_CONN_STATE =============");
                int state = intent.getIntExtra("state", -1);
                intent.getIntExtra("id", -1);
                // Only the failed and connected states change the flow; disconnect and connecting
                // are only logged, and other values fall through.
                switch (state) {
                    case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                        Log.d("aaaa", "====== receiver DeviceConnFactoryManager.CONN_STATE_DISCONNECT =============");
                        break;
                    case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                        Log.d("aaaa", "====== receiver DeviceConnFactoryManager.CONN_STATE_CONNECTING =============");
                        break;
                    case DeviceConnFactoryManager.CONN_STATE_FAILED:
                        Log.d("aaaa", "====== receiver DeviceConnFactoryManager.CONN_STATE_FAILED =============");
                        // With failCount 3, the first three failures reconnect to the saved MAC
                        // (3, 2, 1, 0 left) and the fourth reports the error and frees isPrinting.
                        if (failCount > 0) {
                            failCount--;
                            String macStr = (String) SharePUtils.getData(cordova.getActivity(), BLUETOOTH_MAC, "");
                            connAndOpenPort(macStr);
                        } else {
                            cbCtx.error("打印机连接失败");
                            unregisterReceivers();
                            isPrinting = false;
                        }
                        break;
                    case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                        Log.d("aaaa", "====== receiver DeviceConnFactoryManager.CONN_STATE_CONNECTED =============");
                        Log.d("aaaa", "====== 可以发送打印 =============");
                        // Resetting here gives the next job its full set of retries.
                        failCount = 3;
                        cordova.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.toast(cordova.getActivity(), "连接成功，开始打印");
                            }
                        });
                        // Printing uses this job's callback and arguments; success is reported
                        // only when the print-state broadcast arrives.
                        new GprinterUtil(cordova, cbCtx, printArgs).print();
                        break;
                }
            }
            // Completion unregisters the job's receivers, which are registered again for each
            // job, and closes every port.
            if (action.equals(DeviceConnFactoryManager.ACTION_QUERY_PRINTER_STATE)) {
                Log.d("aaaa", "========打印结束标志===========");
                cbCtx.success("打印完成");
                unregisterReceivers();
                isPrinting = false;
                DeviceConnFactoryManager.closeAllPort();
            }
        }

    };


    /**
     * Keyed by the codes above: CONN_STATE_DISCONN closes slot id's port, MESSAGE_UPDATE_PARAMETER
     * rebuilds slot id as a Wi-Fi connection from the Ip and Port strings in the message data and
     * opens it on the pool, and the other two codes do nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONN_STATE_DISCONN:
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null) {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].closePort(id);
                    }
                    break;
                case PRINTER_COMMAND_ERROR:
                    break;
                case CONN_PRINTER:
                    break;
                case MESSAGE_UPDATE_PARAMETER:
                    // Integer.parseInt below throws NumberFormatException when Port is missing or
                    // not numeric.
                    String strIp = msg.getData().getString("Ip");
                    String strPort = msg.getData().getString("Port");
                    //初始化port类
                    new DeviceConnFactoryManager.Build()
                            //设置连接方式
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            //设置连接的IP地址
                            .setIp(strIp)
                            .setId(id)
                            //设置连接端口号
                            .setPort(Integer.parseInt(strPort))
                            .build();
                    //打开端口
                    cordova.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Index of the manager slot that every build, open and close in this class works on; no shown
     * code changes it from 0.
     */
    private int id = 0;

    /**
     * Stops the reader before closing the port, then nulls mPort so the slot reads as closed; any
     * exception is swallowed so a new connection can still proceed.
     */
    private void closeport() {
        try {
            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null && DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort != null) {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader.cancel();
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort.closePort();
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ends the job's broadcasts: startSearch and initBluetooth register receiver and
     * mFindBlueToothReceiver for each job, so each end of a job unregisters both.
     */
    private void unregisterReceivers() {
        cordova.getActivity().unregisterReceiver(receiver);
        cordova.getActivity().unregisterReceiver(mFindBlueToothReceiver);
    }

    /**
     * Cancels and drops both the task and the Timer so the next discoveryDevice builds fresh ones;
     * a second call finds both null and does nothing.
     */
    private void romoveTimeOutTask() {
        if (stopRunnable != null) {
            stopRunnable.cancel();
            stopRunnable = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
