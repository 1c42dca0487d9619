/*
 * Sends photo uploads and location reports through an UploadService that HttpManager supplies for
 * a server address, and reports every outcome asynchronously. uploadNewImage turns the otherData
 * JSON text and the photo file into multipart parts. It derives the server root from the full
 * upload URL and answers through UploadImageCallback, either with the parsed response or with a
 * map holding one "msg" entry. uploadLocation only logs its outcome, and after a connection
 * failure it calls itself again while the params' retryCount is above zero. All callers share one
 * instance, made on the first call of shared().
 */
package com.nortalor.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.entity.LocationUploadParams;
import com.nortalor.entity.LocationUploadResp;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 公共接口: 图片上传与位置上报, 经 HttpManager 按服务地址取得 UploadService
 */
public class CommonAPI {
    private static final String TAG = "CommonAPI";
    /**
     * Made on the first call of shared(); because shared() is synchronized, two threads calling it
     * for the first time cannot create two instances.
     */
    private static CommonAPI instance;

    /** 图片上传结果回调 */
    public interface UploadImageCallback {
        void uploadSucc(ImageUploadResp imageUploadResp);

        /**
         * resultMap always carries the failure text under the key "msg", as failMap builds it.
         */
        void uploadFail(Map<String, String> resultMap);
    }

    private CommonAPI() {
    }

    public static synchronized CommonAPI shared() {
        if (instance == null) {
            instance = new CommonAPI();
        }
        return instance;
    }

    /**
     * 上传图片: otherData 中的字段作为表单字段, 照片作为文件字段 photoFile, 以 multipart POST 到 baseUrl
     */
    public void uploadNewImage(UploadImageParam param, final UploadImageCallback callback) {
        File file = new File(param.getPhotoPath());
        List<MultipartBody.Part> parts = new ArrayList<>();
        // When otherData holds no JSON object, parsing yields null and only the photo part is
        // sent.
        JSONObject otherData = JSON.parseObject(param.getOtherData());
        if (otherData != null) {
            for (Map.Entry<String, Object> entry : otherData.entrySet()) {
                // Each value is sent as its String.valueOf text, so a nested object or array goes
                // as its JSON text and a null value goes as "null".
                parts.add(MultipartBody.Part.createFormData(entry.getKey(), String.valueOf(entry.getValue())));
            }
        }
        // The photo is added last, under the field photoFile and with its own file name. The file
        // is read only when the body is written, so a missing file fails inside the call and
        // reaches onFailure.
        parts.add(MultipartBody.Part.createFormData("photoFile", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file)));
        String url = param.getBaseUrl();
        // HttpUrl.parse returns null for text that is not an http or https URL, and that ends the
        // upload with a failure map before any request is made.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.uploadFail(failMap("上传地址无效: " + url));
            return;
        }
        HttpManager.shared(httpUrl.resolve("/").toString()).getAPI(UploadService.class)
                .updateImageNew(url, parts).enqueue(new Callback<ImageUploadResp>() {
                    @Override
                    public void onResponse(Call<ImageUploadResp> call, Response<ImageUploadResp> response) {
                        // responseCode is not read here, so any 2xx answer with a body reaches
                        // uploadSucc whatever its responseCode says.
                        if (response.isSuccessful() && response.body() != null) {
                            callback.uploadSucc(response.body());
                        } else {
                            callback.uploadFail(failMap("上传失败: HTTP " + response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ImageUploadResp> call, Throwable t) {
                        // Covers connection failures and failures to turn the body into
                        // ImageUploadResp; a throwable without a message gives the text "null".
                        callback.uploadFail(failMap("上传失败: " + t.getMessage()));
                    }
                });
    }

    /**
     * 上报位置: 失败时按 retryCount 重试
     */
    public void uploadLocation(final LocationUploadParams params) {
        // The same params object goes into every retry, so retryCount counts down across the whole
        // chain; a retryCount of 2 allows at most three attempts.
        HttpManager.shared(params.getBaseUrl()).getAPI(UploadService.class)
                .uploadLocation(params.getAccountNo(), params.getAccountType(),
                        params.getxCoordinates(), params.getyCoordinates())
                .enqueue(new Callback<LocationUploadResp>() {
                    @Override
                    public void onResponse(Call<LocationUploadResp> call, Response<LocationUploadResp> response) {
                        // Any HTTP answer, error codes included, ends the chain, because only
                        // onFailure retries.
                        Log.d(TAG, "uploadLocation: HTTP " + response.code());
                    }

                    @Override
                    public void onFailure(Call<LocationUploadResp> call, Throwable t) {
                        Log.e(TAG, "uploadLocation: " + t.getMessage());
                        if (params.getRetryCount() > 0) {
                            params.setRetryCount(params.getRetryCount() - 1);
                            // The retry is enqueued from inside the callback rather than run in a
                            // loop, so the attempts run one after another.
                            uploadLocation(params);
                        }
                    }
                });
    }

    private static Map<String, String> failMap(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("msg", msg);
        return map;
    }
}
