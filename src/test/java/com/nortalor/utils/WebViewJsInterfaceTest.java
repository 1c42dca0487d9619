/*
 * Drives the JavaScript bridge of the native web page screen under Robolectric. Each test opens
 * the page with a URL, a title and a visible top bar, takes the object registered on the WebView
 * as "android", and calls its methods as page script would. The bridge answers by loading
 * javascript: URLs into the WebView. script() waits for an answer with a given prefix and clears
 * it, and result() parses the JSON argument of resultCallBack. Screens the bridge starts are
 * answered with receiveResult. Bluetooth, NFC and speech are replaced by Robolectric shadows and a
 * fake card reader, and uploads go to a stub server.
 */
package com.nortalor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garbebex.BleReaderSDK.WDBleReader;
import com.nortalor.base.BaseApplication;
import com.nortalor.cardreader.eslinklibruary.FakeCardReader;
import com.nortalor.plugins.NFCScanPluginTest;
import com.nortalor.plugins.NativePageActivity;
import com.nortalor.plugins.PluginHarness;
import com.nortalor.utils.speech.SpeechUtils;
import com.nortalor.utils.speech.TranscriberUtils;
import com.seltaza.NewOutworkCloudZyGas.CaptureTransparentActivity;
import com.seltaza.NewOutworkCloudZyGas.FilePreviewActivity;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.seltaza.NewOutworkCloudZyGas.SecondActivity;
import com.seltaza.NewOutworkCloudZyGas.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/** The web page screen's JavaScript bridge, called as the page calls window.android. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsInterfaceTest {

    /**
     * Kept so that a test can deliver a new intent to the running page, as the NFC test does.
     */
    private ActivityController<NativePageActivity> controller;
    private NativePageActivity page;
    /**
     * Shadow of the page's WebView. It records the last URL loaded, which is how the tests see
     * every answer sent to the page.
     */
    private ShadowWebView web;
    /**
     * The object the activity registered under the name "android", the same one page script
     * reaches as window.android.
     */
    private WebViewJsInterface bridge;

    @Before
    public void openPage() {
        // The BLE driver is one per process; each test has its own Bluetooth adapter.
        ReflectionHelpers.setStaticField(WDBleReader.class, "wdbleReader", null);
        // The speech helpers also keep static instances, and clearing them makes each test build
        // new ones.
        ReflectionHelpers.setStaticField(SpeechUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(TranscriberUtils.class, "instance", null);
        // The extras set the loaded URL and the top bar's title and colour. showNavigation "1"
        // keeps the top bar visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativePageActivity.class)
                .putExtra("url", "http://127.0.0.1:8089/page.html")
                .putExtra("title", "抄表")
                .putExtra("navigationBackgroundColor", "#336699")
                .putExtra("showNavigation", "1");
        // setup() runs the activity through create, start and resume, so the WebView has loaded
        // the URL and the bridge is registered before any test runs.
        controller = Robolectric.buildActivity(NativePageActivity.class, intent).setup();
        page = controller.get();
        web = shadowOf((WebView) page.findViewById(R.id.webView));
        bridge = (WebViewJsInterface) web.getJavascriptInterface("android");
    }

    /** Waits, running the main looper, for the page to be called with a script starting so. */
    private String script(String start) {
        // A one-element array lets the lambda keep the URL it matched.
        String[] url = new String[1];
        // Polls for up to 10000 ms until the last loaded URL starts with the prefix.
        PluginHarness.waitFor("the page to be called with " + start,
                () -> (url[0] = web.getLastLoadedUrl()) != null && url[0].startsWith(start), 10000);
        // Clearing the shadow's last URL means a later wait with the same prefix cannot match this
        // answer again. Without this, consecutive result() calls would return the same old answer.
        ReflectionHelpers.setField(web, "lastUrl", null);
        return url[0];
    }

    /** The object handed to the page's resultCallBack. */
    private JSONObject result() {
        String url = script("javascript:resultCallBack(");
        // Strips the prefix and the closing parenthesis. For example,
        // javascript:resultCallBack({"success":true}) leaves {"success":true}.
        return JSONObject.parseObject(url.substring("javascript:resultCallBack(".length(), url.length() - 1));
    }

    private Intent started(Class<? extends Activity> screen) {
        // Takes the next started activity from the shadow's queue, so each call checks the screen
        // launched after the previous one.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void openWebPageOpensThePageAndAnswersWhenItCloses() {
        PluginHarness app = new PluginHarness();
        // The OpenNativePage plugin's openWebPage action, with callback id w1, starts the page for
        // a result from the harness activity.
        app.exec("OpenNativePage", "openWebPage", "w1",
                "[{\"url\":\"http://127.0.0.1:8089/a.html\",\"title\":\"抄表\",\"showNavigation\":\"0\"}]");
        Intent intent = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        // Builds the opened page from that same intent to check that showNavigation "0" hides the
        // top bar.
        NativePageActivity opened = Robolectric.buildActivity(NativePageActivity.class, intent).setup().get();
        assertEquals(View.GONE, opened.findViewById(R.id.topMenuOutLL).getVisibility());
        assertEquals("http://127.0.0.1:8089/a.html", shadowOf((WebView) opened.findViewById(R.id.webView)).getLastLoadedUrl());

        opened.finish();
        // Delivering the result to the harness activity completes callback w1, and await gives it
        // up to 5000 ms.
        shadowOf(app.activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(app.await("w1", 5000).ok());
    }

    @Test
    public void pageOpensTheUrlUnderItsTopBarAndCloses() {
        assertEquals("http://127.0.0.1:8089/page.html", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.topMenuOutLL).getVisibility());
        // A title reported by the page does not replace the title given in the extras.
        web.getWebChromeClient().onReceivedTitle((WebView) page.findViewById(R.id.webView), "page title");
        assertEquals("抄表", ((TextView) page.findViewById(R.id.top_menu_main_tv)).getText().toString());
        // The opened page registers itself in the application's activity map under its class name.
        assertNotNull(BaseApplication.getInstance().getActFromMap("NativePageActivity"));

        bridge.closeWebPage();
        assertTrue(page.isFinishing());
    }

    @Test
    public void linksOfThePageSiteStayInThePageAndOtherSitesOpenInTheBrowser() {
        WebView view = page.findViewById(R.id.webView);
        // Mixed content runs in compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, view.getSettings().getMixedContentMode());
        // A link on the same host and port as the loaded page is loaded into the WebView, and the
        // override returns true.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1:8089/next.html"));
        assertEquals("http://127.0.0.1:8089/next.html", web.getLastLoadedUrl());

        // A link to another site is also handled (true), but the WebView's URL stays unchanged and
        // an ACTION_VIEW intent goes to the browser instead.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://example.com/news.html"));
        assertEquals("http://127.0.0.1:8089/next.html", web.getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news.html", browser.getDataString());
    }

    @Test
    public void paymentsAnswerThePage() {
        // With no Alipay client available the call answers false at once.
        bridge.alipay("{\"postPackage\":\"order=1\"}");
        assertEquals("javascript:alipayCallback(false,\"未支付\")", script("javascript:alipayCallback("));

        // Without the WeChat client installed, WeChat pay answers false immediately, with the
        // message in single quotes.
        bridge.webchatPay("{\"appid\":\"wx1\",\"prepayid\":\"p1\"}");
        assertEquals("javascript:webchatPayCallback(false,'您的设备暂未安装微信客户端')", script("javascript:webchatPayCallback("));

        // Registering the bridge as the application's pay callback lets WXPayEntryActivity route
        // the payment response to the page. An errCode of 0 finishes the entry screen and sends
        // the success message.
        BaseApplication.getInstance().setWxPayCallback(bridge);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
        assertTrue(script("javascript:webchatPayCallback(").contains("支付成功"));
    }

    @Test
    public void identityCheckAnswersThePage() {
        // Here the recognition fails, and the failure answer still carries the page's callBackId
        // so the page can match it.
        bridge.faceRecognitionDoRecognize("{\"bizToken\":\"t1\",\"callBackId\":\"f1\"}");
        JSONObject answer = result();
        assertFalse(answer.getBooleanValue("success"));
        assertEquals("人脸认证失败", answer.getString("message"));
        assertEquals("f1", answer.getString("callBackId"));
    }

    @Test
    public void cardReaderInitWaitsForTheLocationPermissionThenAnswers() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // initDevice first asks for the location permissions with REQUEST_CODE_LOCATION. The init
        // goes on only once onRequestPermissionsResult reports both permissions granted.
        bridge.initDevice("{\"cardType\":\"4442\",\"callBackId\":\"c1\",\"appId\":\"a1\",\"timeOut\":1}");
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(NativePageActivity.REQUEST_CODE_LOCATION, request.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Advancing the main looper two seconds lets the init started by the permission result run
        // until it answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONObject answer = result();
        assertEquals("initDevice", answer.getString("methodName"));
        // The appId a1 fails the appId check, so initDevice answers with a failure.
        assertEquals("appId校验失败", answer.getString("message"));

        // With no reader initialised, readCard answers failure with its own method name.
        bridge.readCard("{\"cardType\":\"4442\",\"zone\":0,\"offSet\":0,\"length\":4,\"callBackId\":\"c2\"}");
        answer = result();
        assertEquals("readCard", answer.getString("methodName"));
        assertFalse(answer.getBooleanValue("success"));
    }

    /** Bluetooth switched on and the location permissions the reader's scan asks for granted. */
    private static BluetoothAdapter bluetoothOnWithLocation() {
        // Robolectric's default adapter. Enabling it and granting both location permissions lets
        // the reader's scan start without a permission prompt.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return adapter;
    }

    @Test
    public void cardReaderCallsReachTheCardAndAnswerThePage() {
        BluetoothAdapter adapter = bluetoothOnWithLocation();
        // initDeviceInner takes no appId. It waits up to timeOut for a reader, so the fake reader
        // connected on the next line is found.
        bridge.initDeviceInner("{\"cardType\":\"4442\",\"callBackId\":\"k1\",\"timeOut\":5}");
        FakeCardReader card = FakeCardReader.connect(adapter, "WD-Reader");
        JSONObject answer = result();
        assertEquals("initDeviceInner", answer.getString("methodName"));
        assertEquals("WD-Reader", answer.getString("deviceName"));
        assertTrue(answer.getBooleanValue("success"));

        // Fields shared by each 4442 call: zone 0, needRevese false and isWrite true.
        String card4442 = "\"cardType\":\"4442\",\"zone\":0,\"needRevese\":false,\"isWrite\":true";
        bridge.verifyPassword("{" + card4442 + ",\"password\":\"123456\",\"callBackId\":\"k2\"}");
        assertTrue(result().getBooleanValue("success"));
        // writeCard writes 0A0B at offset 16, and writeCardNormal writes 0C at offset 18. Reading
        // 3 bytes from offset 16 therefore gives 0A0B0C.
        bridge.writeCard("{" + card4442 + ",\"offSet\":16,\"writeData\":\"0A0B\",\"callBackId\":\"k3\"}");
        assertEquals("写卡成功", result().getString("message"));
        bridge.writeCardNormal("{" + card4442 + ",\"offSet\":18,\"writeData\":\"0C\",\"callBackId\":\"k4\"}");
        assertTrue(result().getBooleanValue("success"));
        // writeCardOther takes no offset, and its FF lands in the fake card's memory[0].
        bridge.writeCardOther("{" + card4442 + ",\"writeData\":\"FF\",\"callBackId\":\"k5\"}");
        assertTrue(result().getBooleanValue("success"));
        bridge.readCard("{" + card4442 + ",\"offSet\":16,\"length\":3,\"callBackId\":\"k6\"}");
        assertEquals("0A0B0C", result().getString("data"));
        assertEquals((byte) 0xFF, card.memory[0]);

        // Once the password is changed to 654321, the old one fails: the message reports 2 tries
        // left and the error count reads "1".
        bridge.changePassword("{" + card4442 + ",\"password\":\"654321\",\"callBackId\":\"k7\"}");
        assertTrue(result().getBooleanValue("success"));
        bridge.verifyPassword("{" + card4442 + ",\"password\":\"123456\",\"callBackId\":\"k8\"}");
        assertEquals("密码错误，剩余2次", result().getString("message"));
        bridge.getVerifyErrorCount("{" + card4442 + ",\"callBackId\":\"k9\"}");
        assertEquals("1", result().getString("data"));

        // disConnect answers success under its own method name.
        bridge.disConnect("{\"callBackId\":\"k10\"}");
        answer = result();
        assertEquals("disConnect", answer.getString("methodName"));
        assertTrue(answer.getBooleanValue("success"));
    }

    @Test
    public void cardReaderIsScannedConnectedByAddressAndReset() {
        BluetoothAdapter adapter = bluetoothOnWithLocation();
        // With no reader connected, reSet answers a failure.
        bridge.reSet("{\"callBackId\":\"r1\"}");
        assertEquals("读卡器未连接", result().getString("message"));

        // The fake reader is announced during a one-second scan, and advancing the looper two
        // seconds ends the scan. The answer lists the single device with its name and address.
        bridge.scanDevice("{\"callBackId\":\"r2\",\"timeOut\":1}");
        BluetoothDevice device = FakeCardReader.announce(adapter, "WD-Reader");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONObject answer = result();
        assertEquals("scanDevice", answer.getString("methodName"));
        assertEquals("r2", answer.getString("callBackId"));
        assertEquals(1, answer.getJSONArray("data").size());
        assertEquals("WD-Reader", answer.getJSONArray("data").getJSONObject(0).getString("name"));
        assertEquals(device.getAddress(), answer.getJSONArray("data").getJSONObject(0).getString("address"));

        String connect = "{\"callBackId\":\"r3\",\"timeOut\":5,\"address\":\"" + device.getAddress() + "\"}";
        bridge.connectDevice(connect);
        // Without an appId, connectDevice is refused before any connection is tried.
        assertEquals("appId不能为空", result().getString("message"));
        // With timeOut 0 and no reader attached, initDeviceInner answers that no reader was found.
        bridge.initDeviceInner("{\"cardType\":\"4442\",\"callBackId\":\"r4\",\"timeOut\":0}");
        assertEquals("未找到读卡器", result().getString("message"));
        // The same connect request now succeeds, after initDeviceInner ran in between, and the
        // attached fake reader completes the connection.
        bridge.connectDevice(connect);
        FakeCardReader.attach(device);
        answer = result();
        assertEquals("connectDevice", answer.getString("methodName"));
        assertTrue(answer.getBooleanValue("success"));
        assertEquals("WD-Reader", answer.getString("deviceName"));

        // With a reader connected, reSet answers success and the device name.
        bridge.reSet("{\"callBackId\":\"r5\"}");
        answer = result();
        assertEquals("reSet", answer.getString("methodName"));
        assertTrue(answer.getBooleanValue("success"));
        assertEquals("WD-Reader", answer.getString("deviceName"));

        // initDevice after initDeviceInner checks the appId again.
        bridge.initDevice("{\"cardType\":\"4442\",\"callBackId\":\"r6\",\"appId\":\"a1\",\"timeOut\":0}");
        answer = result();
        assertEquals("initDevice", answer.getString("methodName"));
        assertEquals("appId校验失败", answer.getString("message"));
    }

    @Test
    public void photoIsPickedUploadedAndItsUrlAnswered() throws Exception {
        // The stub server serves the app's server_url and is stopped in the finally block.
        StubServer server = StubServer.startForApp();
        String serverUrl = page.getString(R.string.server_url);
        try {
            // The page's calls arrive on the WebView's bridge thread.
            Throwable[] thrown = new Throwable[1];
            // The page's call runs on a separate thread. Any exception there is stored and
            // asserted null, because an uncaught exception on another thread would not fail the
            // test by itself.
            Thread call = new Thread(() -> bridge.postMessage("{\"reqId\":\"r1\",\"uploadBeginCallback\":\"begin\","
                    + "\"functionName\":\"f\",\"uploadUrl\":\"" + serverUrl + "fileUpload/AppUploadPic\"}"));
            call.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
            call.start();
            call.join();
            // Running the main looper shows the selection popup posted from the bridge thread.
            ShadowLooper.idleMainLooper();
            assertNull(thrown[0]);
            // The popup is held in a private field of the bridge, so reflection reaches its
            // pick-photo button.
            View pick = ((PopupWindow) ReflectionHelpers.getField(bridge, "selectWindow"))
                    .getContentView().findViewById(R.id.btnPickPhoto);
            pick.performClick();
            Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

            File photo = new File(page.getCacheDir(), "photo.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A 40 by 30 JPEG in the cache directory serves as the photo returned from the
                // gallery.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            String answer = script("javascript:getImageCallback(");
            // A successful upload answers true, the success message and a URL under server_url
            // plus "files/", ending with the reqId r1.
            assertTrue(answer, answer.startsWith("javascript:getImageCallback(true,'上传成功','" + serverUrl + "files/"));
            assertTrue(answer.endsWith(",'r1')"));

            // A server that answers an error (here a fault with no result) fails the upload.
            bridge.postMessage("{\"reqId\":\"r2\",\"uploadUrl\":\"" + serverUrl + "files/none.jpg\"}");
            // Showing the popup again needs the main looper to run after this postMessage.
            ShadowLooper.idleMainLooper();
            ((PopupWindow) ReflectionHelpers.getField(bridge, "selectWindow")).getContentView()
                    .findViewById(R.id.btnPickPhoto).performClick();
            gallery = shadowOf(page).getNextStartedActivityForResult().intent;
            shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // A failed upload answers false with a null URL and the reqId r2.
            assertEquals("javascript:getImageCallback(false,'上传失败',null,'r2')", script("javascript:getImageCallback("));
        } finally {
            server.stop();
        }
    }

    @Test
    public void localImagesComeBackAsBase64() throws Exception {
        // A sourceType of 5 is rejected with an error answer, and nothing is started.
        bridge.getBase64OfLocalImg("{\"sourceType\":\"5\",\"callBackId\":\"b0\"}");
        assertEquals("sourceType 值错误", result().getString("message"));

        // sourceType 1 starts CaptureTransparentActivity. Its answer carries
        // RESULT_CODE_PICK_IMAGE_SUCCESS, the picked paths and the callBackId, and fileList gets
        // one entry per path.
        bridge.getBase64OfLocalImg("{\"maxSelection\":\"1\",\"sourceType\":\"1\",\"callBackId\":\"b1\"}");
        Intent pick = started(CaptureTransparentActivity.class);
        File photo = new File(page.getCacheDir(), "local.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        shadowOf(page).receiveResult(pick, NativePageActivity.RESULT_CODE_PICK_IMAGE_SUCCESS,
                new Intent().putStringArrayListExtra("paths", paths).putExtra("photoOrigin", "1").putExtra("callBackId", "b1"));
        JSONObject answer = result();
        assertTrue(answer.getBooleanValue("success"));
        assertEquals("b1", answer.getString("callBackId"));
        assertEquals(1, answer.getJSONObject("data").getJSONArray("fileList").size());
    }

    @Test
    public void pdfPreviewRunsThePagesFunctionOnReturn() {
        // previewOfPdf starts FilePreviewActivity with the callBackId. The funcName returned by
        // that screen is run in the page as a javascript: URL.
        bridge.previewOfPdf("{\"pdfUrl\":\"http://127.0.0.1:8089/files/a.pdf\",\"callBackId\":\"d1\"}");
        Intent preview = started(FilePreviewActivity.class);
        assertEquals("d1", preview.getStringExtra("callBackId"));
        shadowOf(page).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("funcName", "signed()"));
        assertEquals("javascript:signed()", script("javascript:signed"));
    }

    @Test
    public void scanAnswersTheDecodedText() {
        // scan opens SecondActivity. RESULT_OK with result_string answers success with that text.
        // RESULT_CANCELED answers a failure whose message says the user went back.
        bridge.scan();
        Intent scan = started(SecondActivity.class);
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_string", "GD001"));
        JSONObject answer = result();
        assertTrue(answer.getBooleanValue("success"));
        assertEquals("GD001", answer.getString("data"));

        bridge.scan();
        shadowOf(page).receiveResult(started(SecondActivity.class), Activity.RESULT_CANCELED, null);
        assertEquals("用户手动返回", result().getString("message"));
    }

    @Test
    public void printAnswersWithItsOwnCallbackId() {
        // The print waits for the permission result on REQUEST_CODE. Printer type 09 is answered
        // as unsupported, with the print's own callBackId.
        bridge.print("{\"printerType\":\"09\",\"callBackId\":\"p1\",\"printContent\":\"[]\"}");
        page.onRequestPermissionsResult(NativePageActivity.REQUEST_CODE,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        String call = script("javascript: printCallBack(");
        // printCallBack takes the JSON as a single-quoted string, so the object is cut out between
        // the first and last quote.
        JSONObject answer = JSONObject.parseObject(call.substring(call.indexOf('\'') + 1, call.lastIndexOf('\'')));
        assertEquals("暂不支持其他打印机", answer.getString("message"));
        assertEquals("p1", answer.getString("callBackId"));
        assertFalse(answer.getBooleanValue("success"));
    }

    @Test
    public void speechSpeaksAndHearsForThePage() {
        bridge.textToVoiceDoTransform("{\"appKey\":\"k\",\"token\":\"t\",\"text\":\"抄表完成\",\"callBackId\":\"v1\"}");
        // The TextToSpeech instance appears only after main looper work, so the loop runs the
        // looper for up to 5 seconds until it exists.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowTextToSpeech.getLastTextToSpeechInstance() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Reporting a successful init makes the helper speak the text and answer the page.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        JSONObject answer = result();
        assertEquals("textToVoiceDoTransform", answer.getString("methodName"));
        assertTrue(answer.getBooleanValue("success"));
        assertEquals("抄表完成", shadowOf(tts).getLastSpokenText());

        // Ending recognition before any begin answers an error.
        bridge.voiceToTextEnd("{\"callBackId\":\"v2\"}");
        assertEquals("语音识别未开始", result().getString("message"));

        // voiceToTextBegin answers at once. The answer to voiceToTextEnd arrives only when the
        // recognizer delivers results, and it carries the recognised text.
        bridge.voiceToTextBegin("{\"appKey\":\"k\",\"token\":\"t\",\"callBackId\":\"v3\"}");
        assertEquals("voiceToTextBegin", result().getString("methodName"));
        bridge.voiceToTextEnd("{\"callBackId\":\"v4\"}");
        ShadowLooper.idleMainLooper();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("表号一二三")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        answer = result();
        assertEquals("voiceToTextEnd", answer.getString("methodName"));
        assertEquals("表号一二三", answer.getString("data"));
    }

    @Test
    public void nfcTagIdComesBackToThePage() {
        // The NFC feature and an enabled adapter are both set before nfcScanGetInfo, so the call
        // waits for a tag.
        shadowOf(page.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(page)).setEnabled(true);
        bridge.nfcScanGetInfo("{\"callBackId\":\"n1\"}");
        // The tag intent reaches the running page through the controller. The id bytes 0x04, 0x3C
        // come back as the hex string "043C".
        controller.newIntent(NFCScanPluginTest.tagIntent(new byte[]{0x04, 0x3C}));
        JSONObject answer = result();
        assertEquals("043C", answer.getString("data"));
        assertEquals("n1", answer.getString("callBackId"));
    }
}
