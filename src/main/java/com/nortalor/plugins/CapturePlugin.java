/*
 * Bridges the Cordova action "pickerImage" to CaptureTransparentActivity. execute stores the
 * callback and dispatches the call, and pickImage checks sourceType, packs the options into a
 * Bundle and starts the activity with request code 123. onActivityResult then turns result codes
 * 125, 124 and 126 into a success or error on that stored callback. The callbackContext field is
 * shared state that every execute call overwrites, so a second call made before the activity
 * returns gets the first call's result.
 */
package com.nortalor.plugins;

import android.content.Intent;
import android.os.Bundle;

import com.seltaza.NewOutworkCloudZyGas.CaptureTransparentActivity;
import com.nortalor.entity.PickImageParams;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CapturePlugin extends CordovaPlugin {
    private String TAG = getClass().getName();
    private CallbackContext callbackContext;
    /**
     * Request code that lets onActivityResult recognise the capture activity's answer; other
     * request codes are ignored.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 123;
    private TakePhoto takePhoto;

    /**
     * Result codes the capture activity must return: 125 carries "paths" and "photoOrigin" extras,
     * while 124 and 126 carry a "msg" extra.
     */
    public static final int RESULT_CODE_PICK_IMAGE_CANCEL = 124;
    public static final int RESULT_CODE_PICK_IMAGE_SUCCESS = 125;
    public static final int RESULT_CODE_PICK_IMAGE_FAIL = 126;
    private InvokeParam invokeParam;
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        this.callbackContext = callbackContext;
        if ("pickerImage".equals(action)) {
            // Returns true at once; the JS callback is answered later, either from
            // onActivityResult or from the sourceType error.
            pickImage(args);
            return true;
        } else {
            return super.execute(action, args, callbackContext);
        }

    }
    private void pickImage(JSONArray args) {
        JSONObject jsonObject = args.optJSONObject(0);
        // If the first argument is missing or is not an object, no activity starts and the
        // callback gets no answer.
        if(jsonObject!=null) {
            // optInt yields 0 and optString yields "" for absent keys, so missing options arrive
            // as 0 or empty values.
            int maxSelection = jsonObject.optInt("maxSelection");
            String fileName = jsonObject.optString("fileName");
            int saveToPhotoAlbum = jsonObject.optInt("saveToPhotoAlbum"); //是否保存到系统相册 0-不保存
            int sourceType = jsonObject.optInt("sourceType");  //1- 相册    2-相机   3- 相册 + 相机
            String watermark = jsonObject.optString("watermark");  //水印内容
            int watermarkFontSize = jsonObject.optInt("watermarkFontSize", 16); //水印字号
            String watermarkColor = jsonObject.optString("watermarkColor");  //水印字体颜色

            // Only 1 to 3 are accepted; for example, an omitted sourceType becomes 0 and takes the
            // error branch.
            if (sourceType >= 1 && sourceType <= 3) {
                PickImageParams pickImageParams = new PickImageParams();
                pickImageParams.setFileName(fileName);
                pickImageParams.setMaxSelection(maxSelection);
                pickImageParams.setSaveToPhotoAlbum(saveToPhotoAlbum);
                pickImageParams.setSourceType(sourceType);

                Intent intent = new Intent(cordova.getActivity(), CaptureTransparentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("PickImageParams", pickImageParams);
                // Watermark options travel as separate Bundle extras next to the parcelable
                // PickImageParams, which holds only the file name, selection count, album flag and
                // source type.
                bundle.putString("watermark", watermark);
                bundle.putInt("watermarkFontSize", watermarkFontSize);
                bundle.putString("watermarkColor", watermarkColor);
                intent.putExtras(bundle);
                // Passing this plugin makes Cordova route the activity result back to this
                // plugin's onActivityResult.
                cordova.startActivityForResult(this, intent, REQUEST_CODE_PICK_IMAGE);
            }else{
                callbackContext.error("sourceType 值错误");
            }

        }
    }

    /**
     * Wraps a message in an ERROR status result; the cancel and fail paths use it.
     */
    private  PluginResult getErrorPluginResult(String msg) {
        return  new PluginResult(PluginResult.Status.ERROR, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE:
                switch (resultCode) {
                    case RESULT_CODE_PICK_IMAGE_SUCCESS:
                        // Success JSON has the form {"fileList":[paths...],"photoOrigin":value}.
                        ArrayList<String> paths = data.getStringArrayListExtra("paths");
                        String photoOrigin = data.getStringExtra("photoOrigin");
                        Map<String,Object> result  = new HashMap<>();
                        result.put("fileList" , paths);
                        result.put("photoOrigin" , photoOrigin);
                        if(callbackContext != null){
                            callbackContext.success(new JSONObject(result));
                        }else{
                            if(callbackContext != null){
                                callbackContext.error("空指针");
                            }
                        }

                        break;
                    // Cancel and fail share one path and report the activity's "msg" extra as the
                    // error.
                    case RESULT_CODE_PICK_IMAGE_CANCEL:
                    case RESULT_CODE_PICK_IMAGE_FAIL:
                        String msg  =data.getStringExtra("msg");
                         callbackContext.sendPluginResult(getErrorPluginResult(msg));
                        break;
                }
                break;
        }
    }

}
