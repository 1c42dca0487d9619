/*
 * Bluetooth serial (SPP) link to an HNS SP200 or XPrinter receipt printer, for HnsPrinterUtil.
 * connect opens an RFCOMM socket on its own thread and reports to the Handler: MESSAGE_STATE_CHANGE
 * (1) with the state in arg1 (0 none, 1 listen, 2 connecting, 3 connected), MESSAGE_DEVICE_NAME (4)
 * with "device_name", or CONNECTION_FAIL (9). write takes the Cordova print arguments
 * ([{"contentList": ...}]) and renders them as ESC/POS through XPrintHelper on the socket, which
 * sends MESSAGE_WRITE (3) once the job is printed or PRINT_FAIL (8) with the text under "toast".
 */
package com.nortalor.utils.hnsprint;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nortalor.utils.HnsPrinterUtil;
import com.nortalor.utils.xprinter.XPrintHelper;

import java.io.IOException;
import java.util.UUID;

public class HnsBluetoothService {
    private static final String TAG = "HnsBluetoothService";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    protected final Activity activity;
    protected final Handler handler;
    /** true for the HNS SP200, false for the XPrinter; both take ESC/POS through XPrintHelper. */
    private final boolean isHns;
    private int state = STATE_NONE;
    private BluetoothSocket socket;

    public HnsBluetoothService(Activity activity, Handler handler, boolean isHns) {
        this.activity = activity;
        this.handler = handler;
        this.isHns = isHns;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int newState) {
        state = newState;
        handler.obtainMessage(HnsPrinterUtil.MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }

    /** Drops any earlier connection and waits for connect. */
    public synchronized void start() {
        closeSocket();
        setState(STATE_LISTEN);
    }

    public synchronized void connect(final BluetoothDevice device) {
        closeSocket();
        setState(STATE_CONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s = null;
                try {
                    BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
                    s = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    s.connect();
                } catch (IOException | SecurityException e) {
                    Log.e(TAG, "connect " + (isHns ? "SP200" : "XPrinter"), e);
                    close(s);
                    synchronized (HnsBluetoothService.this) {
                        state = STATE_NONE;
                    }
                    connectionFailed();
                    return;
                }
                connected(s, device.getName());
            }
        }, TAG + "-connect").start();
    }

    private synchronized void connected(BluetoothSocket s, String deviceName) {
        socket = s;
        Message msg = handler.obtainMessage(HnsPrinterUtil.MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(HnsPrinterUtil.DEVICE_NAME, deviceName);
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState(STATE_CONNECTED);
    }

    /** Prints the Cordova print arguments on the connected printer. */
    public void write(String printArgs) {
        BluetoothSocket s;
        synchronized (this) {
            if (state != STATE_CONNECTED) {
                return;
            }
            s = socket;
        }
        try {
            new XPrintHelper(activity, handler, "GBK", s.getOutputStream()).printInfo(printArgs);
        } catch (Exception e) {
            Log.e(TAG, "write", e);
            printFailed("打印出错");
        }
    }

    public synchronized void stop() {
        closeSocket();
        state = STATE_NONE;
    }

    protected void connectionFailed() {
        handler.sendEmptyMessage(HnsPrinterUtil.CONNECTION_FAIL);
    }

    protected void printFailed(String text) {
        Message msg = handler.obtainMessage(HnsPrinterUtil.PRINT_FAIL);
        Bundle bundle = new Bundle();
        bundle.putString(HnsPrinterUtil.TOAST, text);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void closeSocket() {
        close(socket);
        socket = null;
    }

    private static void close(BluetoothSocket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
        }
    }
}
