/*
 * Stand-in of the version check library (com.allenliu.versionchecklib), which no registry serves,
 * for the app's version check (CheckVersionPlugin, AppUtils, UpdateService, UpdateDialogActivity).
 * Told when the user confirms the update in the dialog.
 */
package com.allenliu.versionchecklib.callback;

public interface CommitClickListener {
    void onCommitClick();
}
