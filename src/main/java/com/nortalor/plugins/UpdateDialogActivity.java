/*
 * Dialog activity for the version-check library that ends the whole application when a forced
 * update is dismissed. onCreate registers the activity with BaseApplication, so that exit can
 * close it, and installs itself as the download and dismiss listener. Dismissing the dialog reads
 * the isForceUpdate flag from the bundle that UpdateService passed to showVersionDialog, and the
 * application exits only when that flag is true.
 */
package com.nortalor.plugins;

import android.content.DialogInterface;
import android.os.Bundle;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.CommitClickListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.nortalor.base.BaseApplication;

import java.io.File;

public class UpdateDialogActivity extends VersionDialogActivity implements APKDownloadListener, DialogDismissListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here is what lets BaseApplication.exit close this activity along with the
        // others.
        BaseApplication.getInstance().addActivity(this);
        this.setApkDownloadListener(this);
        // Without this listener, dismissing the dialog would never reach the force-update check.
        this.setDialogDimissListener(this);
        this.setCommitClickListener(new CommitClickListener(){
            @Override
            public void onCommitClick() {
                System.out.println("dddd");
            }});
    }

    @Override
    public void onDownloading(int progress) {

    }

    @Override
    public void onDownloadSuccess(File file) {
    }

    @Override
    public void onDownloadFail() {
    }

    @Override
    public void dialogDismiss(DialogInterface dialog) {
        forceUpdate();
    }

    /**
     * 检测是否为强制安装，若为强制安装，退出程序
     */
    private void forceUpdate(){
        Bundle bundle = getVersionParamBundle();
        // The flag is absent for optional updates, so getBoolean returns false and the app keeps
        // running.
        if (bundle.getBoolean("isForceUpdate")){
            BaseApplication.getInstance().exit();
        }
    }

}
