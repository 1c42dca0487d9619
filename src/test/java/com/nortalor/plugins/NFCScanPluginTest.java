/*
 * Drives the NFC scan plugin by delivering tag-discovered intents to MainActivity through the
 * activity controller, as Android does when a tag is read. tagIntent builds a tag by reflection
 * with the given id and no technologies, and appWithNfc turns on the NFC feature and the adapter.
 * nfcScan answers only once an intent arrives: with the tag id as hex, or with an error when NFC
 * is off or the intent carries no tag.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class NFCScanPluginTest {

    /** The intent Android delivers when a tag with that id is discovered. */
    public static Intent tagIntent(byte[] id) {
        // createMockTag is a hidden Tag factory reached by reflection, and the empty arrays give
        // the tag no technologies and no extras.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, id),
                ClassParameter.from(int[].class, new int[0]),
                ClassParameter.from(Bundle[].class, new Bundle[0]),
                ClassParameter.from(long.class, 0L));
        return new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    private static PluginHarness appWithNfc() {
        PluginHarness app = new PluginHarness();
        // The feature is declared before the default adapter is fetched and switched on.
        Shadows.shadowOf(app.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        Shadows.shadowOf(NfcAdapter.getDefaultAdapter(app.activity)).setEnabled(true);
        return app;
    }

    @Test
    public void nfcScanAnswersTheTagIdInHex() {
        PluginHarness app = appWithNfc();
        String callbackId = "nfc1";
        app.exec("NFCScanPlugin", "nfcScan", callbackId, "[]");
        // No answer yet, because the plugin waits for a tag.
        assertTrue(app.results(callbackId).isEmpty());

        // The tag id bytes 04 A2 3C 7F must come back as the upper-case hex string 04A23C7F.
        app.controller.newIntent(tagIntent(new byte[]{0x04, (byte) 0xA2, 0x3C, 0x7F}));
        PluginHarness.Result result = app.await(callbackId, 5000);
        assertTrue(result.message(), result.ok());
        JSONObject answer = JSONObject.parseObject(result.message());
        assertEquals("04A23C7F", answer.getString("result"));
    }

    @Test
    public void nfcScanAnswersWhenNfcIsOffOrTheIntentHasNoTag() {
        PluginHarness app = appWithNfc();
        Shadows.shadowOf(NfcAdapter.getDefaultAdapter(app.activity)).setEnabled(false);
        PluginHarness.Result result = app.call("NFCScanPlugin", "nfcScan", "[]");
        assertFalse(result.ok());
        assertEquals("请在系统设置中先启用NFC功能", JSONObject.parseObject(result.message()).getString("message"));

        Shadows.shadowOf(NfcAdapter.getDefaultAdapter(app.activity)).setEnabled(true);
        app.exec("NFCScanPlugin", "nfcScan", "nfc2", "[]");
        // An intent with the tag-discovered action but no EXTRA_TAG.
        app.controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED));
        result = app.await("nfc2", 5000);
        assertFalse(result.ok());
        assertEquals("结果解析失败", JSONObject.parseObject(result.message()).getString("message"));
    }
}
