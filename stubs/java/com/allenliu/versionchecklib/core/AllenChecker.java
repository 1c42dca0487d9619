/*
 * Stand-in of the version check library (com.allenliu.versionchecklib), which no registry serves,
 * for the app's version check (CheckVersionPlugin, AppUtils, UpdateService, UpdateDialogActivity).
 * Starts the version check: the given service asks the URL.
 */
package com.allenliu.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

public class AllenChecker {

    public static void startVersionCheck(Context context, VersionParams versionParams) {
        Intent intent = new Intent(context, versionParams.getService());
        intent.putExtra(AVersionService.VERSION_PARAMS_KEY, versionParams);
        context.startService(intent);
    }
}
