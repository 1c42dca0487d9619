/*
 * Tests the PDF preview screen against a stub server that the rule starts. Each test uploads a
 * document through the stub's upload endpoint and opens the screen with the same paramstr JSON
 * that previewOfPdf passes. It then waits until the screen's file view shows a file name. The
 * checks cover the title, a cached copy under external storage in folder 007 named by
 * Md5Tool.hashKey of the URL, and the bottom button returning its callback name. They also cover
 * an empty cached file being downloaded again, and a link with no extension.
 */
package com.seltaza.NewOutworkCloudZyGas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalor.base.BaseApplication;
import com.nortalor.plugins.PluginHarness;
import com.superfileview.Md5Tool;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class FilePreviewActivityTest {
    /**
     * Starts and stops the stub server around each test.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The tests compare the cached file with these bytes byte for byte.
     */
    private static final byte[] PDF = "%PDF-1.4 gas safety notice".getBytes(StandardCharsets.UTF_8);

    /** Stores the document on the server stand-in and answers its download link. */
    private static String upload(String name, byte[] bytes) throws Exception {
        String base = BaseApplication.getInstance().getString(R.string.server_url);
        // Posts the bytes as the form part "file". The reply's result.url is the document's
        // download link.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(base + "fileUpload/AppUploadPic")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/pdf"), bytes))
                        .build()).build()).execute().body().string();
        return JSONObject.parseObject(reply).getJSONObject("result").getString("url");
    }

    /** Opens the preview of url as WebViewJsInterface.previewOfPdf does and waits for the document. */
    private static FilePreviewActivity preview(String url) {
        Intent intent = new Intent(BaseApplication.getInstance(), FilePreviewActivity.class);
        // One bottom button is defined. Its btnCallBackName is handed back as funcName when the
        // button is tapped.
        intent.putExtra("paramstr", "{\"pdfUrl\":\"" + url + "\",\"titleName\":\"安全告知书\","
                + "\"buttonList\":[{\"btnName\":\"已阅\",\"btnCallBackName\":\"onNoticeRead\"}]}");
        intent.putExtra("callBackId", "cb1");
        FilePreviewActivity screen = Robolectric.buildActivity(FilePreviewActivity.class, intent).setup().get();
        // The download runs asynchronously, and shown() stays empty until the view holds a file,
        // for up to 10000 ms.
        PluginHarness.waitFor("the downloaded document to show", () -> shown(screen).length() > 0, 10000);
        return screen;
    }

    /** The name of the file that the document view shows. */
    private static String shown(FilePreviewActivity screen) {
        // The document view's first child is a TextView holding the name of the file it shows.
        return ((TextView) ((ViewGroup) screen.findViewById(R.id.mSuperFileView)).getChildAt(0)).getText().toString();
    }

    @Test
    public void previewDownloadsTheDocumentShowsItAndAnswersTheButton() throws Exception {
        String url = upload("notice.pdf", PDF);
        FilePreviewActivity screen = preview(url);
        assertEquals("安全告知书", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());

        // The cache path is fixed by the URL: folder 007 under external storage, the hash key of
        // the URL, and the .pdf extension.
        File cached = new File(Environment.getExternalStorageDirectory(), "007/" + Md5Tool.hashKey(url) + ".pdf");
        assertEquals(cached.getName(), shown(screen));
        assertArrayEquals(PDF, Files.readAllBytes(cached.toPath()));

        ((LinearLayout) screen.findViewById(R.id.bottom_view_ll)).getChildAt(0).performClick();
        // Tapping the bottom button finishes the screen with RESULT_OK and the button's callback
        // name as funcName.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("onNoticeRead", shadowOf(screen).getResultIntent().getStringExtra("funcName"));
    }

    @Test
    public void anEmptyFileLeftByAnInterruptedDownloadIsDownloadedAgain() throws Exception {
        String url = upload("notice.pdf", PDF);
        File cached = new File(Environment.getExternalStorageDirectory(), "007/" + Md5Tool.hashKey(url) + ".pdf");
        // A zero-length file at the cache path stands for an interrupted download. The screen
        // fetches the document again rather than showing the empty file.
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        assertEquals(cached.getName(), shown(preview(url)));
        assertArrayEquals(PDF, Files.readAllBytes(cached.toPath()));
    }

    @Test
    public void aLinkWhosePathHasNoExtensionIsDownloadedAndShown() throws Exception {
        // The name has no extension, so the cached file's name is read from the view rather than
        // built from the URL.
        String url = upload("notice", PDF);
        File cached = new File(Environment.getExternalStorageDirectory(), "007/" + shown(preview(url)));
        assertArrayEquals(PDF, Files.readAllBytes(cached.toPath()));
    }
}
