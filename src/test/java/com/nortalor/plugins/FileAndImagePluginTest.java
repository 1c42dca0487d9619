/*
 * Drives the file and image plugins through PluginHarness against real files under the emulated
 * external storage, and checks both the JSON answers and the files on disk. Each test makes a
 * fresh harness. png() supplies the image bytes and photo() writes them to a DCIM file, so the
 * plugins get a decodable picture unless a test feeds them other bytes. The tests chain calls so
 * that one answer's path feeds the next action: saving base64 and encoding it back, or
 * compressing, checking, deleting and then deleting again.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FileAndImagePluginTest {

    /**
     * Encodes a 300 by 200 RGB image, left all black, as PNG in memory, and returns a new array on
     * each call.
     */
    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static File photo(String name) throws Exception {
        // Places the image under DCIM in external storage. mkdirs is needed because the folder may
        // not exist yet, and an existing file of that name is overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png());
        return file;
    }

    @Test
    public void getRealPathKeepsFilesAndCompressesUris() throws Exception {
        PluginHarness app = new PluginHarness();
        File kept = photo("kept.png");
        File viaUri = photo("uri.png");
        PluginHarness.Result result = app.call("GetRealPathPlugin", "getRealPath",
                "[{\"uriList\":[\"" + kept + "\",\"file://" + viaUri + "\"]}]");
        assertTrue(result.ok());
        JSONArray paths = JSON.parseArray(result.message());
        // A bare path comes back unchanged, while the URI yields a new file in a compressCache
        // folder that must exist on disk.
        assertEquals(kept.getPath(), paths.getString(0));
        assertTrue(paths.getString(1).contains("compressCache"));
        assertTrue(new File(paths.getString(1)).isFile());
    }

    @Test
    public void base64ToImageAndBack() throws Exception {
        PluginHarness app = new PluginHarness();
        // NO_WRAP keeps line breaks out of the text, so it can sit inside the JSON string literal
        // built below.
        String base64 = Base64.encodeToString(png(), Base64.NO_WRAP);
        PluginHarness.Result saved = app.call("Base64ToImage", "base64ToImage", "[{\"baseImage\":\"" + base64 + "\"}]");
        assertTrue(saved.ok());
        // The answer is a JSON string, so it is parsed to remove the quotes and get the plain
        // path.
        String path = JSON.parseObject(saved.message(), String.class);
        assertTrue(path.endsWith(".png") && path.contains("云外勤/base64"));
        assertTrue(new File(path).isFile());

        PluginHarness.Result encoded = app.call("Base64ToImage", "imageToBase64", "[{\"imagePath\":\"" + path + "\"}]");
        assertTrue(encoded.ok());
        assertTrue(Base64.decode(encoded.message(), Base64.DEFAULT).length > 0);
    }

    @Test
    public void base64ToImageRefusesTextThatIsNoImage() {
        // as on a device, bytes that are no picture decode to no bitmap
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        PluginHarness app = new PluginHarness();
        String base64 = Base64.encodeToString("not an image".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        PluginHarness.Result result = app.call("Base64ToImage", "base64ToImage", "[{\"baseImage\":\"" + base64 + "\"}]");
        assertFalse(result.ok());
        assertEquals("转换失败", result.message());
    }

    @Test
    public void imageCompressDeleteAndExist() throws Exception {
        PluginHarness app = new PluginHarness();
        File original = photo("big.png");
        // scale 0.5 asks for a smaller copy, and the answer is the copy's path.
        PluginHarness.Result compressed = app.call("ImageUtilsPlugin", "imageCompress",
                "[{\"picUrl\":\"" + original + "\",\"scale\":0.5}]");
        assertTrue(compressed.ok());
        File copy = new File(compressed.message());
        assertTrue(copy.isFile());
        // Compression replaces the original, whose file no longer exists afterwards.
        assertFalse(original.exists());

        PluginHarness.Result exists = app.call("ImageUtilsPlugin", "imageExist", "[{\"imagePath\":\"" + copy + "\"}]");
        assertTrue(JSON.parseObject(exists.message()).getBooleanValue("isExist"));

        PluginHarness.Result deleted = app.call("ImageUtilsPlugin", "imageDelete", "[{\"picUrl\":\"" + copy + "\"}]");
        assertEquals("删除图片：" + copy + "成功！", deleted.message());
        assertFalse(copy.exists());

        // Deleting the same path a second time fails and names the missing file. imageExist then
        // reports the absence through desc rather than through isExist.
        PluginHarness.Result again = app.call("ImageUtilsPlugin", "imageDelete", "[{\"picUrl\":\"" + copy + "\"}]");
        assertFalse(again.ok());
        assertEquals("删除图片失败：" + copy + "不存在！", again.message());
        PluginHarness.Result gone = app.call("ImageUtilsPlugin", "imageExist", "[{\"imagePath\":\"" + copy + "\"}]");
        assertEquals("图片不存在", JSON.parseObject(gone.message()).getString("desc"));
    }
}
