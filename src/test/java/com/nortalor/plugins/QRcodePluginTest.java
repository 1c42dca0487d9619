/*
 * Runs the QRcodePlugin "scan" action through the harness and checks the answer it gives back to
 * the callback id. The first test checks that the plugin starts CaptureActivity for a result and
 * builds that scanner from the same intent. It then feeds the scanner a generated QR image and
 * passes the scanner's result code and intent back to the host activity. The second test returns
 * RESULT_CANCELED instead and expects the manual-return text.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.encoding.EncodingHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class QRcodePluginTest {

    @Test
    public void scanAnswersTheDecodedText() throws Exception {
        PluginHarness app = new PluginHarness();
        app.exec("QRcodePlugin", "scan", "scan1", "[]");
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        // The plugin must launch the scanner by its class name and ask for a result.
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());

        // The scanner is built from the intent the plugin started, so it gets whatever extras the
        // plugin put on it.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        // The text is encoded into a QR image of size 280 and handed to the scanner as a frame. It
        // includes non-ASCII characters, so the round trip must keep them.
        scanner.onFrame(EncodingHandler.createQRCode("METER-0042 燃气表", 280));
        // A decoded frame must end the scanner, or there would be no result to pass back.
        assertTrue(scanner.isFinishing());
        // Robolectric does not deliver activity results by itself, so the scanner's code and data
        // are handed to the host activity here.
        shadowOf(app.activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());

        PluginHarness.Result result = app.await("scan1", 5000);
        assertTrue(result.ok());
        assertEquals("METER-0042 燃气表", result.message());
    }

    @Test
    public void backFromTheScannerAnswersManualReturn() {
        PluginHarness app = new PluginHarness();
        app.exec("QRcodePlugin", "scan", "scan2", "[]");
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        // Null data with RESULT_CANCELED is the result a back press gives.
        shadowOf(app.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("用户手动返回", app.await("scan2", 5000).message());
    }
}
