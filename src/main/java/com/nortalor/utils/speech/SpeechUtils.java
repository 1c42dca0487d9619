/*
 * Speaks text through the platform TextToSpeech engine from one shared instance and reports each
 * outcome to one shared callback. Every request is posted to the main looper, so the engine, the
 * ready flag and the pending text are only touched on that thread. The first request creates the
 * engine and parks its text. onInit then either marks the engine ready and speaks the parked text,
 * or drops the engine so that a later request builds it again.
 */
package com.nortalor.utils.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * 文字转语音并播放，完成后回调 SpeechCompletCallBack。
 * 调用方传入云端语音服务的 appKey 与 token；这里由 Android 自带的 TextToSpeech 合成，二者不用。
 */
public class SpeechUtils {

    public interface SpeechCompletCallBack {
        void onResult(boolean success, String message, String result);
    }

    private static SpeechUtils instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextToSpeech textToSpeech;
    private boolean ready;
    private String pendingText;
    private SpeechCompletCallBack completCallBack;

    private SpeechUtils(Context context) {
        // The singleton keeps the application context, since the instance outlives any activity
        // that first asks for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized SpeechUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechUtils(context);
        }
        return instance;
    }

    public void setCompletCallBack(SpeechCompletCallBack completCallBack) {
        this.completCallBack = completCallBack;
    }

    /** 合成并播放 text；引擎未就绪时先初始化，就绪后再播 */
    public void startSynthesizer(String appKey, String token, final String text) {
        mainHandler.post(() -> {
            if (ready) {
                speak(text);
                return;
            }
            // While the engine is still starting, a newer request overwrites this, so only the
            // last text asked for is spoken once init succeeds.
            pendingText = text;
            if (textToSpeech == null) {
                // onInit is posted back to mainHandler so that it reads and writes the same fields
                // as this method, on the same thread.
                textToSpeech = new TextToSpeech(context, status -> mainHandler.post(() -> onInit(status)));
            }
        });
    }

    private void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            // Clearing the engine lets the next startSynthesizer create a fresh one instead of
            // waiting for a ready flag that would never be set.
            textToSpeech = null;
            answer(false, "语音合成初始化失败", "");
            return;
        }
        ready = true;
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                answer(true, "语音播放完成", "");
            }

            @Override
            public void onError(String utteranceId) {
                answer(false, "语音合成失败", "");
            }
        });
        if (pendingText != null) {
            speak(pendingText);
            pendingText = null;
        }
    }

    private void speak(String text) {
        // QUEUE_FLUSH drops whatever is still playing. The nanoTime string only gives each
        // utterance a distinct id.
        if (textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(System.nanoTime())) != TextToSpeech.SUCCESS) {
            answer(false, "语音合成失败", "");
        }
    }

    private void answer(boolean success, String message, String result) {
        if (completCallBack != null) {
            completCallBack.onResult(success, message, result);
        }
    }
}
