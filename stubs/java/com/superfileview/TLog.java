/*
 * Stand-in of SuperFileView's TLog (com.superfileview) for FilePreviewActivity: logs through
 * android.util.Log.
 */
package com.superfileview;

import android.util.Log;

public class TLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
