/*
 * Hosts a web page named by Intent extras and bridges it to native features: a JS interface
 * registered as "android" lets the page start photo picking or capture, printing, NFC reads and
 * other screens. Results go back to the page by loading "javascript:" URLs that call page
 * functions such as getImageCallback and printCallBack, or through jsInterface.resultCallBack.
 * Photo flow: setJSONObject stores the upload settings, itemsOnClick starts the photo library,
 * takeSuccess hands the path to onPhotoCropped, which compresses and posts the file. Printing:
 * print stores the request, obtains location permission on Android 6+, then startSearch picks a
 * printer helper.
 */
package com.nortalor.plugins;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.nortalor.base.BaseApplication;
import com.nortalor.entity.CropParamsBean;
import com.nortalor.entity.PrintCallBackBean;
import com.nortalor.draw.util.AppPermissionUtil;
import com.nortalor.utils.BitmapUtils;
import com.nortalor.utils.HnsPrinterUtil;
import com.nortalor.utils.NFCTools;
import com.nortalor.utils.NativeHYPrintUtil;
import com.nortalor.utils.NativeHnsPrinterUtil;
import com.nortalor.utils.StringUtils;
import com.nortalor.utils.WebViewJsInterface;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TResult;
import com.nanchen.compresshelper.CompressHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;

/**
 * getTakePhoto and takeSuccess come from TakePhotoActivity, so both gallery picks and camera
 * captures end in takeSuccess here.
 */
public class NativePageActivity extends TakePhotoActivity {

    /**
     * Built from the runtime class name; used as the log tag in the PDF-preview branch of
     * onActivityResult.
     */
    private String TAG = this.getClass().getName();

    /**
     * Start page, and also the reference host for isOtherSite, so links to any other http(s) host
     * leave this WebView.
     */
    private String url;

    /**
     * When non-null it replaces the page's own title in the top bar; see onReceivedTitle.
     */
    private String title;
    /**
     * Only the exact string "0" hides the top bar; null or any other value leaves it shown.
     */
    private String showNavigation;

    private WebView webView;
    private LinearLayout back_ll;
    private LinearLayout topMenuOutLL;

    /**
     * Set by setJSONObject and echoed as the last argument of every getImageCallback call so the
     * page can match an upload result to its request.
     */
    private String reqId;
    /**
     * 图片上传地址
     */
    private String uploadUrl;
    /**
     * 上传开始的回调函数
     */
    private String uploadBeginCallback;

    /**
     * Created in initWebView; the picker, permission, activity-result and NFC callbacks all use
     * it, so they assume onCreate has already run.
     */
    private WebViewJsInterface jsInterface;
    /**
     * Compared against the request code in onActivityResult; REQUEST_CODE_LOCATION is checked in
     * onRequestPermissionsResult instead.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 123;/**图片选择 request*/
    public static final int REQUEST_CODE_LOCATION = 522;/**定位选取 request*/

    /**
     * Result codes returned by the image picker screen; cancel and fail share one branch in
     * onActivityResult.
     */
    public static final int RESULT_CODE_PICK_IMAGE_SUCCESS = 125;/**图片选择完成 result*/
    public static final int RESULT_CODE_PICK_IMAGE_CANCEL = 124;/**图片选择取消 result*/
    public static final int RESULT_CODE_PICK_IMAGE_FAIL = 126;/**图片选择失败 result*/


    /**
     * Request code for the print permission request, and the code AppPermissionUtil.doNext matches
     * against.
     */
    public static final int REQUEST_CODE = 128; /**请求码，权限申请*/
    public static final int REQUEST_QRCODE = 151; /**请求码，扫码页面*/
    public static final int REQ_PDF_PREVIEW = 257;/**请求码，pdf文件预览页面*/

    public int requestCode = 10001;

    private String functionName;
    private TextView top_menu_main_tv;

    /**
     * Replaced on each print call on Android 6+; onRequestPermissionsResult passes it to doNext,
     * so it is still null if print never ran.
     */
    private AppPermissionUtil.PermissionCallback bluetoothPermissionCallback;

    private CropParamsBean mCropParams;
    /**
     * Must be a string Color.parseColor accepts (for example "#RRGGBB"); when the extra is absent
     * the default in onCreate is used.
     */
    private String navigationBackgroundColor;

