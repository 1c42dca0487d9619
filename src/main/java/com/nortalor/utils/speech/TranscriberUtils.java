/*
 * Runs one dictation at a time through the platform SpeechRecognizer and hands the text back when
 * the caller stops. Work is posted to the main looper. startTranscriber resets the shared buffer
 * and result, creates a recognizer and confirms the start at once, while the final answer goes to
 * the callback given to stop. Whichever comes second, stop or the recognizer's own end (onResults
 * or onError, through done), calls finish. finish destroys the recognizer, clears startFlag and
 * reports the stored success, message and text.
 */
package com.nortalor.utils.speech;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.nortalor.base.BaseApplication;

import java.util.ArrayList;

/**
 * 语音转文字：startTranscriber 开始听写，stop 结束并回调识别出的文字。
 * 调用方传入云端语音服务的 appKey 与 token；这里由 Android 自带的 SpeechRecognizer 识别，二者不用。
 */
public class TranscriberUtils {

    public interface TranscriberCallback {
        void onResult(boolean success, String message, String result);
    }

    private static TranscriberUtils instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The flag is volatile because startTranscriber sets it on the caller's thread, finish clears
     * it on the main thread, and isStartFlag can be read from anywhere.
     */
    private volatile boolean startFlag;
    private SpeechRecognizer recognizer;
    private TranscriberCallback stopCallback;
    /** 识别结束（成功或失败）后的结果，等 stop 时交回 */
    private Boolean doneSuccess;
    private String doneMessage;
    /**
     * This holds the top match of the final result and is emptied at each start.
     */
    private final StringBuilder text = new StringBuilder();

    public static synchronized TranscriberUtils getInstance() {
        if (instance == null) {
            instance = new TranscriberUtils();
        }
        return instance;
    }

    /** 识别是否正在进行（已开始、未结束） */
    public boolean isStartFlag() {
        return startFlag;
    }

    public void startTranscriber(String appKey, String token, final TranscriberCallback callback) {
        // The flag is set before the post, so isStartFlag is already true when this method
        // returns.
        startFlag = true;
        mainHandler.post(() -> {
            text.setLength(0);
            // Clearing doneSuccess and stopCallback keeps a result or a stop left over from an
            // earlier session from finishing this one.
            doneSuccess = null;
            stopCallback = null;
            recognizer = SpeechRecognizer.createSpeechRecognizer(BaseApplication.getInstance());
            recognizer.setRecognitionListener(listener);
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN")
                    .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
            recognizer.startListening(intent);
            // This callback only confirms that listening began. The recognized text goes to the
            // callback passed to stop.
            callback.onResult(true, "语音识别已开启", "");
        });
    }

    public void stop(final TranscriberCallback callback) {
        mainHandler.post(() -> {
            stopCallback = callback;
            // If the recognizer has already ended, the stored result is returned at once.
            // Otherwise stopListening makes it deliver onResults or onError, and done then calls
            // finish.
            if (doneSuccess != null) {
                finish();
            } else if (recognizer != null) {
                recognizer.stopListening();
            }
        });
    }

    /**
     * Stores the outcome. If stop has not been called yet, the result waits here until stop
     * arrives and calls finish itself.
     */
    private void done(boolean success, String message) {
        doneSuccess = success;
        doneMessage = message;
        if (stopCallback != null) {
            finish();
        }
    }

    private void finish() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        startFlag = false;
        TranscriberCallback callback = stopCallback;
        stopCallback = null;
        // Unboxing doneSuccess is sound here, because finish is only reached after done has set
        // it.
        callback.onResult(doneSuccess, doneMessage, text.toString());
    }

    private final RecognitionListener listener = new RecognitionListener() {
        @Override
        public void onResults(Bundle results) {
            ArrayList<String> matches = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (matches != null && !matches.isEmpty()) {
                // Only the top-ranked candidate is kept. Partial results are requested but
                // ignored, since onPartialResults does nothing.
                text.append(matches.get(0));
            }
            done(true, "语音识别完成");
        }

        @Override
        public void onError(int error) {
            // The numeric SpeechRecognizer error code is appended as-is to the failure message.
            done(false, "语音识别失败：" + error);
        }

        // The remaining callbacks are required by the interface and do nothing.
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
