/*
 * Stand-in of the SPRT printer SDK's PrinterInstance (com.printer.sdk vendor jar, served by no
 * registry) for SpiritPrinterUtil and SpiritPrinterHelper. No printer is driven: the connection
 * reports to the Handler as the SDK does (101 connected, 103 closed) and what would be printed is
 * kept in the static list printed, in order.
 */
package com.printer.sdk;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrinterInstance {
    public static final int CONNECT_SUCCESS = 101;
    public static final int CONNECT_CLOSED = 103;

    /** What reached the printer, one entry per call, e.g. "TEXT Total" or "BARCODE 102 data". */
    public static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

    private final BluetoothDevice device;
    private final Handler handler;
    private boolean connected;

    private PrinterInstance(BluetoothDevice device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    public static PrinterInstance getPrinterInstance(BluetoothDevice device, Handler handler) {
        return new PrinterInstance(device, handler);
    }

    public boolean openConnection() {
        connected = device != null;
        if (connected && handler != null) {
            handler.obtainMessage(CONNECT_SUCCESS).sendToTarget();
        }
        return connected;
    }

    public void closeConnection() {
        if (connected && handler != null) {
            handler.obtainMessage(CONNECT_CLOSED).sendToTarget();
        }
        connected = false;
    }

    public void initPrinter() {
        keep("INIT");
    }

    /** command 1: feed n lines; command 13: align 0 left, 1 centre, 2 right. */
    public void setPrinter(int command, int value) {
        keep("SET " + command + " " + value);
    }

    public void setFont(int font, int width, int height, int bold, int underline) {
        keep("FONT " + width + " " + height + " " + bold);
    }

    public void printText(String text) {
        keep("TEXT " + text);
    }

    public void printBarCode(Barcode barcode) {
        keep("BARCODE " + barcode.getType() + " " + barcode.getContent());
    }

    public void printColorImg2Gray(Bitmap bitmap, PrinterConstants.PAlign align, int left, boolean compress) {
        keep("IMAGE " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    private void keep(String line) {
        if (connected) {
            printed.add(line);
        }
    }
}
