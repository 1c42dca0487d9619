/*
 * Prints receipt items on the WeiPOS terminal's built-in printer (LatticePrinter) for
 * PrintInfoPlugin. Items have the shape of GprinterInfo: content, position (0 left, 1 centre,
 * 2 right), size (1 large), fontstyle (1 bold), newlineNum, cutoffline (1 dashed rule) and
 * contenttype (0 text, 2 and 3 codes, printed as QR; image URLs are not printed here).
 */
package com.nortalor.utils;

import android.util.Log;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.LatticePrinter;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrintUtil {
    private static final int FONT_NORMAL = 24;
    private static final int FONT_LARGE = 32;

    /** Text of a printer event, for example EVENT_NO_PAPER gives "打印机缺纸". */
    public static String getPrintErrorInfo(int what, String info) {
        switch (what) {
            case IPrint.EVENT_OK:
                return "打印完成";
            case IPrint.EVENT_NO_PAPER:
                return "打印机缺纸";
            case IPrint.EVENT_HIGH_TEMP:
                return "打印机温度过高";
            case IPrint.EVENT_PAPER_JAM:
                return "打印机卡纸";
            default:
                return "打印机未知错误" + (info == null ? "" : ":" + info);
        }
    }

    /** Prints the items in order and answers "打印完成", or "打印出错" when one cannot be printed. */
    public static void printInfoStr(CordovaInterface cordova, CallbackContext callbackContext,
                                    LatticePrinter printer, JSONArray items) {
        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String content = item.optString("content", "");
                int position = item.optInt("position");
                int contenttype = item.optInt("contenttype");
                if (contenttype == 0) {
                    if (!"".equals(content.trim()) && !"NULL".equalsIgnoreCase(content.trim())) {
                        int fontSize = item.optInt("size") == 1 ? FONT_LARGE : FONT_NORMAL;
                        printer.printText(content, position, fontSize, item.optInt("fontstyle") == 1);
                    }
                } else if (contenttype == 2 || contenttype == 3) {
                    printer.printQrCode(content, position);
                }
                if (item.optInt("cutoffline") == 1) {
                    printer.printText("--------------------------------", 0, FONT_NORMAL, false);
                }
                if (item.optInt("newlineNum") > 0) {
                    printer.feed(item.optInt("newlineNum"));
                }
            }
            printer.submitPrint();
            callbackContext.success("打印完成");
        } catch (Exception e) {
            Log.e("PrintUtil", "printInfoStr", e);
            callbackContext.error("打印出错");
        }
    }
}
