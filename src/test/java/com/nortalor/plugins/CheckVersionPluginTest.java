/*
 * Checks CheckVersionPlugin against the stub server. getVersion reports the installed version, and
 * checkVersion starts UpdateService, which this test runs by hand until it opens
 * UpdateDialogActivity with a forced update. Confirming the dialog downloads the package before
 * the screen finishes. Dismissing a forced update finishes every open dialog screen and the
 * Cordova activity too.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.nortalor.service.UpdateService;

import com.seltaza.NewOutworkCloudZyGas.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class CheckVersionPluginTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Each call builds and resumes a separate dialog screen from the same intent.
     */
    private static UpdateDialogActivity dialogActivity(Intent intent) {
        return Robolectric.buildActivity(UpdateDialogActivity.class, intent).setup().get();
    }

    @Test
    public void newerVersionOffersTheUpdateDownloadsItAndForcedDismissExits() throws Exception {
        PluginHarness app = new PluginHarness();
        assertEquals("1.0.0", app.call("CheckVersionPlugin", "getVersion", "[]").message());

        // params is a JSON string nested inside the JSON arguments, hence the double escaping. The
        // url comes from the server_url resource.
        PluginHarness.Result checked = app.call("CheckVersionPlugin", "checkVersion",
                "[{\"params\":\"{\\\"version\\\":\\\"1.0.0\\\"}\",\"method\":\"post\",\"url\":\"" + app.activity.getString(R.string.server_url) + "app/version/check\"}]");
        assertTrue(checked.ok());
        Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), serviceIntent.getComponent().getClassName());
        // The recorded service intent is run by hand with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, serviceIntent).create().startCommand(0, 1);
        Intent[] dialog = new Intent[1];
        // A one-element array lets the lambda keep the intent it found. The wait lasts up to 60000
        // ms.
        PluginHarness.waitFor("the update dialog to start",
                () -> (dialog[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 60000);
        assertEquals(UpdateDialogActivity.class.getName(), dialog[0].getComponent().getClassName());
        // The stub's answer marks this update as forced.
        assertTrue(dialog[0].getBundleExtra("versionParamBundle").getBoolean("isForceUpdate"));

        // Confirming downloads the package and hands it to the installer.
        UpdateDialogActivity confirmed = dialogActivity(dialog[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PluginHarness.waitFor("the download to finish", confirmed::isFinishing, 60000);
        // The download is stored as update.apk in the screen's external Downloads folder and must
        // not be empty.
        File apk = new File(confirmed.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        assertTrue(Files.size(apk.toPath()) > 0);

        // Dismissing a forced update closes every registered activity, the Cordova page among them.
        UpdateDialogActivity other = dialogActivity(dialog[0]);
        // The latest alert dialog belongs to this last screen, so the negative click below acts on
        // it alone.
        UpdateDialogActivity dismissed = dialogActivity(dialog[0]);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(other.isFinishing());
        assertFalse(app.activity.isFinishing());
        shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever was posted, after which every screen and the plugin's activity are
        // finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(dismissed.isFinishing());
        assertTrue(other.isFinishing());
        assertTrue(app.activity.isFinishing());
    }
}