    /**
     * Order matters: the layout must be set before any findViewById, and initWebView (which loads
     * url) runs only after the extras have been read.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置主界面
        setContentView(R.layout.activity_native_page);
        //将本activity加入到baseapp的上下文map中
        BaseApplication.getInstance().addActToMap(NativePageActivity.class.getSimpleName(),this);
        //获取传递过来的参数
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        showNavigation = intent.getStringExtra("showNavigation");
        navigationBackgroundColor = intent.getStringExtra("navigationBackgroundColor");
        //初始化控件
        topMenuOutLL = findViewById(R.id.topMenuOutLL);
        top_menu_main_tv = findViewById(R.id.top_menu_main_tv);

        String colorStr = "#4AB4F8";
        // Only a null extra falls back to the default; an empty or malformed string is still
        // handed to parseColor, which throws IllegalArgumentException.
        if (navigationBackgroundColor!=null){
            colorStr = navigationBackgroundColor;
        }

        topMenuOutLL.setBackgroundColor(Color.parseColor(colorStr));
        back_ll = findViewById(R.id.back_ll);
        back_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the whole top bar, including the back button, so the page must offer its own way
        // out, such as closeWebPage.
        if ("0".equals(showNavigation)){
            topMenuOutLL.setVisibility(View.GONE);
        }


        initWebView();

        // Manual URL entry controls: both start hidden; once visible, tapping the button loads the
        // typed text and hides both again.
        Button urlButton =  findViewById(R.id.bt);
        EditText urlEdit = findViewById( R.id.ex);
        urlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(urlEdit.getText().toString());
                urlButton.setVisibility(View.GONE);
                urlEdit.setVisibility(View.GONE);

            }
        });
        urlButton.setVisibility(View.GONE);
        urlEdit.setVisibility(View.GONE);

    }

    private void initWebView() {
        //初始化WebView
        webView = findViewById(R.id.webView);
        //绑定js接口
        jsInterface = new WebViewJsInterface(this, webView,itemsOnClick);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Page scripts reach jsInterface under the name "android", for example window.android.
        webView.addJavascriptInterface(jsInterface, "android");
        //显示webview缩放按钮
        webView.getSettings().setBuiltInZoomControls(true);
        //支持缩放
        webView.getSettings().setSupportZoom(true);
        //支持js
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings webSettings = webView.getSettings();
        //开启dom存储机制
        webSettings.setDomStorageEnabled(true);
        //设置进行多窗口处理
        webSettings.supportMultipleWindows();
        //设置是否允许HTML页访问ContentProvider
        webSettings.setAllowContentAccess(true);
        //这个属性指定当前布局算法上是否为每列强制执行最小宽度。此属性设置为时，只有最小宽度之和大于“宽度”时，才会强制执行每列的最小宽度。当设置为时，无论小列的总和是否大于大宽度，都会强制执行最小的列宽。
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //这个属性允许WebView中HTML的javascript使用Viewport HTML meta标记设置。
        webSettings.setUseWideViewPort(true);
        //内容大于webview时缩放使用
        webSettings.setLoadWithOverviewMode(true);
        //存储密码
        webSettings.setSavePassword(true);
        //保存表单数据
        webSettings.setSaveFormData(true);
        //解决https和http混用：https页面可显示http的图片等，但不加载http的脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //load 网页
        webView.loadUrl(url);

        //Chrome
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (title!=null){
                    top_menu_main_tv.setText(title);
                }else {
                    top_menu_main_tv.setText(pageTitle);
                }
            }
            /**
             * 在js中调用window.alert函数，此函数会被调用 。
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        };

        // Both overloads route the same way and always return true, so the WebView never navigates
        // on its own; in-site links are reloaded through view.loadUrl.
        webView.setWebViewClient(new WebViewClient() {
            //在点击请求的是链接时才会调用，重写此方法返回true表明点击网页里面本站点的链接还是在当前的webview里跳转，不跳到浏览器那边；其他站点的链接交给浏览器。
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // mailto: opens a mail composer via ACTION_SENDTO; tel: opens the dialer with the
                // number filled in via ACTION_DIAL, without placing the call.
                if (url.startsWith("mailto:")){  //处理邮件发送
                    Intent intent = new Intent(
                            Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("tel:")) {   //处理拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (isOtherSite(Uri.parse(url))) {   //其他站点的网页交给浏览器打开
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            // Called on API 24 and above with the request object; the branches match the String
            // overload but use the Uri directly.
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri.toString().startsWith("mailto:")){
                    Intent intent = new Intent(
                            Intent.ACTION_SENDTO, uri);
                    startActivity(intent);
                } else if (uri.toString().startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                } else if (isOtherSite(uri)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    view.loadUrl(uri.toString());
                }
                return true;
            }
        });
        webView.setWebChromeClient(chromeClient);
    }

    /**网页是否在本页面的站点之外：这样的网页不在带有android接口的webview中加载*/
    private boolean isOtherSite(Uri uri) {
        // URLUtil.isNetworkUrl is true only for http and https, so file:, data: and similar
        // schemes never count as another site; TextUtils.equals treats two null hosts as equal.
        return URLUtil.isNetworkUrl(uri.toString()) && !TextUtils.equals(uri.getHost(), Uri.parse(url).getHost());
    }


