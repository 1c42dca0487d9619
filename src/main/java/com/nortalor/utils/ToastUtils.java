/*
 * Small static helpers: one looks up an attached USB device by its name, and one shows short
 * toasts through a single reused Toast.
 */
package com.nortalor.utils;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Only one Toast is kept, so repeated calls replace its text instead of stacking toasts; it
     * stays bound to the first context passed.
     */
    private static Toast toast;

    public ToastUtils() {

    }

    public static UsbDevice getUsbDeviceFromName(Context context, String deviceName) {
        // The device list is keyed by device name, so an unknown name returns null.
        return ((UsbManager)context.getSystemService(Context.USB_SERVICE)).getDeviceList().get(deviceName);
    }

    public static void toast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
