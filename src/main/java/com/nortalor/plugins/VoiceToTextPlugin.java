/*
 * Cordova plugin that starts and stops one speech-transcription session through the
 * TranscriberUtils singleton. execute stores the CallbackContext and dispatches "transcriberStart"
 * or "transcriberEnd"; any other action is refused with an error naming it. Start refuses to run
 * when isStartFlag already reports a session and requires a non-empty appKey and token. Both start
 * and stop pass callbacks that turn success, message and result into a fastjson map sent through
 * the context of their own call. Calls must therefore come in order: a start, then an end, and a
 * second start only after the session has stopped.
 */
package com.nortalor.plugins;

import com.alibaba.fastjson.JSON;
import com.nortalor.utils.StringUtils;
import com.nortalor.utils.speech.TranscriberUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceToTextPlugin extends CordovaPlugin {

    private final static String TAG = "VoiceToTextPlugin";
    /**
     * Overwritten by each execute call; start and stop keep the one of their own call for their
     * callbacks, which may fire after a later call.
     */
    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if ("transcriberStart".equals(action)){
            return startTranscribeByAccessToken(args);
        } else if ("transcriberEnd".equals(action)){
            return stopTranscribe();
        } else {
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("success", false);
            resultMap.put("message", "接口【"+action+"】不存在，请检查后再试!");
            this.callbackContext.error(JSON.toJSONString(resultMap));
            return false;
        }
    }

    private boolean startTranscribeByAccessToken(JSONArray args) throws JSONException {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // The singleton's start flag is checked first, so a duplicate start is rejected before the
        // arguments are even parsed.
        if(TranscriberUtils.getInstance().isStartFlag()) {
            resultMap.put("success", false);
            resultMap.put("message", "语音识别已经开启，请勿重复操作");
            callbackContext.error(JSON.toJSONString(resultMap));
            return false;
        }
        // A missing appKey or token key makes getString throw JSONException out of execute; a null
        // value becomes "" through trimNull and fails the emptiness check below.
        JSONObject params = args.optJSONObject(0);
        String appKey = StringUtils.trimNull(params.getString("appKey"), "");
        String token = StringUtils.trimNull(params.getString("token"), "");
        if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(token)){
            resultMap.put("success", false);
            resultMap.put("message", "参数不合法");
            callbackContext.error(JSON.toJSONString(resultMap));
            return false;
        }
            // The callback may fire after this method has returned, so it answers the context of
            // this call, kept here.
            final CallbackContext callbackContext = this.callbackContext;
            TranscriberUtils.getInstance().startTranscriber(appKey, token, new TranscriberUtils.TranscriberCallback() {
            @Override
            public void onResult(boolean success, String message, String result) {
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("success", success);
                resultMap.put("message", message);
                resultMap.put("result", result);
                if (success){
                    callbackContext.success(JSON.toJSONString(resultMap));
                } else {
                    callbackContext.error(JSON.toJSONString(resultMap));
                }
            }
        });
        // true tells Cordova the action was accepted; the transcription outcome comes only through
        // the callback.
        return true;
    }


    public boolean stopTranscribe() {
        // When no session is running, this replies on the error channel and returns false without
        // calling into the transcriber.
        if(!TranscriberUtils.getInstance().isStartFlag()) {
            Map<String, Object> resultMap = new HashMap<String, Object>();
            resultMap.put("success", false);
            resultMap.put("message", "语音识别未开始");
            resultMap.put("result", "");
            callbackContext.error(JSON.toJSONString(resultMap));
            return false;
        }
        // The stop callback sends the final result through the context of this transcriberEnd call.
        final CallbackContext callbackContext = this.callbackContext;
        TranscriberUtils.getInstance().stop(new TranscriberUtils.TranscriberCallback() {
            @Override
            public void onResult(boolean success, String message, String result) {
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("success", success);
                resultMap.put("message", message);
                resultMap.put("result", result);
                if (success){
                    callbackContext.success(JSON.toJSONString(resultMap));
                } else {
                    callbackContext.error(JSON.toJSONString(resultMap));
                }
            }
        });
        return true;
    }
}
