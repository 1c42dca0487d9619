/*
 * Builds MainActivity through its full lifecycle and checks what it sets up. The BaseApplication
 * instance must be Robolectric's application. The Cordova web view, read from the activity's
 * appView field, must be at the local index page. Each service name returned by Start.services
 * must have a plugin registered in the view's PluginManager, and the list must include BackPlugin.
 */
package com.seltaza.NewOutworkCloudZyGas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.nortalor.base.BaseApplication;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsUnderTheApplicationWithThePluginsOfConfigXml() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getInstance());
        CordovaWebView appView = ReflectionHelpers.getField(activity, "appView");
        assertEquals("https://localhost/index.html", appView.getUrl());
        PluginManager plugins = appView.getPluginManager();
        List<String> services = Start.services(activity);
        for (String service : services) {
            // The service name is the failure message, so a missing plugin is named in the report.
            assertNotNull(service, plugins.getPlugin(service));
        }
        assertTrue(services.contains("BackPlugin"));
    }
}
