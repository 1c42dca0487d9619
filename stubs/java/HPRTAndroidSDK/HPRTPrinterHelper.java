/*
 * Stand-in of the HPRT printer SDK's HPRTPrinterHelper (vendor jar, served by no registry) for
 * HYPrintUtil, NativeHYPrintUtil, PublicAction and HYPriterPlugin. No printer is driven: each call
 * is taken and what would be printed is kept in the static list printed, in order.
 */
package HPRTAndroidSDK;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HPRTPrinterHelper {

    /** What reached the printer, one entry per call, e.g. "TEXT 1 bold 4 Total" or "FEED 30". */
    public static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());
    private static String openPort;

    public HPRTPrinterHelper(Context context, String printerModel) {
    }

    /** Opens "Bluetooth,&lt;MAC&gt;"; 0 when the address is a Bluetooth address, else -1. */
    public static int PortOpen(String portSetting) throws Exception {
        String[] parts = portSetting.split(",", 2);
        if (parts.length < 2 || !"Bluetooth".equals(parts[0]) || !BluetoothAdapter.checkBluetoothAddress(parts[1])) {
            return -1;
        }
        openPort = parts[1];
        return 0;
    }

    public static boolean PortClose() throws Exception {
        openPort = null;
        return true;
    }

    public static int PrintText(int align, boolean bold, boolean underline, boolean italic, int size, String text) throws Exception {
        return keep("TEXT " + align + (bold ? " bold " : " ") + size + " " + text);
    }

    public static int PrintQRCode(String data, int size, int errorLevel, int align) throws Exception {
        return keep("QR " + data);
    }

    public static int PrintAndFeed(int distance) throws Exception {
        return keep("FEED " + distance);
    }

    public static int PrintBitmap(Bitmap bitmap, byte align, byte mode, int dpi) throws Exception {
        return keep("BITMAP " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public static int SetCharacterSet(byte codepage) throws Exception {
        return keep("CODEPAGE " + codepage);
    }

    public static int CutPaper(int mode) throws Exception {
        return keep("CUT " + mode);
    }

    public static int OpenCashdrawer(int pin) throws Exception {
        return keep("CASHDRAWER " + pin);
    }

    public static int BeepBuzzer(byte times, byte duration) throws Exception {
        return keep("BUZZER " + times);
    }

    private static int keep(String line) throws Exception {
        if (openPort == null) {
            throw new Exception("port not open");
        }
        printed.add(line);
        return 0;
    }
}
