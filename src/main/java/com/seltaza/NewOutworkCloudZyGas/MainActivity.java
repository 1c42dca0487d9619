/*
 * The start of the app: a Cordova activity that loads the launch page named in res/xml/config.xml.
 */
package com.seltaza.NewOutworkCloudZyGas;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
