/*
 * The start of the app: a Cordova activity that loads the launch page named in res/xml/config.xml.
 * It registers with BaseApplication, so that exit (a dismissed forced update) closes it.
 */
package com.seltaza.NewOutworkCloudZyGas;

import android.os.Bundle;

import com.nortalor.base.BaseApplication;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance().addActivity(this);
        loadUrl(launchUrl);
    }
}
