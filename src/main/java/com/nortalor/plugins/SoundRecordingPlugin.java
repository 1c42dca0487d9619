/*
 * Records, uploads and plays audio for JavaScript. Starting a recording writes AAC into a
 * timestamped .m4a file. Ending it stops the recorder and reads upload fields from the first
 * argument. The file is then converted to MP3 with AndroidAudioConverter, and the MP3 is posted
 * with OkHttpUtils. Playback uses one shared MediaPlayer, which stopPlay ends. mediaRecorder,
 * mediaPlayer and recordingFile persist between calls, so ending only works after a start.
 * Asynchronous paths capture the callback in a local because each execute call replaces the field.
 */
package com.nortalor.plugins;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.text.format.DateFormat;

import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.alibaba.fastjson.JSON;
import com.nortalor.base.Constant;
import com.nortalor.http.UploadAudioParam;
import com.nortalor.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  功能: 保存音频，播放音频
 */

public class SoundRecordingPlugin extends CordovaPlugin {
    /**
     * Replaced on every execute call, so conversion, upload and playback callbacks keep their own
     * copy.
     */
    private CallbackContext callbackContext;
    /**
     * Non-null only between a start and the matching end.
     */
    private MediaRecorder mediaRecorder;
    /**
     * Non-null from the first play until completion or stopPlay releases it.
     */
    private MediaPlayer mediaPlayer;
    private static String ERROR_CODE_LABEL = "errorCode";//错误码
    private static String ERROR_MSG_LABEL = "errorMsg";//错误消息
    private static String SUCCESS_FLAG_MSG = "success";//标志位
    /**
     * The .m4a file of the latest recording; after an upload response it is cleared only if it
     * still names the uploaded file.
     */
    private File recordingFile;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;
        if ("startSoundRecording".equals(action)){
            return startSoundRecording();
        }else if ("endSoundRecording".equals(action)){
            return endSoundRecording(args);
        }else if ("playSoundRecording".equals(action)){
            // A missing audioUrl throws a JSONException that leaves execute.
            JSONObject json = args.getJSONObject(0);
            String audioUrl = json.getString("audioUrl");
            return playSoundRecording(audioUrl);
        }else if ("stopPlay".equals(action)){
            return stopPlay();
        }
        return super.execute(action, args, callbackContext);
    }

    private boolean startSoundRecording() {
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs this order: audio source, output format, encoder, output file,
            // then prepare, and start last.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // The file name uses a second-resolution timestamp, giving names of the form
            // yyyyMMdd_HHmmss.m4a, so two starts within the same second write to the same name.
            CharSequence timestamp = DateFormat.format("yyyyMMdd_HHmmss",
                    Calendar.getInstance(Locale.CHINA));

            String fileName = timestamp + ".m4a";

            // Creates the test folder under external storage when it is missing; the mkdirs result
            // is not checked.
            File file = new File(Environment.getExternalStorageDirectory() + "/test/");
            if (!file.exists()) {
                file.mkdirs();
            }
            recordingFile = new File(Environment.getExternalStorageDirectory() + "/test/" + fileName);
            mediaRecorder.setOutputFile(recordingFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("success", true);
            map.put("message", "");
            map.put("result", "");
            callbackContext.success(JSON.toJSONString(map));
        } catch (IOException e) {
            callbackContext.error(packError(e.getMessage()));
            e.printStackTrace();

        }
        // Returns true even after an error reply, because the callback has already been answered.
        return true;
    }

    private boolean endSoundRecording(JSONArray args) {

        String productCode = "";
        // Without an active recorder, the reply is a "not started" error and the method returns
        // false.
        if (mediaRecorder != null) {
            mediaRecorder.stop();
            mediaRecorder.release();
            // Clearing the field makes a second end call report "not started" again.
            mediaRecorder = null;


            // optJSONObject yields null for a missing object; the NullPointerException that
            // follows is caught below like a missing key.
            JSONObject json = args.optJSONObject(0);
            String baseUrl = "";
            String accountType = "";
            String accountNo = "";
            // url, accountType, accountNo and productCode are all required; any failure sends one
            // parse-error reply and returns true.
            try {
                baseUrl = StringUtils.trimNull(json.getString("url"),"");
                accountType = json.getString("accountType");
                accountNo = json.getString("accountNo");
                productCode = json.getString("productCode");
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(packError("解析json异常"));
                return true;
            }

            if (recordingFile == null ){
                callbackContext.error(packError("对应的文件不存在"));
            }else if (StringUtils.isEmpty(baseUrl)){
                callbackContext.error(packError("上传的基础url为空"));
            }else {
                // photoPath starts as the .m4a path; it is replaced with the MP3 path once
                // conversion succeeds.
                UploadAudioParam uploadAudioParam = new UploadAudioParam();
                uploadAudioParam.setPhotoPath(recordingFile.getAbsolutePath());
                uploadAudioParam.setAccountType(accountType);
                uploadAudioParam.setAccountNo(accountNo);
                uploadAudioParam.setProductCode(productCode);
                uploadAudioParam.setBaseUrl(baseUrl);

                //m4a格式转换为mp3
                m4aTomp3(recordingFile, uploadAudioParam);
            }
            // Returns true at once; the final answer comes from the conversion or upload
            // callbacks.
            return true;
        } else {
            callbackContext.error(packError("暂未开始录音"));
            return false;
        }

    }

    private boolean playSoundRecording(String audioUrl) {
        // The local copy keeps the completion reply aimed at this call, even if a later execute
        // replaces the field.
        final CallbackContext callbackContext = this.callbackContext;
        // A player left over from an earlier, unfinished playback is reused rather than recreated.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(audioUrl);
        } catch (IOException e) {
            callbackContext.error(packError(e.getMessage()));
            e.printStackTrace();
            return false;
        }
        // Preparation is asynchronous; playback starts in onPrepared, and this method has already
        // returned true by then.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        // At the end of playback the player is released and nulled, so the next play creates a
        // fresh one, and only then is success sent to this call's callback.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("success", true);
                map.put("message", "");
                map.put("result", "");
                callbackContext.success(JSON.toJSONString(map));
            }
        });
        return true;
    }

    private boolean stopPlay() {
        // With no player there is nothing to stop, so the reply is an error and false.
        if (mediaPlayer == null) {
            callbackContext.error(packError("当前没有播放音频"));
            return false;
        }
        // Releasing the player and nulling the field lets a later play start from a new
        // MediaPlayer.
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("success", true);
        map.put("message", "");
        map.put("result", "");
        callbackContext.success(JSON.toJSONString(map));
        return true;
    }

    /**
     * Builds the failure body: errorCode from Constant.ERROR_CODE, success false, and the given
     * errorMsg.
     */
    private String packError(String msg) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(ERROR_CODE_LABEL, Constant.ERROR_CODE);
        map.put(SUCCESS_FLAG_MSG, false);
        map.put(ERROR_MSG_LABEL, msg);
        return JSON.toJSONString(map);
    }

    /**
     * Sends a multipart POST to baseUrl, with the converted file as "dbFile" and productCode,
     * accountNo and accountType as form fields. recording is the original .m4a. It is deleted on
     * every HTTP response, whatever the server says, but kept when the request fails in onError.
     */
    public void uploadAudio(final UploadAudioParam uploadAudioParam, final File file, final File recording,
                            final CallbackContext callbackContext) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productCode", uploadAudioParam.getProductCode());
        params.put("accountNo", uploadAudioParam.getAccountNo());
        params.put("accountType", uploadAudioParam.getAccountType());
        OkHttpUtils.post()
                .params(params)
                .addFile("dbFile", file.getName(), file)
                .url(uploadAudioParam.getBaseUrl())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        callbackContext.error(packError(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Map<String, Object> returnMap = new HashMap<String, Object>();
                        recording.delete();
                        // recordingFile is cleared only if it still names this file, so a
                        // recording started while the upload ran is not forgotten.
                        if (recordingFile == recording) {
                            recordingFile = null;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only responseCode "100000" counts as success. result is read with
                            // getString and parsed again, so it may be a JSON object or a string
                            // holding one. For example,
                            // {"responseCode":"100000","message":"ok","result":{"url":"u"}}
                            // replies with result "u". A missing field lands in the JSONException
                            // branch.
                            if ((jsonObject.getString("responseCode")).equals("100000")) {
                                returnMap.put(SUCCESS_FLAG_MSG, true);
                                returnMap.put("message", jsonObject.getString("message"));
                                JSONObject json = new JSONObject(jsonObject.getString("result"));
                                returnMap.put("result", json.getString("url"));
                                callbackContext.success(JSON.toJSONString(returnMap));
                            } else {
                                returnMap.put(SUCCESS_FLAG_MSG, false);
                                returnMap.put("message", jsonObject.getString("message"));
                                callbackContext.error(JSON.toJSONString(returnMap));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callbackContext.error(packError(e.getMessage()));
                        }
                    }
                });
    }

    /**
     * On successful conversion, photoPath is switched to the MP3 path and the MP3 is uploaded; the
     * original .m4a is passed along so it can be deleted after the response. A conversion failure
     * is reported through the captured callback.
     */
    private void m4aTomp3(File m4aFile, final UploadAudioParam uploadAudioParam) {
        final CallbackContext callbackContext = this.callbackContext;
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                String mp3Path = convertedFile.getAbsolutePath(); //转换为mp3对应路径
                uploadAudioParam.setPhotoPath(mp3Path);
                uploadAudio(uploadAudioParam, convertedFile, m4aFile, callbackContext);
            }
            @Override
            public void onFailure(Exception error) {
                callbackContext.error(packError(error.getMessage()));
            }
        };
        // Configures the converter with the source file, MP3 output and the callback above, then
        // starts the conversion.
        AndroidAudioConverter.with(cordova.getActivity())
                .setFile(m4aFile)
                .setFormat(AudioFormat.MP3)
                .setCallback(callback)
                .convert();
    }

}
