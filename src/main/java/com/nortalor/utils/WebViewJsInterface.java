/*
 * Bridges a web page in a WebView to native features: Alipay and WeChat payment, face identity
 * verification, a card reader, speech synthesis and recognition, image picking, NFC, PDF preview,
 * QR scanning and printing. Each @JavascriptInterface method takes a JSON string from the page,
 * parses it with fastjson and starts the native work. Results return as javascript: URLs loaded
 * into the WebView, mostly calls to the page function resultCallBack with a JSON object holding
 * success, message, data, methodName and callBackId. Many methods store the caller's callBackId in
 * one shared field that the reply code reads later, so a reply carries the id stored last. Card
 * reader initialization and scanning first pass a location permission check; when the permission
 * must be requested, the activity has to call locationPermissionGet afterwards to resume the
 * stored step.
 */
package com.nortalor.utils;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.seltaza.NewOutworkCloudZyGas.CaptureTransparentActivity;
import com.seltaza.NewOutworkCloudZyGas.FilePreviewActivity;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.seltaza.NewOutworkCloudZyGas.SecondActivity;
import com.nortalor.base.BaseApplication;
import com.nortalor.cardreader.eslinklibruary.CardreaderUtil;
import com.nortalor.cardreader.eslinklibruary.Enums.CardType;
import com.nortalor.cardreader.eslinklibruary.callback.Callback;
import com.nortalor.cardreader.eslinklibruary.callback.ReadCallback;
import com.nortalor.cardreader.eslinklibruary.callback.ResetCallback;
import com.nortalor.cardreader.eslinklibruary.callback.ScanDeviceCallback;
import com.nortalor.cardreader.eslinklibruary.callback.VerifyWrongTimeCallback;
import com.nortalor.entity.PickImageParams;
import com.nortalor.plugins.NativePageActivity;
import com.nortalor.view.SelectPicPopupWindow;
import com.nortalor.utils.speech.SpeechUtils;
import com.nortalor.utils.speech.TranscriberUtils;
import com.tencent.authsdk.AuthConfig;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.IDCardInfo;
import com.tencent.authsdk.callback.IdentityCallback;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewJsInterface implements BaseApplication.WXPayCallback {
    //校验appId标识
    private boolean checkAppid = true;
    //回调的ID
    private String callBackId;
    /**
     * Receives each reply to the page as a javascript: URL passed to loadUrl.
     */
    private WebView webView;
    /**
     * Created anew on the main thread by each postMessage call and null until then, so
     * selectWindowDismiss must only run after a postMessage has shown it.
     */
    private SelectPicPopupWindow selectWindow;
    private NativePageActivity activity;
    private View.OnClickListener itemsOnClick;
    private String reqId, uploadBeginCallback, functionName, uploadUrl;
    private static HPRTPrinterHelper mHPRTPrinter;
    /**
     * 判断当前的手机是否支持微信支付的IWXAPI
     */
    private IWXAPI msgApi;
    /**
     * Coarse and fine location, checked together by requestLocationPermission before card reader
     * scanning and initialization.
     */
    private String[] locatioinPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION
            , Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs this object. The Alipay worker thread sends its raw result here, so
     * processAlipay and its loadUrl run on that thread rather than on the worker.
     */
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            processAlipay(msg.obj.toString());
        }
    };
    /**
     * JavascriptInterface methods are invoked on a WebView background thread, while loadUrl and
     * popup creation belong on the main thread, so replies and UI work are posted through this
     * handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public int REQUEST_CODE = 128;

    public WebViewJsInterface(Activity activity, WebView webView, View.OnClickListener itemsOnClick) {
        // The cast means that passing any activity other than a NativePageActivity throws
        // ClassCastException. Closing, printing, QR scanning and the image-selection handoff all
        // delegate to this activity.
        this.activity = (NativePageActivity) activity;
        this.webView = webView;
        this.itemsOnClick = itemsOnClick;
        cardreaderUtil = new CardreaderUtil(activity);
    }

    /**
     * 支付宝支付
     *
     * @param params
     */
    @JavascriptInterface
    public void alipay(String params) {
        // A missing postPackage becomes an empty string and is still passed to the SDK. Any
        // exception here, including a parse failure of params, is reported at once as
        // alipayCallback(false, ...). The success path reports later through processAlipay.
        try {
            JSONObject object = JSON.parseObject(params);
            String postPackage = object.getString("postPackage") == null ? "" : object
                    .getString("postPackage");
            alipayLocal(activity, postPackage);
        } catch (Exception e) {
            String javascriptStr = "javascript:alipayCallback(false,'发起支付宝支付失败')";
            Log.e("javascriptStr", javascriptStr);
            mainHandler.post(() -> webView.loadUrl(javascriptStr));
        }
    }

    /**
     * 支付宝支付
     */
    public void alipayLocal(final Activity activity, final String postPackage) {
        // PayTask.pay returns its result string synchronously, so it runs on a new thread. The
        // string is sent as Message.obj to alipayHandler, which hands it to processAlipay.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                String payResult = payTask.pay(postPackage, true);
                Message msg = alipayHandler.obtainMessage();
                msg.obj = payResult;
                alipayHandler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * 人脸识別
     *
     * @param params
     */
    @JavascriptInterface
    public void faceRecognitionDoRecognize(String params) {
        // Empty params are answered through the seven-argument resultCallBack with a null id,
        // which also clears the shared callBackId field.
        if (com.nortalor.cardreader.eslinklibruary.utils.StringUtils.isEmpty(params)) {
            Map<String, Object> result = new HashMap<>();
            result.put("success", false);
            result.put("message", "人脸认证失败:请求参数为空!");
            resultCallBack(false, "人脸认证失败:请求参数为空!", null, "faceRecognitionDoRecognize", false, null, null);
            return;
        }
        try {
            JSONObject object = JSON.parseObject(params);
            String bizToken = object.getString("bizToken") == null ? "" : object
                    .getString("bizToken");
            // The id is stored before the bizToken check so that the bizToken error reply already
            // carries it.
            callBackId = object.getString("callBackId");
            if (com.nortalor.cardreader.eslinklibruary.utils.StringUtils.isEmpty(bizToken)) {
                Map<String, Object> result = new HashMap<>();
                result.put("success", false);
                result.put("message", "人脸认证失败:业务参数[bizToken]为空!");
                resultCallBack(false, "人脸认证失败:业务参数[bizToken]为空!", null, "faceRecognitionDoRecognize", false, null);
                return;
            }
            // 构建实名核身参数（业务参数、包名）
            AuthConfig.Builder builder = new AuthConfig.Builder(bizToken, R.class.getPackage().getName());
            AuthConfig config = builder.build();
            // 启动实名核身
            AuthSDKApi.startMainPage(activity, config, new IdentityCallback() {
                @Override
                public void onIdentityResult(Intent intent) {
                    // The SDK reports through intent extras: extra_identity_status decides
                    // success, and on success extra_idcard_info is serialized by JSON.toJSONString
                    // into the data field. A missing info object serializes as the text null.
                    boolean status = intent.getBooleanExtra("extra_identity_status", false);
                    if (status) {
                        IDCardInfo info = intent.getExtras().getParcelable("extra_idcard_info");
                        Map<String, Object> result = new HashMap<>();
                        result.put("success", true);
                        result.put("message", "人脸认证成功");
                        if (info != null) {
                            result.put("result", info);
                        }
                        String jsonString = JSON.toJSONString(info);
                        resultCallBack(true, "人脸认证成功", jsonString, "faceRecognitionDoRecognize", false, null);
                    } else {
                        Map<String, Object> result = new HashMap<>();
                        result.put("success", false);
                        result.put("message", "人脸认证失败");
                        resultCallBack(false, "人脸认证失败", null, "faceRecognitionDoRecognize", false, null);
                    }
                }
            });
        } catch (Exception e) {
            Map<String, Object> result = new HashMap<>();
            result.put("success", false);
            result.put("message", "人脸认证失败:" + e.getLocalizedMessage());
            // The exception text is not sent to the page. The null id passed here resets the
            // shared callBackId field.
            resultCallBack(false, "人脸认证失败", null, "faceRecognitionDoRecognize", false, null, null);
        }
    }

    /**
     * Splits the Alipay result on semicolons and takes the text inside the braces of resultStatus
     * and memo; only a status equal to 9000 yields true. For example,
     * resultStatus={9000};memo={};result={...} produces alipayCallback(true,""). A missing segment
     * leaves its value null, which toJsString sends as the string "null".
     */
    private void processAlipay(String result) {
        String resultStatus = null;
        String memo = null;
        String[] strArray = result.split(";");
        for (String str : strArray) {
            if (str.startsWith("resultStatus")) {
                resultStatus = gatValue(str, "resultStatus");
            }
            if (str.startsWith("memo")) {
                memo = gatValue(str, "memo");
            }
        }
        String javascriptStr = "javascript:alipayCallback("
                + ("9000".equals(resultStatus)) + "," + toJsString(memo) + ")";
        Log.e("javascriptStr", javascriptStr);
        webView.loadUrl(javascriptStr);
    }

    private static String toJsString(String value) {
        return JSON.toJSONString(String.valueOf(value))
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    /**
     * Returns the text between key={ and the last } of the segment. For memo={paid ok} with key
     * memo, the prefix memo={ ends at index 6 and the last } is at index 13, giving paid ok.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * 微信支付
     *
     * @param params
     */
    @JavascriptInterface
    public void webchatPay(String params) {
        // The payment proceeds only when WeChat is installed; otherwise the page gets
        // webchatPayCallback(false, ...) at once. Missing request fields become empty strings
        // instead of failing the parse.
        if (isSupportWX(activity)) {
            PayReq req = new PayReq();
            try {
                JSONObject object = JSONObject.parseObject(params);
                //应用ID
                req.appId = object.get("appid") == null ? "" : object.get("appid")
                        .toString();
                //随机字符串
                req.nonceStr = object.get("noncestr") == null ? ""
                        : object.get("noncestr").toString();
                //商户号
                req.partnerId = object.get("partnerid") == null ? "" : object
                        .get("partnerid").toString();
                //预支付订单号
                req.prepayId = object.get("prepayid") == null ? "" : object
                        .get("prepayid").toString();
                //扩展字段
                req.packageValue = object.get("package") == null ? "" : object
                        .get("package").toString();
                //时间戳
                req.timeStamp = object.get("timestamp") == null ? "" : object
                        .get("timestamp").toString();
                //sign
                req.sign = object.get("sign") == null ? "" : object.get("sign")
                        .toString();
                // On this path isSupportWX has already created msgApi. The request's appId is
                // registered before sendReq.
                if (msgApi == null) {
                    msgApi = WXAPIFactory.createWXAPI(activity, null);
                }
                msgApi.registerApp(req.appId);
                msgApi.sendReq(req);

                // Saves the appId and a comeFrom marker of "1" in the STATE preferences. commit
                // writes synchronously, so both values are stored before this object registers on
                // BaseApplication to receive the result in wxpayCallback.
                SharedPreferences sp = BaseApplication.getInstance()
                        .getSharedPreferences("STATE",
                                Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("appId", req.appId);
                editor.putString("comeFrom", "1"); // 选择微信支付
                editor.commit();
                BaseApplication.getInstance().setWxPayCallback(this);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("javascriptStr", e.getLocalizedMessage());
                String javascriptStr = "javascript:webchatPayCallback(false,'发起微信支付失败')";
                mainHandler.post(() -> webView.loadUrl(javascriptStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String javascriptStr = "javascript:webchatPayCallback(false,'您的设备暂未安装微信客户端')";
            Log.e("javascriptStr", javascriptStr);
            mainHandler.post(() -> webView.loadUrl(javascriptStr));
        }

    }

    /**
     * 判断当前手机是否支持微信支付
     *
     * @param context
     * @return
     */
    public boolean isSupportWX(Context context) {
        // Lazily creates the shared IWXAPI with a null appId; webchatPay reuses the same instance.
        if (msgApi == null) {
            msgApi = WXAPIFactory.createWXAPI(context, null);
        }
        return msgApi.isWXAppInstalled();
    }

    @Override
    public void wxpayCallback(BaseResp resp) {
        String success = "false";
        String message = "支付失败，" + resp.errStr;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            success = "true";
            message = "支付成功";
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            message = "支付取消";
        }
        String javascriptStr = "javascript:webchatPayCallback(" + success
                + "," + toJsString(message) + ")";
        webView.loadUrl(javascriptStr);
        BaseApplication.getInstance().setWxPayCallback(null);
    }


    /**
     * One CardreaderUtil, built in the constructor, which all the card reader bridge methods below
     * use.
     */
    private CardreaderUtil cardreaderUtil;


    /**
     * 断开连接
     *
     * @param params
     */
    @JavascriptInterface
    public void disConnect(String params) {
        // Like the other card reader methods, this stores callBackId in the shared field, and the
        // callback reads it back when it builds the reply. If requests overlap, each reply carries
        // the most recently stored id.
        JSONObject object = JSON.parseObject(params);
        callBackId = object.getString("callBackId");
        cardreaderUtil.disconnect(null, new Callback() {
            @Override
            public void callback(boolean success, String message) {
                resultCallBack(success, message, "", "disConnect", false, null);
            }
        });
    }

    /**
     * 复位
     *
     * @param params
     */
    @JavascriptInterface
    public void reSet(String params) {
        JSONObject object = JSON.parseObject(params);
        callBackId = object.getString("callBackId");
        // needRevese and deviceName from the reader callback are passed on to the page. Later
        // calls such as readCard, writeCard and verifyPassword read needRevese back from their
        // params.
        cardreaderUtil.reset(new ResetCallback() {
            @Override
            public void callback(boolean success, String message, boolean needRevese, String deviceName) {
                resultCallBack(success, message, "", "reSet", needRevese, deviceName);
            }
        });
    }

    /**
     * 扫描设备
     *
     * @param params
     */
    @JavascriptInterface
    public void scanDevice(final String params) {
        // Parsing happens inside the runnable. When permission has to be requested, the params
        // live only in this closure until locationPermissionGet runs it.
        requestLocationPermission(new Runnable() {
            @Override
            public void run() {
                JSONObject object = JSON.parseObject(params);
                callBackId = object.getString("callBackId");
                // A missing timeOut reads as 0 through getIntValue.
                cardreaderUtil.scan(object.getIntValue("timeOut"), new ScanDeviceCallback() {
                    @Override
                    public void callback(boolean success, String message, List<BluetoothDevice> devices) {
                        // Each found device becomes a {name, address} map. The list goes through
                        // the seven-argument resultCallBack, so it is serialized as a JSON array
                        // rather than a string. The address is the value connectDevice expects
                        // back.
                        List<Map<String, String>> readers = new ArrayList<>();
                        for (BluetoothDevice device : devices) {
                            Map<String, String> reader = new HashMap<>();
                            reader.put("name", device.getName());
                            reader.put("address", device.getAddress());
                            readers.add(reader);
                        }
                        resultCallBack(success, message, readers, "scanDevice", false, null, callBackId);
                    }
                });
            }
        });
    }

    /**
     * 连接指定的设备
     *
     * @param params
     */
    @JavascriptInterface
    public void connectDevice(String params) {
        JSONObject object = JSON.parseObject(params);
        callBackId = object.getString("callBackId");
        // checkAppid keeps the value set by the last initDevice (true) or initDeviceInner (false)
        // call, and starts as true.
        cardreaderUtil.connect(object.getString("address"), object.getIntValue("timeOut"), checkAppid,
                new ResetCallback() {
                    @Override
                    public void callback(boolean success, String message, boolean needRevese, String deviceName) {
                        resultCallBack(success, message, "", "connectDevice", needRevese, deviceName);
                    }
                });
    }

    /**
     * Params of the latest initDevice or initDeviceInner call, held until initDevicePermissionGet
     * runs after the permission check; a later call replaces them.
     */
    private String initParamsStr;
    /** 取得定位权限后要做的事：初始化设备或扫描设备 */
    private Runnable afterLocationPermission;

    @JavascriptInterface
    public void initDevice(String params) {
        // checkAppid is set before the permission step because initDevicePermissionGet reads it
        // both for init and to choose the reply's methodName.
        checkAppid = true;
        initParamsStr = params;
        requestLocationPermission(this::initDevicePermissionGet);
    }

    /**
     * 初始化设备（不做appId校验）
     *
     * @param params
     */
    @JavascriptInterface
    public void initDeviceInner(String params) {
        // Same as initDevice except that checkAppid is false, which the reply reports as
        // methodName initDeviceInner.
        checkAppid = false;
        initParamsStr = params;
        requestLocationPermission(this::initDevicePermissionGet);

    }

    /**
     * Stores next before checking. If the permissions are missing, the request is made and the
     * activity is expected to call locationPermissionGet after the grant; otherwise next runs at
     * once on the calling thread. Only the latest stored runnable is kept, so a second request
     * before the grant replaces the first.
     */
    private void requestLocationPermission(Runnable next) {
        afterLocationPermission = next;
        if (!PermissionUtil.hasPermissons(activity, locatioinPermissions)) {
            PermissionUtil.requestPerssions(activity, NativePageActivity.REQUEST_CODE_LOCATION, locatioinPermissions);
        } else {
            next.run();
        }
    }

    /** 定位权限已取得 */
    public void locationPermissionGet() {
        // Runs what requestLocationPermission stored. It must only be called after such a request,
        // since the field is null until then.
        afterLocationPermission.run();
    }

    /**
     * 初始化设备
     *
     * @param
     */
    public void initDevicePermissionGet() {
        // Reads the params saved by initDevice or initDeviceInner. The card type comes from
        // CardType.ofH5Name on the page's cardType string, the appId is set on the reader before
        // init, and the same timeOut value is passed as both timeout arguments.
        JSONObject object = JSON.parseObject(initParamsStr);
        String cardType = object.getString("cardType");
        callBackId = object.getString("callBackId");
        String appId = object.getString("appId");
        int timeout = object.getIntValue("timeOut");
        CardType type = CardType.ofH5Name(cardType);
        cardreaderUtil.setAppId(appId);
        cardreaderUtil.init(type, false, timeout, timeout, checkAppid, new ResetCallback() {
            @Override
            public void callback(boolean success, String message, boolean needRevese, String deviceName) {
                // methodName is chosen when the callback fires, from the value checkAppid holds at
                // that moment.
                String methodName = checkAppid ? "initDevice" : "initDeviceInner";
                resultCallBack(success, message, "", methodName, needRevese, deviceName);
            }
        });
    }


    /**
     * 验证密码
     *
     * @param params
     */
    @JavascriptInterface
    public void verifyPassword(String params) {
        // A missing zone reads as 0 and missing booleans read as false through getIntValue and
        // getBooleanValue. The reply sends an empty data string.
        JSONObject object = JSON.parseObject(params);
        String cardType = object.getString("cardType");
        boolean needRevese = object.getBooleanValue("needRevese");
        int zone = object.getIntValue("zone");
        boolean isWrite = object.getBooleanValue("isWrite");
        String password = object.getString("password");
        callBackId = object.getString("callBackId");
        CardType type = CardType.ofH5Name(cardType);
        // 验证密码
        cardreaderUtil.verifyPwdWithErrorCount(type, zone, password, isWrite, needRevese, new Callback() {
            @Override
            public void callback(boolean success, String message) {
                resultCallBack(success, message, "", "verifyPassword", false, null);
            }
        });
    }


    /**
     * 更改密码
     *
     * @param params
     */
    @JavascriptInterface
    public void changePassword(String params) {
        JSONObject object = JSON.parseObject(params);
        String cardType = object.getString("cardType");
        boolean needRevese = object.getBooleanValue("needRevese");
        int zone = object.getIntValue("zone");
        String password = object.getString("password");
        callBackId = object.getString("callBackId");
        CardType type = CardType.ofH5Name(cardType);
        // The fifth argument of modifyPwd is fixed to false, and unlike verifyPassword no isWrite
        // value is read from params.
        cardreaderUtil.modifyPwd(type, zone, password, needRevese, false, new Callback() {
            @Override
            public void callback(boolean success, String message) {
                resultCallBack(success, message, "", "changePassword", false, null);
            }
        });
    }

    /**
     * 读卡
     *
     * @param params
     */
    @JavascriptInterface
    public void readCard(String params) {
        // The page sends the offset under the key offSet. The data string from the reader is
        // returned unchanged as data.
        JSONObject object = JSON.parseObject(params);
        String cardType = object.getString("cardType");
        boolean needRevese = object.getBooleanValue("needRevese");
        int zone = object.getIntValue("zone");
        int offset = object.getIntValue("offSet");
        int length = object.getIntValue("length");
        callBackId = object.getString("callBackId");
        CardType type = CardType.ofH5Name(cardType);
        // 读卡
        cardreaderUtil.read(type, zone, offset, length, needRevese, new ReadCallback() {
            @Override
            public void callback(boolean success, String message, String data) {
                resultCallBack(success, message, data, "readCard", false, null);
            }
        });
    }

    /**
     * 写卡(普通)
     *
     * @param params
     */
    @JavascriptInterface
    public void writeCardNormal(String params) {
        // Writes writeData at the given zone and offSet through CardreaderUtil.write. writeCard
        // sends the same values through writeCardJudge, and writeCardOther uses the write overload
        // that takes no zone or offset.
        JSONObject object = JSON.parseObject(params);
        String cardType = object.getString("cardType");
        String writeData = object.getString("writeData");
        boolean needRevese = object.getBooleanValue("needRevese");
        int zone = object.getIntValue("zone");
        int offset = object.getIntValue("offSet");
        callBackId = object.getString("callBackId");
        CardType type = CardType.ofH5Name(cardType);
        // 写卡
        cardreaderUtil.write(type, zone, offset, writeData, needRevese, new Callback() {
            @Override
            public void callback(boolean success, String message) {
                resultCallBack(success, message, "", "writeCardNormal", false, null);
            }
        });
    }

    /**
     * 写卡（先判断后写入）
     *
     * @param params
     */
    @JavascriptInterface
    public void writeCard(String params) {
        // Takes the same parameters as writeCardNormal but hands them to writeCardJudge.
        JSONObject object = JSON.parseObject(params);
        String cardType = object.getString("cardType");
        String writeData = object.getString("writeData");
        boolean needRevese = object.getBooleanValue("needRevese");
        int zone = object.getIntValue("zone");
        int offset = object.getIntValue("offSet");
        callBackId = object.getString("callBackId");
        CardType type = CardType.ofH5Name(cardType);
        // 写卡
        cardreaderUtil.writeCardJudge(type, zone, offset, writeData, needRevese, new Callback() {
            @Override
            public void callback(boolean success, String message) {
                resultCallBack(success, message, "", "writeCard", false, null);
            }
        });
    }

    /**
     * 写卡（不指定区和偏移）
     *
     * @param params
     */
    @JavascriptInterface
    public void writeCardOther(String params) {
        // Reads only cardType, writeData and needRevese; no zone or offset is passed to the
        // reader.
        JSONObject object = JSON.parseObject(params);
        String cardType = object.getString("cardType");
        String writeData = object.getString("writeData");
        boolean needRevese = object.getBooleanValue("needRevese");
        callBackId = object.getString("callBackId");
        CardType type = CardType.ofH5Name(cardType);
        // 写卡
        cardreaderUtil.write(type, writeData, needRevese, new Callback() {
            @Override
            public void callback(boolean success, String message) {
                resultCallBack(success, message, "", "writeCardOther", false, null);
            }
        });
    }

    /**
     * 获取密码验证错误次数
     *
     * @param params
     */
    @JavascriptInterface
    public void getVerifyErrorCount(String params) {
        // The error count arrives as an int and is sent as its decimal string; for example, 3
        // becomes "3" in data.
        JSONObject object = JSON.parseObject(params);
        String cardType = object.getString("cardType");
        boolean needRevese = object.getBooleanValue("needRevese");
        int zone = object.getIntValue("zone");
        boolean isWrite = object.getBooleanValue("isWrite");
        callBackId = object.getString("callBackId");
        CardType type = CardType.ofH5Name(cardType);
        // 验证密码错误次数
        cardreaderUtil.getVerifyErrorCount(type, zone, needRevese, isWrite, new VerifyWrongTimeCallback() {
            @Override
            public void callback(boolean success, String message, int wrongTime) {
                resultCallBack(success, message, wrongTime + "", "getVerifyErrorCount", false, null);
            }
        });
    }

    /**
     * js方法回调方法，参数为H5定义好的顺序拼装
     *
     * @param success
     * @param message
     * @param data
     * @param methodName
     * @param deviceName
     */
    private void resultCallBack(final boolean success, String message, final String data, final String methodName, final String deviceName) {
        // Positional form: calls the page's resultCallBack with five separate literal arguments,
        // each string passed through toJsString. With deviceName null, the last argument becomes
        // the string "null".
        final String javascriptStr = "javascript:resultCallBack("
                + success + "," + toJsString(message) + "," + toJsString(data)
                + "," + toJsString(methodName) + "," + toJsString(deviceName) + ")";
        log("javascriptStr", javascriptStr);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascriptStr);
            }
        });

    }


    /**
     * js方法回调方法，要求参数json格式，符合H5标准
     *
     * @param success
     * @param message
     * @param data
     * @param methodName
     * @param needRevese
     * @param deviceName
     */
    public void resultCallBack(final boolean success, String message, final String data, final String methodName, final boolean needRevese, final String deviceName) {
        // JSON form used by most bridge methods. The object carries the shared callBackId field as
        // it stands when this runs. data is embedded as a JSON string, not parsed, so structured
        // data reaches the page as text. fastjson's default serialization leaves out null values
        // such as an absent deviceName.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("success", success);
        jsonObject.put("message", message);
        jsonObject.put("data", data);
        jsonObject.put("methodName", methodName);
        jsonObject.put("callBackId", callBackId);
        jsonObject.put("needRevese", needRevese);
        jsonObject.put("deviceName", deviceName);
        String jsonString = jsonObject.toJSONString();
        final String javascriptStr = "javascript:resultCallBack(" + jsonString + ")";
        log("javascriptStr", javascriptStr);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascriptStr);
            }
        });
    }

    /**
     * Sets the shared callBackId field to the given id before building the reply, so following
     * six-argument replies use it too. Because data is an Object, lists such as the scanDevice
     * readers serialize as JSON arrays.
     */
    public void resultCallBack(boolean success, String message, Object data, final String methodName, boolean needRevese, String deviceName, String callBackId) {
        this.callBackId = callBackId;
        log("javascriptStr", "*****" + methodName + "：" + data);
        Map<String, Object> param = new HashMap<>();
        param.put("success", success);
        param.put("message", message);
        param.put("data", data);
        param.put("methodName", methodName);
        param.put("callBackId", this.callBackId);
        param.put("needRevese", needRevese);
        param.put("deviceName", deviceName);
        String jsonString = JSON.toJSONString(param);
        final String javascriptStr = "javascript:resultCallBack(" + jsonString + ")";
        log("javascriptStr", javascriptStr);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascriptStr);
            }
        });
    }

    /**
     * js方法回调方法，要求参数json格式，符合H5标准
     *
     * @param success
     * @param message
     * @param result
     */
    public void resultCallBack(boolean success, String message, String result) {
        // Reduced form holding only success, message and result, with no callBackId or methodName
        // for the page to match.
        Map<String, Object> param = new HashMap<>();
        param.put("success", success);
        param.put("message", message);
        param.put("result", result);

        final String javascriptStr = "javascript:resultCallBack(" + JSON.toJSONString(param) + ")";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascriptStr);
            }
        });
    }


    /**
     * 关闭H5界面
     */
    @JavascriptInterface
    public void closeWebPage() {
        // Called on the page's JavaScript thread and passed straight to the activity.
        activity.closeWebPage();
    }

    /**
     * 选择图片上传
     */
    @JavascriptInterface
    public void postMessage(String params) {
        // Stores the upload fields and hands the whole JSON object to the activity. It then shows
        // the picture popup on the main thread, anchored bottom-centre on the R.id.main view; the
        // popup's buttons use the itemsOnClick listener given to the constructor. A JSONException
        // is only printed, and the page gets no reply.
        try {
            JSONObject object = JSONObject.parseObject(params);
            reqId = (String) object.get("reqId");
            uploadBeginCallback = (String) object.get("uploadBeginCallback");
            functionName = (String) object.get("functionName");
            uploadUrl = (String) object.get("uploadUrl");
            //获取  选择图片后会调用  返回到JS
            activity.setJSONObject(object);
            //动态显示选择图片（页面的调用在js接口线程上，弹窗要在主线程上建立和显示）
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    selectWindow = new SelectPicPopupWindow(activity, itemsOnClick);
                    selectWindow.showAtLocation(
                            (View) activity.findViewById(R.id.main),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Valid only after postMessage has created selectWindow.
     */
    public void selectWindowDismiss() {
        selectWindow.dismiss();
    }

    private String printType = "";
    private String printContent = "";

    /**
     * 打印
     *
     * @param params
     */
    @JavascriptInterface
    public void print(String params) {
        // Passes the raw params string to the activity's print method without parsing it.
        activity.print(params);
    }


    /**
     * 文本转语音
     *
     * @param params
     */
    @JavascriptInterface
    public void textToVoiceDoTransform(String params) {
        // appKey, token and text must all be non-empty; otherwise the page gets 参数不合法 at once. The
        // synthesizer is started on a new thread, and its completion callback replies with
        // methodName textToVoiceDoTransform.
        try {
            JSONObject object = JSONObject.parseObject(params);
            final String voiceAppKey = object.getString("appKey");
            final String accessToken = object.getString("token");
            final String speechMsg = object.getString("text");
            callBackId = object.getString("callBackId");
            if (StringUtils.isEmpty(voiceAppKey) || StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(speechMsg)) {
                resultCallBack(false, "参数不合法", "", "textToVoiceDoTransform", false, null);
                return;
            }
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // SpeechUtils is obtained with the application instance, and the completion
                    // callback is set before startSynthesizer is called.
                    SpeechUtils speechUtils = SpeechUtils.getInstance(BaseApplication.getInstance());
                    speechUtils.setCompletCallBack(new SpeechUtils.SpeechCompletCallBack() {
                        @Override
                        public void onResult(boolean success, String message, String data) {
                            resultCallBack(success, message, data, "textToVoiceDoTransform", false, null);
                        }
                    });
                    speechUtils.startSynthesizer(voiceAppKey, accessToken, speechMsg);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            resultCallBack(false, "调用异常:" + e.getLocalizedMessage(), "", "textToVoiceDoTransform", false, null);
        }
    }

    /**
     * 语音转文本开启
     *
     * @param params
     */
    @JavascriptInterface
    public void voiceToTextBegin(String params) {
        try {
            JSONObject object = JSONObject.parseObject(params);
            String voiceAppKey = object.getString("appKey");
            String accessToken = object.getString("token");
            callBackId = object.getString("callBackId");
            // The already-running check comes before parameter validation, so a repeated call is
            // refused with 请勿重复操作 even if its params are invalid.
            if (TranscriberUtils.getInstance().isStartFlag()) {
                resultCallBack(false, "语音识别已经开启，请勿重复操作", "", "voiceToTextBegin", false, null);
                return;
            }

            if (StringUtils.isEmpty(voiceAppKey) || StringUtils.isEmpty(accessToken)) {
                resultCallBack(false, "参数不合法", "", "voiceToTextBegin", false, null);
                return;
            }
            // Results delivered to this callback are sent with methodName voiceToTextBegin, tagged
            // with the shared callBackId at that time.
            TranscriberUtils.getInstance().startTranscriber(voiceAppKey, accessToken, new TranscriberUtils.TranscriberCallback() {
                @Override
                public void onResult(boolean success, String message, String data) {
                    resultCallBack(success, message, data, "voiceToTextBegin", false, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            resultCallBack(false, "调用异常:" + e.getLocalizedMessage(), "", "voiceToTextBegin", false, null);
        }
    }

    /**
     * 语音转文本结束
     *
     * @param params
     */
    @JavascriptInterface
    public void voiceToTextEnd(String params) {
        try {
            JSONObject object = JSONObject.parseObject(params);
            callBackId = object.getString("callBackId");
            // Stopping is refused when no recognition has started. Only JSONException is caught in
            // this method, so other exceptions are not turned into a reply.
            if (!TranscriberUtils.getInstance().isStartFlag()) {
                resultCallBack(false, "语音识别未开始", "", "voiceToTextEnd", false, null);
                return;
            }
            TranscriberUtils.getInstance().stop(new TranscriberUtils.TranscriberCallback() {
                @Override
                public void onResult(boolean success, String message, String data) {
                    resultCallBack(success, message, data, "voiceToTextEnd", false, null);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            resultCallBack(false, "调用异常:" + e.getLocalizedMessage(), "", "voiceToTextEnd", false, null);
        }
    }


    /**
     * 获取本地图片的base64编码
     *
     * @param params
     */
    @JavascriptInterface
    public void getBase64OfLocalImg(String params) {
        try {
            JSONObject object = JSONObject.parseObject(params);
            // A null object, for example from empty params, is answered with 参数异常.
            if (null != object) {
                String maxSelection = object.getString("maxSelection");
                String saveToPhotoAlbum = object.getString("saveToPhotoAlbum");
                String sourceType = object.getString("sourceType");
                callBackId = object.getString("callBackId");
                // maxSelection is passed to trimNull with "1" as its fallback and parsed through
                // BigDecimal. For example, "2.7" truncates to 2, while "-3" or "0" is raised to 1.
                // A non-numeric string throws NumberFormatException and ends in the catch below.
                int maxSelectionInt = new BigDecimal(com.nortalor.cardreader.eslinklibruary
                        .utils.StringUtils.trimNull(maxSelection, "1")).
                        intValue();
                if (maxSelectionInt <= 0) {
                    //默认值1
                    maxSelectionInt = 1;
                }
                int sourceTypeInt = new BigDecimal(com.nortalor.cardreader.eslinklibruary
                        .utils.StringUtils.trimNull(sourceType, "3")).
                        intValue();
                // sourceType, with "3" as its trimNull fallback, must be between 1 and 3
                // inclusive. saveToPhotoAlbum gets no range check.
                if (sourceTypeInt < 1 || sourceTypeInt > 3) {
                    resultCallBack(false, "sourceType 值错误", "",
                            "getBase64OfLocalImg", false, null, callBackId);
                    return;
                }
                int saveToPhotoAlbumInt = new BigDecimal(com.nortalor.cardreader.eslinklibruary
                        .utils.StringUtils.trimNull(saveToPhotoAlbum, "1"))
                        .intValue();
                PickImageParams imageParams = new PickImageParams();
                imageParams.setFileName("cdvPhoto");
                imageParams.setMaxSelection(maxSelectionInt);
                imageParams.setSaveToPhotoAlbum(saveToPhotoAlbumInt);
                imageParams.setCallbackId(callBackId);
                imageParams.setSourceType(sourceTypeInt);
                // The activity is looked up by its simple class name in BaseApplication's map
                // instead of using the activity field. The picker is started from it with
                // REQUEST_CODE_PICK_IMAGE, so the picked result is delivered to that activity.
                NativePageActivity activityFromMap = (NativePageActivity) BaseApplication.getInstance().getActFromMap(NativePageActivity.class.getSimpleName());
                if (activityFromMap == null) {
                    resultCallBack(false, "activity未找到", "",
                            "getBase64OfLocalImg", false, null, callBackId);
                    return;
                }
                Intent intent = new Intent(activityFromMap, CaptureTransparentActivity.class);
                Bundle bundle = new Bundle();
                // PickImageParams carries the callbackId with the request. The bundle is attached
                // as extras and is also passed as the options argument of startActivityForResult.
                bundle.putParcelable("PickImageParams", imageParams);
                intent.putExtras(bundle);
                activityFromMap.startActivityForResult(intent, NativePageActivity.REQUEST_CODE_PICK_IMAGE, bundle);
            } else {
                resultCallBack(false, "参数异常", "", "getBase64OfLocalImg", false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCallBack(false, "调用异常:" + e.getLocalizedMessage(), "", "getBase64OfLocalImg", false, null, callBackId);
        }
    }

    /**
     * NFC读卡
     *
     * @param params
     */
    @JavascriptInterface
    public void nfcScanGetInfo(String params) {
        // callBackId is updated only when params parse to an object; otherwise the previous id
        // stays in the shared field.
        try {
            JSONObject object = JSONObject.parseObject(params);
            if (null != object) {
                callBackId = object.getString("callBackId");
            }

            NativePageActivity activityFromMap = (NativePageActivity) BaseApplication.getInstance().getActFromMap(NativePageActivity.class.getSimpleName());

            if (activityFromMap == null) {
                resultCallBack(false, "activity未找到", "",
                        "nfcScanGetInfo", false, null);
                return;
            }

            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activityFromMap);

            // The PendingIntent targets NativePageActivity with FLAG_ACTIVITY_SINGLE_TOP, so a
            // discovered tag is delivered to the running instance instead of starting a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(activityFromMap, 0,
                    new Intent(activityFromMap, NativePageActivity.class).addFlags
                            (Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

            // A null adapter means the device has no NFC. A present but disabled adapter gets a
            // separate message asking the user to enable NFC.
            if (adapter == null) {
                resultCallBack(false, "设备不支持NFC", "",
                        "nfcScanGetInfo", false, null);
                return;
            }
            if ((null != adapter && !adapter.isEnabled())) {

                resultCallBack(false, "请在系统设置中先启用NFC功能", "",
                        "nfcScanGetInfo", false, null);
                return;
            }
            // The adapter and callBackId are stored on the activity for use when the tag intent
            // arrives. Null filters and tech lists make foreground dispatch deliver every
            // discovered tag to it.
            if (adapter != null) {
                activityFromMap.setNFCAdapter(adapter);
                activityFromMap.setCallBackId(callBackId);
                adapter.enableForegroundDispatch(activityFromMap, pendingIntent, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCallBack(false, "调用异常:" + e.getLocalizedMessage(), "", "nfcScanGetInfo", false, null, callBackId);
        }

    }


    /**
     * pdf预览
     *
     * @param params
     */
    @JavascriptInterface
    public void previewOfPdf(String params) {
        // The whole params string and callBackId go to FilePreviewActivity as the extras paramstr
        // and callBackId. It is started with REQ_PDF_PREVIEW, so its result is delivered to the
        // activity found in BaseApplication's map.
        try {
            JSONObject object = JSONObject.parseObject(params);
            if (null != object) {
                object.getString("pdfUrl");
                callBackId = object.getString("callBackId");
                NativePageActivity activityFromMap = (NativePageActivity) BaseApplication.getInstance().getActFromMap(NativePageActivity.class.getSimpleName());
                if (activityFromMap == null) {
                    resultCallBack(false, "activity未找到", "",
                            "previewOfPdf", false, null, callBackId);
                    return;
                }
                Intent intent = new Intent(activityFromMap, FilePreviewActivity.class);
                intent.putExtra("paramstr", params);
                intent.putExtra("callBackId", callBackId);
                activityFromMap.startActivityForResult(intent, NativePageActivity.REQ_PDF_PREVIEW);
            } else {
                resultCallBack(false, "参数异常", "", "previewOfPdf", false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCallBack(false, "调用异常:" + e.getLocalizedMessage(), "", "previewOfPdf", false, null, callBackId);
        }
    }


    @JavascriptInterface
    public void scan() {
        // Takes no params and no callBackId. SecondActivity is started for REQUEST_QRCODE, so the
        // scan result is delivered to the activity's result handling, not to this class.
        Intent intent = new Intent(activity, SecondActivity.class);
        activity.startActivityForResult(intent, NativePageActivity.REQUEST_QRCODE);
    }

    private void log(String tag, String logMsg) {
    }

}
