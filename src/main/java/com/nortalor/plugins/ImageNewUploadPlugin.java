/*
 * Uploads one local photo, plus extra request parameters, to a URL given by the page and returns
 * the server's parsed reply as JSON text. Inputs are read from the first argument object, a path
 * that is not an existing file is resolved as a URI, and the photo can be deleted after a
 * successful upload. Every error reported to the page is a JSON string built by packError.
 */
package com.nortalor.plugins;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nortalor.base.Constant;
import com.nortalor.http.CommonAPI;
import com.nortalor.http.ImageUploadResp;
import com.nortalor.http.UploadImageParam;
import com.nortalor.utils.FileUtils;
import com.nortalor.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageNewUploadPlugin extends CordovaPlugin {

    private static String ERROR_MSG_LABEL = "errorMsg"; //错误信息json key值
    private static String ERROR_CODE_LABEL = "errorCode"; //错误信息json key值
    private static String SUCCESS_FLAG_MSG = "success"; //错误信息json key值

    /**
     * Only "uploadImage" is handled here; other actions go to the base class handling.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.e("ImageNewUploadPlugin","ImageNewUploadPlugin--------------------"+args);
        if ("uploadImage".equals(action)) {
            return uploadImage(args, callbackContext);
        } else {
            return super.execute(action, args, callbackContext);
        }
    }

    /**
     * Returns true on every path it reaches, so the outcome is always delivered through
     * callbackContext, either at once for input errors or later from the upload callback.
     */
    private boolean uploadImage(JSONArray args, final CallbackContext callbackContext)
            throws JSONException {
        JSONObject infoJo = args.optJSONObject(0);
        JSONObject params = new JSONObject();
        boolean delFlag = false;
        // delFlag is optional; if it is absent, or infoJo itself is null, the exception is
        // swallowed and the photo is kept.
        try {
            delFlag = infoJo.getBoolean("delFlag");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String picFilePath = "";
        String urlBaseStr = "";
        // photoPath, uploadUrl and params are all required; if any one is missing, or the first
        // argument is not an object, the call ends with the "解析json异常" error.
        try {
            picFilePath = StringUtils.trimNull(infoJo.getString("photoPath"), "");//照片路径
            urlBaseStr = StringUtils.trimNull(infoJo.getString("uploadUrl"), "");
            params = infoJo.getJSONObject("params");
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(packError("解析json异常"));
            return true;
        }
        File file = new File(picFilePath);
        String filePath = "";
        if (!file.exists()) {
            // A value that is not an existing file path, such as a content URI, is resolved
            // through FileUtils.getRealPath; an empty result leads to the "对应的文件不存在" error below.
            Uri uri = Uri.parse(picFilePath);
            filePath = FileUtils.getRealPath(cordova.getActivity(), uri);
        } else {
            filePath = picFilePath;
        }

        if (StringUtils.isEmpty(filePath)) {
            callbackContext.error(packError("对应的文件不存在"));
        } else if (StringUtils.isEmpty(params.toString())) {
            callbackContext.error(packError("请求参数为空"));
        } else if (StringUtils.isEmpty(urlBaseStr)) {
            callbackContext.error(packError("上传的基础url为空"));
        } else {
            UploadImageParam uploadImageParam = new UploadImageParam();
            uploadImageParam.setOtherData(params.toString());
            uploadImageParam.setBaseUrl(urlBaseStr);
            uploadImageParam.setPhotoPath(filePath);

            // The copies are needed because delFlag and filePath are reassigned above and so
            // cannot be captured by the anonymous callback.
            final boolean delFlagCopy = delFlag;
            final String filePathCopy = filePath;
            CommonAPI.shared().uploadNewImage(uploadImageParam, new CommonAPI.UploadImageCallback() {
                @Override
                public void uploadSucc(ImageUploadResp imageUploadResp) {
                    HashMap<String, Object> result = new HashMap<>();
                    //删除照片...
                    if (delFlagCopy) {
                        // The file is deleted only after a successful upload, so a failed upload
                        // keeps the photo and it can be sent again.
                        FileUtils.deleteFile(filePathCopy);
                    }
                    callbackContext.success(JSON.toJSONString(imageUploadResp));
                }

                @Override
                public void uploadFail(Map<String, String> resultMap) {
                    // The failure map is serialized as the errorMsg value, so the page receives
                    // JSON text nested inside the error JSON.
                    callbackContext.error(packError(JSON.toJSONString(resultMap)));
                }
            });
        }
        return true;
    }


    /**
     * Builds the common error shape {errorCode: Constant.ERROR_CODE, success: false, errorMsg:
     * message} and serializes it with fastjson.
     */
    private String packError(String errorMsg) {
        HashMap<String, Object> result = new HashMap<>();
        result.put(ERROR_CODE_LABEL, Constant.ERROR_CODE);
        result.put(SUCCESS_FLAG_MSG, false);
        result.put(ERROR_MSG_LABEL, errorMsg);
        return JSON.toJSONString(result);
    }
}
