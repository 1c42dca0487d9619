/*
 * Checks the upload plugin against the server started by StubServerRule. A photo file in the app
 * cache is posted with form fields, and the server's stored copy is then compared field by field
 * and byte by byte. A second test covers a content URI and a path that resolve to no file, and
 * arguments that fail to parse, each answered with a JSON errorMsg.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.base.BaseApplication;
import com.seltaza.NewOutworkCloudZyGas.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ImageNewUploadPluginTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void uploadImageSendsFileAndFieldsAndAnswersTheStoredUrl() throws Exception {
        PluginHarness app = new PluginHarness();
        File photo = new File(app.activity.getCacheDir(), "meter.jpg");
        // JPEG start and end markers around three filler bytes, which the server must hand back
        // unchanged.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(photo.toPath(), bytes);
        // Built from the app's server_url resource, so the upload reaches the server whose data
        // the test reads below.
        String uploadUrl = BaseApplication.getInstance().getString(R.string.server_url) + "fileUpload/AppUploadPic";
        JSONObject arg = new JSONObject();
        arg.put("photoPath", photo.getAbsolutePath());
        arg.put("uploadUrl", uploadUrl);
        arg.put("params", JSONObject.parseObject("{\"workOrderNo\":\"WO-7\",\"accountNo\":\"u1\"}"));
        // delFlag true asks for the photo to be deleted after the upload, which the last assertion
        // checks.
        arg.put("delFlag", true);

        PluginHarness.Result result = app.call("ImageNewUploadPlugin", "uploadImage", "[" + arg + "]");

        assertTrue(result.message(), result.ok());
        JSONObject resp = JSONObject.parseObject(result.message());
        assertEquals("100000", resp.getString("responseCode"));
        String url = resp.getJSONObject("result").getString("url");
        // The server keys each stored upload by the last path segment of the URL it answered.
        JSONObject stored = server.get().data().getJSONObject("uploads").getJSONObject(url.substring(url.lastIndexOf('/') + 1));
        assertEquals("WO-7", stored.getJSONObject("fields").getString("workOrderNo"));
        assertEquals("u1", stored.getJSONObject("fields").getString("accountNo"));
        assertEquals("meter.jpg", stored.getString("fileName"));
        // Downloading the answered URL must return exactly the bytes that were written.
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        assertFalse("delFlag deletes the photo", photo.exists());
    }

    @Test
    public void uploadImageErrors() {
        PluginHarness app = new PluginHarness();
        PluginHarness.Result missing = app.call("ImageNewUploadPlugin", "uploadImage",
                "[{\"photoPath\":\"content://com.seltaza.NewOutworkCloudZyGas.none/9.jpg\",\"uploadUrl\":\"x\",\"params\":{}}]");
        assertFalse(missing.ok());
        assertEquals("对应的文件不存在", JSONObject.parseObject(missing.message()).getString("errorMsg"));
        missing = app.call("ImageNewUploadPlugin", "uploadImage", "[{\"photoPath\":\""
                + new File(app.activity.getCacheDir(), "gone.jpg") + "\",\"uploadUrl\":\"x\",\"params\":{}}]");
        assertEquals("对应的文件不存在", JSONObject.parseObject(missing.message()).getString("errorMsg"));

        // A fixed id with exec and await, instead of call, lets the test count the results:
        // exactly one error answer for arguments that lack photoPath and params.
        String callbackId = "badJson";
        app.exec("ImageNewUploadPlugin", "uploadImage", callbackId, "[{\"uploadUrl\":\"x\"}]");
        app.await(callbackId, 5000);
        assertEquals(1, app.results(callbackId).size());
        assertEquals("解析json异常", JSONObject.parseObject(app.results(callbackId).get(0).message()).getString("errorMsg"));
    }
}
