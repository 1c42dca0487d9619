/*
 * Prints a Cordova print job ([{"contentList": ...}], as for HYPriterPlugin) on the Gprinter in
 * DeviceConnFactoryManager slot 0, for GpriterPlugin. XPrintHelper renders the items as ESC/POS on
 * the connection; once they are out, the printer is asked for its status, and its answer ("action_
 * query_printer_state") ends the job in GpriterPlugin. A render error answers the job here.
 */
package com.nortalor.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.nortalor.plugins.GpriterPlugin;
import com.nortalor.utils.bluetooth.DeviceConnFactoryManager;
import com.nortalor.utils.xprinter.XPrintHelper;

import java.io.ByteArrayOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;

public class GprinterUtil {
    private static final int id = 0;
    private final CordovaInterface cordova;
    private final CallbackContext cbCtx;
    private final String printArgs;

    public GprinterUtil(CordovaInterface cordova, CallbackContext cbCtx, String printArgs) {
        this.cordova = cordova;
        this.cbCtx = cbCtx;
        this.printArgs = printArgs;
    }

    public void print() {
        final DeviceConnFactoryManager manager = DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id];
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 3 && manager != null && manager.sendDataImmediately(data.toByteArray())
                        && manager.sendDataImmediately(DeviceConnFactoryManager.QUERY_STATUS)) {
                    return;
                }
                cbCtx.error(msg.getData().getString("toast", "打印出错"));
                GpriterPlugin.isPrinting = false;
                DeviceConnFactoryManager.closeAllPort();
            }
        };
        try {
            new XPrintHelper(cordova.getActivity(), handler, "GBK", data).printInfo(printArgs);
        } catch (Exception e) {
            Log.e("GprinterUtil", "print", e);
            handler.sendEmptyMessage(8);
        }
    }
}
