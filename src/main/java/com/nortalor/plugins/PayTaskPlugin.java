/*
 * Runs an Alipay payment for the JavaScript side. execute reads orderInfo, and payTask calls the
 * SDK's PayTask.pay on a new thread. mHandler carries the raw result string back to the thread
 * that built the plugin. There processAlipay parses it and answers the saved callback, reporting
 * success only for resultStatus 9000. Replies are fastjson maps with success, message and result
 * keys; validation errors use packError's shape instead.
 */
package com.nortalor.plugins;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.nortalor.base.Constant;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayTaskPlugin extends CordovaPlugin {
    /**
     * Replaced on each execute call; the payment result is delivered to whatever callback is
     * stored when the handler runs.
     */
    private CallbackContext callbackContext;
    private static String ERROR_CODE_LABEL = "errorCode";//错误码
    private static String ERROR_MSG_LABEL = "errorMsg";//错误消息
    private static String SUCCESS_FLAG_MSG = "success";//标志位

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if (action.equals("alipayPayTask")) {
            JSONObject json = args.getJSONObject(0);
            String orderInfo = json.getString("orderInfo");
            return payTask(orderInfo);
        }
        return super.execute(action, args, callbackContext);
    }

    private boolean payTask(final String orderInfo) {

        // An empty order fails at once with a packError body, and execute returns false.
        if (orderInfo == null || "".equals(orderInfo)) {
            callbackContext.error(packError("订单信息不能为空"));
            return false;
        }

        // pay blocks until the Alipay flow ends, so it must not run on the thread that called
        // execute.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask payTask = new PayTask(cordova.getActivity());
                // 调用支付接口，获取支付结果
                String result = payTask.pay(orderInfo, true);

                // Taking the message from mHandler makes handleMessage run on the handler's thread
                // instead of the payment thread.
                Message msg = mHandler.obtainMessage();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
        return true;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            processAlipay(msg.obj.toString());
        }
    };

    private void processAlipay(String result) {
        String resultStatus = null;
        String memo = null;
        // The result is read as semicolon-separated key={value} pieces. For example,
        // "resultStatus={9000};memo={}" gives resultStatus "9000" and memo "".
        String []strs = result.split(";");
        for (String str : strs){
            if (str.startsWith("resultStatus")) {
                resultStatus = gatValue(str, "resultStatus");
            }
            if (str.startsWith("memo")) {
                memo = gatValue(str, "memo");
            }
        }

        // Only the exact string "9000" counts as paid; a missing resultStatus stays null and takes
        // the error branch.
        boolean paid = "9000".equals(resultStatus);
        if (paid){
            Map<String, Object> returnMap = new HashMap<String, Object>();
            returnMap.put(SUCCESS_FLAG_MSG, paid);
            returnMap.put("message", memo);
            returnMap.put("result", "");
            callbackContext.success(JSON.toJSONString(returnMap));
        }else {
            Map<String, Object> returnMap = new HashMap<String, Object>();
            returnMap.put(SUCCESS_FLAG_MSG, paid);
            returnMap.put("message", memo);
            returnMap.put("result", "");
            callbackContext.error(JSON.toJSONString(returnMap));
        }
    }

    /**
     * Returns the text between key={ and the last } in the piece, e.g. gatValue("memo={done}",
     * "memo") gives "done".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * Builds the failure body: errorCode from Constant.ERROR_CODE, success false, and the given
     * errorMsg.
     */
    private String packError(String msg) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(ERROR_CODE_LABEL, Constant.ERROR_CODE);
        map.put(SUCCESS_FLAG_MSG,false);
        map.put(ERROR_MSG_LABEL, msg);
        return JSON.toJSONString(map);
    }
}
