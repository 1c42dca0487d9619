/*
 * Runs CapturePlugin.pickerImage end to end. It executes the plugin, builds the capture screen
 * from the intent the plugin started for result, taps a popup button, plays the camera or gallery
 * answer, and then hands the screen's result back so PluginHarness can await the callback. The
 * checks cover camera and gallery answers, the folder named by fileName, the limit set by
 * maxSelection, and the error texts for a bad sourceType, a cancel, a popup dismissed outside and
 * a denied camera permission. The started field links pick and answer, so pick must run before
 * each answer.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.utils.AppUtils;
import com.nortalor.utils.FileUtils;
import com.seltaza.NewOutworkCloudZyGas.CaptureTransparentActivity;
import com.seltaza.NewOutworkCloudZyGas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.junit.Before;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CapturePluginTest {

    /**
     * FileProvider's static sCache is replaced before every test, so no roots left from an earlier
     * test's storage folders are reused.
     */
    @Before
    public void forgetFileProviderRoots() {
        // FileProvider keeps its roots statically; each test has its own storage folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    /** Starts pickerImage and opens the capture screen with its popup, as the plugin's intent does. */
    private Intent started;

    /**
     * Takes the intent the plugin started for result, builds the capture screen from it, and
     * delivers window focus by hand before the popup is read.
     */
    private CaptureTransparentActivity pick(PluginHarness app, String callbackId, String options) {
        app.exec("CapturePlugin", "pickerImage", callbackId, "[" + options + "]");
        // Kept in the field, so answer can pass the same request intent to receiveResult.
        started = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        CaptureTransparentActivity screen = Robolectric.buildActivity(CaptureTransparentActivity.class, started)
                .setup().get();
        screen.onWindowFocusChanged(true);
        return screen;
    }

    private static PopupWindow popup(CaptureTransparentActivity screen) {
        // The popup is read from the screen's private selectPicPopupWindow field by reflection.
        return ReflectionHelpers.getField(screen, "selectPicPopupWindow");
    }

    /** Hands the capture screen's answer back to the plugin, as Cordova's activity does. */
    private PluginHarness.Result answer(PluginHarness app, CaptureTransparentActivity screen, String callbackId) {
        // The screen must already have finished, and its result code and intent are then passed on
        // unchanged.
        assertTrue(screen.isFinishing());
        shadowOf(app.activity).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // Waits up to 5000 ms for the plugin's callback with this id.
        return app.await(callbackId, 5000);
    }

    /** The user answers the camera permission request. */
    private static void grantCamera(CaptureTransparentActivity screen, int grant) {
        // The most recent permission request must have asked for the camera first.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{grant});
    }

    @Test
    public void cameraPhotoIsCompressedWatermarkedAndAnswered() throws Exception {
        PluginHarness app = new PluginHarness();
        // sourceType 2 offers only the camera, so the pick-photo button is hidden.
        CaptureTransparentActivity screen = pick(app, "cam", "{\"fileName\":\"inspect\",\"sourceType\":2,"
                + "\"watermark\":\"张工\\n2026-12-16\",\"watermarkFontSize\":40,\"watermarkColor\":\"#FFFF00\"}");
        assertFalse(popup(screen).getContentView().findViewById(R.id.btnPickPhoto).isShown());
        popup(screen).getContentView().findViewById(R.id.btnTakePhoto).performClick();
        grantCamera(screen, PackageManager.PERMISSION_GRANTED);

        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its picture into the file behind the FileProvider Uri it was handed
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366AA);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Removes the provider's "/external_files/" prefix from the Uri path and resolves the rest
        // under external storage, which gives the file the plugin expects to be filled.
        File shot = new File(Environment.getExternalStorageDirectory(), output.getPath().replaceFirst("^/external_files/", ""));
        try (OutputStream out = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera answers with no data intent, since the picture is already in the file.
        shadowOf(screen).receiveResult(camera, android.app.Activity.RESULT_OK, null);

        PluginHarness.Result result = answer(app, screen, "cam");
        assertTrue(result.message(), result.ok());
        JSONObject json = JSONObject.parseObject(result.message());
        // photoOrigin is "1" for the camera, while the gallery test expects "2".
        assertEquals("1", json.getString("photoOrigin"));
        JSONArray files = json.getJSONArray("fileList");
        assertEquals(1, files.size());
        File stamped = new File(files.getString(0));
        assertTrue(stamped.exists());
        // Answered files land in a folder named after fileName inside FileUtils' base directory.
        assertEquals(new File(FileUtils.getBaseDirectory(), "inspect"), stamped.getParentFile());
        Bitmap out = BitmapFactory.decodeFile(stamped.getAbsolutePath());
        // The compressed picture is scaled to the screen's width in pixels, not kept at 400.
        assertEquals(AppUtils.getScreenSize(screen).widthPixels, out.getWidth());
        // the watermark is drawn on a copy: the answer is a new picture, not the camera's
        assertNotEquals(shot, stamped);
    }

    @Test
    public void galleryPicksUpToMaxSelectionAndCopiesThem() throws Exception {
        PluginHarness app = new PluginHarness();
        // sourceType 1 offers only the gallery, so the take-photo button is hidden.
        CaptureTransparentActivity screen = pick(app, "gallery", "{\"fileName\":\"album\",\"sourceType\":1,\"maxSelection\":2}");
        assertFalse(popup(screen).getContentView().findViewById(R.id.btnTakePhoto).isShown());
        popup(screen).getContentView().findViewById(R.id.btnPickPhoto).performClick();

        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        ClipData chosen = null;
        // Three 100 by 80 PNGs in the cache go into one ClipData. With maxSelection 2, only two
        // copies are answered.
        for (int i = 0; i < 3; i++) {
            File photo = new File(screen.getCacheDir(), "g" + i + ".png");
            Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
            try (OutputStream out = new FileOutputStream(photo)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(photo));
            if (chosen == null) {
                chosen = new ClipData("photos", new String[]{"image/png"}, item);
            } else {
                chosen.addItem(item);
            }
        }
        Intent picked = new Intent();
        picked.setClipData(chosen);
        shadowOf(screen).receiveResult(gallery, android.app.Activity.RESULT_OK, picked);

        JSONObject json = JSONObject.parseObject(answer(app, screen, "gallery").message());
        assertEquals("2", json.getString("photoOrigin"));
        JSONArray files = json.getJSONArray("fileList");
        assertEquals(2, files.size());
        for (int i = 0; i < 2; i++) {
            File copy = new File(files.getString(i));
            assertTrue(copy.exists());
            assertEquals(new File(FileUtils.getBaseDirectory(), "album"), copy.getParentFile());
        }
    }

    @Test
    public void errorAnswers() {
        PluginHarness app = new PluginHarness();
        // sourceType 4 is refused at once, without opening the capture screen.
        PluginHarness.Result bad = app.call("CapturePlugin", "pickerImage", "[{\"sourceType\":4}]");
        assertFalse(bad.ok());
        assertEquals("sourceType 值错误", bad.message());

        CaptureTransparentActivity screen = pick(app, "cancel", "{\"fileName\":\"inspect\",\"sourceType\":3}");
        // The cancel button finishes the screen with the "no image selected" error.
        popup(screen).getContentView().findViewById(R.id.btnCancel).performClick();
        PluginHarness.Result cancelled = answer(app, screen, "cancel");
        assertFalse(cancelled.ok());
        assertEquals("no image selected", cancelled.message());

        screen = pick(app, "outside", "{\"fileName\":\"inspect\",\"sourceType\":3}");
        // Dismissing the popup without a choice gives the same error as cancel.
        popup(screen).dismiss();
        assertEquals("no image selected", answer(app, screen, "outside").message());

        screen = pick(app, "refused", "{\"fileName\":\"inspect\",\"sourceType\":2}");
        popup(screen).getContentView().findViewById(R.id.btnTakePhoto).performClick();
        // Denying the camera permission ends with its own error message.
        grantCamera(screen, PackageManager.PERMISSION_DENIED);
        PluginHarness.Result refused = answer(app, screen, "refused");
        assertFalse(refused.ok());
        assertEquals("没有相机权限", refused.message());
    }
}