    /**设置json数据*/
    public void setJSONObject(JSONObject srcJSON) {
        // Keys missing from srcJSON leave the matching fields null; this must run before a photo
        // upload, since onPhotoCropped reads uploadUrl, uploadBeginCallback and reqId.
        try {
            reqId = (String) srcJSON.get("reqId");
            uploadBeginCallback = (String) srcJSON.get("uploadBeginCallback");
            functionName = (String) srcJSON.get("functionName");
            uploadUrl = (String) srcJSON.get("uploadUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传照片
     * @param path
     */
    public void onPhotoCropped(String path) {
        Log.d("croppppp", "Crop Uri in path: " + path);
        // Maps the provider path segment to the external storage root:
        // "/external_files/temp/1.jpg" becomes "/storage/emulated/0/temp/1.jpg"; String.replace
        // rewrites every occurrence.
        path = path.replace("/external_files", "/storage/emulated/0");
        File oldFile = new File(path);


        // The compressed copy, not the original, is the file that gets uploaded.
        File newFile = CompressHelper.getDefault(this).compressToFile(oldFile);


        // A fresh random UUID is sent as the photokey form field with each upload.
        UUID uuid = UUID.randomUUID();

        // Lets the page react, for example with a progress indicator, before the asynchronous post
        // starts; it is called with no arguments.
        webView.loadUrl("javascript:"+uploadBeginCallback + "()");

        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("photokey", uuid.toString());

        // Multipart POST with the photokey field and the file under photoFile; exactly one of the
        // two callbacks below reports to the page.
        OkHttpUtils
                .post()
                .params(mapParams)
                .addFile("photoFile", newFile.getName(), newFile)
                .url(uploadUrl)
                .build()
                .execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network or HTTP failure is reported as
                // getImageCallback(false,'上传失败',null,reqId).
                webView.loadUrl("javascript:getImageCallback" + "(false,'上传失败',null,'"+reqId+"')");
                Log.e("onError", e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // A body such as {"result":{"url":"U"}} yields
                // getImageCallback(true,'上传成功','U',reqId); the URL is placed between single
                // quotes.
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSONObject.parseObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //出错的应答（不是JSON或没有result）按上传失败回调
                if (jsonObject == null || jsonObject.getJSONObject("result") == null) {
                    webView.loadUrl("javascript:getImageCallback" + "(false,'上传失败',null,'"+reqId+"')");
                    return;
                }
                String url = jsonObject.getJSONObject("result").getString("url");
                String javascriptStr = "javascript:getImageCallback"+ "(true,'上传成功'," + "'"+url+"'"+",'"+reqId+"')";
                Log.e("javascriptStr", javascriptStr + "---" + response);
                webView.loadUrl(javascriptStr);
            }
        });
    }

    /**按钮点击监听*/
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPickPhoto:
                    //从相册中选择照片
                    getTakePhoto().onPickFromGallery();
                    jsInterface.selectWindowDismiss();
                    break;
                case R.id.btnTakePhoto:
                    //拍照然后返回选中的照片
                    mCropParams=new CropParamsBean(true);
                    // The capture target is a millisecond-named .jpg in a "temp" folder under the
                    // external storage root; missing parent folders are created first.
                    File file=new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                    if (!file.getParentFile().exists())file.getParentFile().mkdirs();
                    Uri imageUri = Uri.fromFile(file);
                    getTakePhoto().onPickFromCapture(imageUri);
                    jsInterface.selectWindowDismiss();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // Stops NFC foreground dispatch for the adapter given to setNFCAdapter, if any, while the
        // page is not in front.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // pauseTimers acts on every WebView in the process, not just this one; onStart resumes
        // them.
        webView.pauseTimers();

    }

    @Override
    protected void onStart() {
        super.onStart();
        webView.resumeTimers();
    }

