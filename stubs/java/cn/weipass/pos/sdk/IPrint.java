/*
 * Stand-in of the WeiPOS SDK's IPrint (cn.weipass.pos.sdk, vendor jar served by no registry; its
 * printing part) for PrintInfoPlugin and PrintUtil: the printer's event listener and event codes.
 */
package cn.weipass.pos.sdk;

public interface IPrint {
    int EVENT_OK = 0;
    int EVENT_NO_PAPER = 1;
    int EVENT_HIGH_TEMP = 2;
    int EVENT_PAPER_JAM = 3;
    int EVENT_UNKNOWN = 4;

    interface OnEventListener {
        void onEvent(int what, String message);
    }
}
