/*
 * Calls BackPlugin.goBack and PhoneInfoPlugin.getPhoneInfo through PluginHarness with empty
 * argument arrays. goBack must move the task to the back, and getPhoneInfo must answer JSON whose
 * fields match android.os.Build.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BackAndPhoneInfoPluginTest {

    @Test
    public void goBackSendsTheAppToTheBackground() {
        PluginHarness app = new PluginHarness();
        PluginHarness.Result result = app.call("BackPlugin", "goBack", "[]");
        assertTrue(result.ok());
        assertTrue(Shadows.shadowOf(app.activity).isTaskMovedToBack());
    }

    @Test
    public void getPhoneInfoAnswersTheDevice() {
        PluginHarness app = new PluginHarness();
        PluginHarness.Result result = app.call("PhoneInfoPlugin", "getPhoneInfo", "[]");
        assertTrue(result.ok());
        // The answer is JSON text. systemName is fixed, while deviceName and systemVersion are
        // compared with the Build values of the test environment.
        JSONObject info = JSONObject.parseObject(result.message());
        assertEquals("Android", info.getString("systemName"));
        assertEquals(Build.MODEL, info.getString("deviceName"));
        assertEquals(Build.VERSION.RELEASE, info.getString("systemVersion"));
    }
}
