/*
 * Stand-in of the version check library (com.allenliu.versionchecklib), which no registry serves,
 * for the app's version check (CheckVersionPlugin, AppUtils, UpdateService, UpdateDialogActivity).
 * Told on the download dialog while the APK downloads.
 */
package com.allenliu.versionchecklib.callback;

import java.io.File;

public interface APKDownloadListener {
    void onDownloading(int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail();
}
