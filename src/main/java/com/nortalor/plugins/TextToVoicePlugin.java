/*
 * Exposes a single Cordova action, "textToVoice", that takes an appKey, token and text from the
 * first argument object and hands them to SpeechUtils for speech synthesis. execute stores the
 * caller's CallbackContext in a field; textToVoice validates the input and queues the work, with
 * that context, on a one-thread executor. The queued task attaches a completion callback to the
 * shared SpeechUtils instance, which answers the call's context with a JSON map of success,
 * message and result, and waits for that answer before the next task sets its own. Any other
 * action is refused with an error payload naming it.
 */
package com.nortalor.plugins;

import com.alibaba.fastjson.JSON;
import com.nortalor.base.BaseApplication;
import com.nortalor.utils.StringUtils;
import com.nortalor.utils.speech.SpeechUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextToVoicePlugin extends CordovaPlugin {

    /**
     * Replaced on every execute call; speechMsg hands the current one to its queued task, so the
     * completion callback answers the call that queued it.
     */
    private CallbackContext callbackContext;
    protected SpeechUtils speechUtils;
    protected ExecutorService executorService;

    public TextToVoicePlugin(){
        // One worker thread means synthesis requests run one after another, in the order they were
        // submitted.
        this.executorService = Executors.newFixedThreadPool(1);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if ("textToVoice".equals(action)){
            return textToVoice(args);
        } else {
            // Unknown actions get a fastjson map with success false and a message naming the
            // action, sent through the error channel, and execute returns false.
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("success", false);
            resultMap.put("message", "接口【"+action+"】不存在，请检查后再试!");
            this.callbackContext.error(JSON.toJSONString(resultMap));
            return false;
        }
    }

    private boolean textToVoice(JSONArray args) throws JSONException {
        // optJSONObject yields null when the first argument is missing or not an object, and
        // getString throws JSONException for an absent key, which propagates out of execute.
        JSONObject params = args.optJSONObject(0);
        String appKey = StringUtils.trimNull(params.getString("appKey"), "");
        String token = StringUtils.trimNull(params.getString("token"), "");
        String text = StringUtils.trimNull(params.getString("text"), "");
        // All three values must be non-empty after trimNull replaces null with ""; otherwise the
        // call fails at once with an invalid-parameter message.
        if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(token) || StringUtils.isEmpty(text)){
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("success", false);
            resultMap.put("message", "参数不合法");
            this.callbackContext.error(JSON.toJSONString(resultMap));
            return false;
        }
        // Returning true only means the request was queued; the actual outcome arrives later
        // through this call's callback context.
        speechMsg(appKey, token, text);
        return true;
    }

    public void speechMsg(String voiceAppKey, String accessToken, String speechMsg){
        final CallbackContext callbackContext = this.callbackContext;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final CountDownLatch answered = new CountDownLatch(1);
                // The instance is fetched with the application context on the worker thread, and
                // the callback is set before synthesis starts so the result of this run is not
                // missed.
                speechUtils = SpeechUtils.getInstance(BaseApplication.getInstance());
                speechUtils.setCompletCallBack(new SpeechUtils.SpeechCompletCallBack() {
                    @Override
                    public void onResult(boolean success, String message, String result) {
                        Map<String, Object> resultMap = new HashMap<String, Object>();
                        resultMap.put("success", success);
                        resultMap.put("message", message);
                        resultMap.put("result", result);
                        if (success){
                            // success chooses the channel, while the same three-key JSON string is
                            // sent either way.
                            callbackContext.success(JSON.toJSONString(resultMap));
                        } else {
                            callbackContext.error(JSON.toJSONString(resultMap));
                        }
                        answered.countDown();
                    }
                });
                speechUtils.startSynthesizer(voiceAppKey, accessToken, speechMsg);
                // The shared instance holds one callback: the next task may replace it only after
                // this request has been answered.
                try {
                    answered.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
