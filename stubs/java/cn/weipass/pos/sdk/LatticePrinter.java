/*
 * Stand-in of the WeiPOS SDK's LatticePrinter (cn.weipass.pos.sdk, vendor jar served by no
 * registry; its printing part) for PrintInfoPlugin and PrintUtil: the POS terminal's built-in
 * printer. No printer is driven: what is submitted is kept in the static list printed, in order,
 * and the listener is told EVENT_OK.
 */
package cn.weipass.pos.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LatticePrinter {
    /** What reached the printer, one entry per call, e.g. "TEXT 1 24 Total" or "FEED 2". */
    public static final List<String> printed = Collections.synchronizedList(new ArrayList<String>());

    private final List<String> pending = new ArrayList<>();
    private IPrint.OnEventListener listener;

    public void setOnEventListener(IPrint.OnEventListener listener) {
        this.listener = listener;
    }

    /** align 0 left, 1 centre, 2 right. */
    public void printText(String text, int align, int fontSize, boolean bold) {
        pending.add("TEXT " + align + " " + fontSize + (bold ? " bold " : " ") + text);
    }

    public void printQrCode(String data, int align) {
        pending.add("QR " + align + " " + data);
    }

    public void feed(int lines) {
        pending.add("FEED " + lines);
    }

    /** Prints what was added since the last submit. */
    public void submitPrint() {
        printed.addAll(pending);
        pending.clear();
        if (listener != null) {
            listener.onEvent(IPrint.EVENT_OK, "");
        }
    }
}