    @Override
    protected void onDestroy() {
        //将本activity从baseapp的上下文map中移除
        BaseApplication.getInstance().delActFromMap(NativePageActivity.class.getSimpleName());
        super.onDestroy();
        webView.resumeTimers();
        webView.destroy();
        setResult(RESULT_OK);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // doNext handles the print permission request (REQUEST_CODE); the location check below
        // runs independently for REQUEST_CODE_LOCATION.
        AppPermissionUtil.doNext(REQUEST_CODE, requestCode, grantResults, bluetoothPermissionCallback);
        // Only a non-empty result whose first permission was granted notifies the interface; a
        // denial sends nothing.
        if (requestCode == REQUEST_CODE_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            jsInterface.locationPermissionGet();
        }
    }
    /**
     * 提示
     *
     * @param msg
     */
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Static, so shared by all instances; print only checks that it is non-null before closing the
     * port.
     */
    private static HPRTPrinterHelper mHPRTPrinter;

    private static NativeHnsPrinterUtil hnsPrintUtil;
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Both gallery picks and camera captures upload the image's original path.
        onPhotoCropped(result.getImage().getOriginalPath());
    }

    /**
     * Saved by print so startSearch can still use them later, when it runs from the permission
     * callback.
     */
    private String printType = "";
    private String printContent = "";
    /**打印处理 android 打印模块*/
    public void print(String printContent) {
        // If parsing fails, printType, callBackId and printContent keep their values from the
        // previous call.
        try {
            JSONObject contentJson = JSONObject.parseObject(printContent);
            printType = contentJson.getString("printerType");
            callBackId = contentJson.getString("callBackId");
            this.printContent = printContent;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For printer type "00", a port left open by an earlier helper is closed, unless a print
        // is still running.
        if ("00".equals(printType) && !NativeHYPrintUtil.isPrinting) {
            try {
                if (mHPRTPrinter != null) {
                    HPRTPrinterHelper.PortClose();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On Android 6+ both location permissions are requested and startSearch runs only on
        // success; older versions search at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 手动申请权限
            bluetoothPermissionCallback = new AppPermissionUtil.PermissionCallback() {
                @Override
                public void onGetPermissionSuccess() {
                    startSearch();
                }

                @Override
                public void onGetPermissionFailed() {
                    showToast("请到设置中开启蓝牙权限");
                }

            };
            AppPermissionUtil.getPermission(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE, bluetoothPermissionCallback);
        } else {
            startSearch();
        }
    }

    private void startSearch() {
        // "00" goes to hyStartSearch and "01" to hnsStartSearch; any other value, including an
        // empty string, is reported to the page as unsupported.
        if ("00".equals(printType)) {
            hyStartSearch();
        } else if ("01".equals(printType)){
            hnsStartSearch();
        } else {
            printCallBack("暂不支持其他打印机");
        }
    }

    private void hyStartSearch() {
        // The static isPrinting flag blocks overlapping jobs; the page is told "正在打印".
        if (NativeHYPrintUtil.isPrinting) {
            printCallBack("正在打印");
            return;
        }
        try {
            // The helper receives the whole JSON request and is set up with initSetting before the
            // search starts; an exception clears the flag so later prints are not blocked.
            NativeHYPrintUtil printUtil = new NativeHYPrintUtil(this, printContent);
            printUtil.initSetting();
            mHPRTPrinter = new HPRTPrinterHelper(this, "HM-E300");
            printUtil.startSearch();
        } catch (Exception e) {
            e.printStackTrace();
            NativeHYPrintUtil.isPrinting = false;
        }
    }

    private void hnsStartSearch() {
        // Unlike hyStartSearch, a busy printer returns without notifying the page.
        if (NativeHnsPrinterUtil.isPrinting) {
            return;
        }
        try {
            hnsPrintUtil = new NativeHnsPrinterUtil(this, printContent);
            hnsPrintUtil.startSearch();
        } catch (Exception e) {
            e.printStackTrace();
            NativeHnsPrinterUtil.isPrinting = false;
        }
    }

    /**打印回调*/
    public void printCallBack(String stateMsg) {
        // success is true only when stateMsg is exactly "打印完成"; every other message is reported as
        // a failure carrying the current callBackId.
        PrintCallBackBean printCallBackBean = new PrintCallBackBean();
        printCallBackBean.setMessage(stateMsg);
        printCallBackBean.setCallBackId(callBackId);
        printCallBackBean.setSuccess(false);
        if (stateMsg.equals("打印完成")) {
            printCallBackBean.setSuccess(true);
        }
        final String json = JSONObject.toJSONString(printCallBackBean);
        // May be called off the main thread, and WebView calls must run on the UI thread, so
        // loading is posted there; the JSON is wrapped in single quotes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript: printCallBack('" + json + "')");
            }
        });
    }

    /**关闭webview*/
    public void closeWebPage() {
        //关闭当前页面
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //处理返回的图片选择结果
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            switch (resultCode) {
                case RESULT_CODE_PICK_IMAGE_SUCCESS:    //成功
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    String photoOrigin = data.getStringExtra("photoOrigin");
                    String photoCallBackId = data.getStringExtra("callBackId");
                    ArrayList<String> listBase64 = new ArrayList<>();
                    boolean isError = false;
                    for (int i = 0; i < paths.size(); i++) {
                        String base64Str = BitmapUtils.getBase64StrByImgPath(paths.get(i), 640f);
                        if (StringUtils.isEmpty(base64Str)) {
                            isError = true;
                            break;
                        }
                        listBase64.add(base64Str);
                    }
                    if (isError) {
                        jsInterface.resultCallBack(false, "图片转换失败", "", "getBase64OfLocalImg", false, null, photoCallBackId);
                        return;
                    }
                    // On success the page receives fileList, with one Base64 string per path in
                    // order, plus photoOrigin, under the callback name getBase64OfLocalImg.
                    Map<String, Object> map = new HashMap<>();
                    map.put("fileList", listBase64);
                    map.put("photoOrigin", photoOrigin);
                    jsInterface.resultCallBack(true, "操作成功", map, "getBase64OfLocalImg", false, null, photoCallBackId);
                    break;
                case RESULT_CODE_PICK_IMAGE_CANCEL: //取消选择
                case RESULT_CODE_PICK_IMAGE_FAIL:   //数量控制等失败
                    // Both outcomes report the picker's own msg extra to the page as a failure.
                    String msg = data.getStringExtra("msg");
                    String failedCallBackId = data.getStringExtra("callBackId");
                    jsInterface.resultCallBack(false, msg, "", "getBase64OfLocalImg", false, null, failedCallBackId);
                    break;
            }
        } else if (requestCode == REQ_PDF_PREVIEW) { //从PDF预览中返回

            // funcName is appended as is after "javascript:", so it must already be a complete
            // script expression; an empty value does nothing.
            if (resultCode == RESULT_OK) {  //执行回调
                String callBack_func = data.getStringExtra("funcName");
                if (StringUtils.isEmpty(callBack_func)) {
                    return;
                }
                final String btncallBack_func = "javascript:" + callBack_func;
                Log.e(TAG, "btncallBack_func:" + btncallBack_func);

                runOnUiThread(new Runnable() {
                    public void run() {
                        webView.loadUrl(btncallBack_func);
                    }
                });
            }

        }else if (requestCode == REQUEST_QRCODE) { //从扫码页面返回
            // A null Intent means the user backed out of the scanner; this uses the resultCallBack
            // overload without a callBackId.
            if (data!=null) {
                String scanResult = data.getStringExtra("result_string");

                jsInterface.resultCallBack(true, "获取成功", scanResult, "", false, "");
            }else {
                jsInterface.resultCallBack(false, "用户手动返回", "", "", false, "");
            }
        }
    }

    /**
     * Stays null until setNFCAdapter is called; onNewIntent and onPause do nothing with NFC while
     * it is null.
     */
    private NfcAdapter nfcAdapter = null;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (nfcAdapter != null) {
            // NFCTools.getTag returns null when the tag cannot be read, and that case is reported
            // as a parse failure.
            String data = NFCTools.getTag(intent);
            if (data != null) {
                jsInterface.resultCallBack(true, "NFC扫描成功", data, "nfcScanGetInfo", false, null, callBackId);
            } else {
                jsInterface.resultCallBack(false, "结果解析失败", "", "nfcScanGetInfo", false, null, callBackId);
            }
        }
    }

    /**
     * Shared by printing and NFC: print sets it from the request JSON and setCallBackId sets it
     * directly, so the latest setter wins.
     */
    private String callBackId = "";

    public void setCallBackId(String callBackId) {
        this.callBackId = callBackId;
    }

    public void setNFCAdapter(NfcAdapter adapter) {
        this.nfcAdapter = adapter;
    }
}
