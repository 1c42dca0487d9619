/*
 * Handles three image actions sent from the web layer: compressing an image file, deleting one,
 * and checking whether one exists. execute parses the raw argument string as a JSON array, takes
 * its first object, stores the callback in mCallbackContext and dispatches by action name. Each
 * helper then reads its keys from that object and reports through the stored callback, so the
 * field has to be set before any helper runs. A helper returns true after a success callback and
 * false after an error callback.
 */
package com.nortalor.plugins;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nortalor.base.BaseApplication;
import com.nortalor.utils.FileUtils;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUtilsPlugin extends CordovaPlugin {
    /**
     * Overwritten by every execute call, so each helper reports through whichever callback was
     * stored last.
     */
    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, String data, CallbackContext callbackContext) throws JSONException {
        Log.d("aaaa","================ImageUtilsPlugin=========="+action+"============");
        Log.d("aaaa","========args:"+data);

        // Text that is not JSON makes the JSONArray constructor throw JSONException out of
        // execute. An empty array or a first element that is not an object leaves jsonObject null,
        // which is rejected below.
        JSONObject jsonObject = null;
        if (data != null) {
            jsonObject = new JSONArray(data).optJSONObject(0);
        }
        if (jsonObject == null) {
            callbackContext.error("传入数据为空");
            return false;
        }
        mCallbackContext = callbackContext;
        if ("imageCompress".equals(action)) {
            return compressImage(jsonObject);
        }if ("imageDelete".equals(action)) {
            return deleteImage(jsonObject);
        }if ("imageExist".equals(action)) {
            return imageExist(jsonObject);
        }
        // Unmatched actions go to the base class, which parses the raw string again for its
        // JSONArray overload.
        return super.execute(action, data, callbackContext);
    }

    private boolean imageExist(JSONObject jsonObject){
        JSONObject resultJson = new JSONObject();
        String imagePath;
        boolean isExist = false;
        try {
            imagePath = jsonObject.getString("imagePath");
        } catch (JSONException e) {
            mCallbackContext.error(e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (TextUtils.isEmpty(imagePath)) {
            mCallbackContext.error("图片路径为空");
            return false;
        }
        // The string is first tried as a plain file path. Only when that file is missing is it
        // parsed as a Uri and resolved through FileUtils.getRealPath. An empty resolved path
        // counts as not existing.
        File file = new File(imagePath);
        if (!file.exists()){
            String realPath = FileUtils.getRealPath(cordova.getActivity(), Uri.parse(imagePath));
            if (!TextUtils.isEmpty(realPath)){
                file = new File(realPath);
                isExist = file.exists();
            }else
                isExist = false;
        }else
            isExist = true;
        if (isExist){
            try {
                resultJson.put("isExist",true);
                resultJson.put("desc","图片存在");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            try {
                resultJson.put("isExist",false);
                resultJson.put("desc","图片不存在");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both outcomes are sent as a success, so the caller reads the isExist flag rather than
        // telling success from error.
        mCallbackContext.success(resultJson.toString());
        return  true;
    }


    /**
     * 图片压缩
     */
    private boolean compressImage(JSONObject jsonObject) {
        String path;
        Double scale;
        try {
            path = jsonObject.getString("picUrl");
            scale = jsonObject.getDouble("scale");
        } catch (JSONException e) {
            mCallbackContext.error(e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            mCallbackContext.error("图片路径为空");
            return false;
        }
        try {
            File file;
            // Every /external_files segment is replaced with the external storage root before the
            // file is opened, so /external_files/DCIM/a.jpg becomes the root followed by
            // /DCIM/a.jpg.
            path = path.replace("/external_files", Environment.getExternalStorageDirectory().getAbsolutePath());
            // A nonzero scale is taken as a quality fraction, truncated by the int cast: 0.5 gives
            // quality 50, with width and height capped at 1920. A scale of 0 uses the library's
            // default compressor instead.
            if (scale != null && scale != 0) {
                file = new CompressHelper.Builder(BaseApplication.getInstance())
                        .setMaxWidth(1920)
                        .setMaxHeight(1920)
                        .setQuality(((int) (scale * 100)))
                        .build()
                        .compressToFile(new File(path));
            } else {
                File saveFile = new File(path);
                file = CompressHelper.getDefault(BaseApplication.getInstance())
                        .compressToFile(saveFile);
            }
            if(file == null){
                mCallbackContext.error("图片压缩失败");
                return false;
            }
            // After compressing, the source file is deleted unless its path contains Pictures. The
            // compressed copy's path is what gets returned.
            if(!path.contains("Pictures")){
                FileUtils.deleteFile(path);
            }
            mCallbackContext.success(file.getPath());
            return true;
        } catch (Exception e) {
            mCallbackContext.error(e.getMessage());
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 删除图片
     */
    private boolean deleteImage(JSONObject jsonObject) {
        String path;
        try {
            path = jsonObject.getString("picUrl");
        } catch (JSONException e) {
            mCallbackContext.error(e.getMessage());
            e.printStackTrace();
            return false;
        }
        File saveFile = new File(path);
        // Only an existing regular file is deleted. A missing path or a directory is reported as
        // not existing.
        if(saveFile.exists() && saveFile.isFile()){
            if(saveFile.delete()){
                mCallbackContext.success("删除图片："+path+"成功！");
                return true;
            }else{
                mCallbackContext.error("删除图片："+path+"失败！");
                return false;
            }
        }else{
            mCallbackContext.error("删除图片失败："+path+"不存在！");
            return false;
        }
    }


}
