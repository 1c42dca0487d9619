/*
 * Tests TextToVoicePlugin and VoiceToTextPlugin on Robolectric's TextToSpeech and SpeechRecognizer
 * shadows. setUp clears both helper singletons so each test starts from new state. engineReady
 * waits until a TextToSpeech exists and then fires its init listener with SUCCESS. Requests sent
 * before that point must still be answered afterwards, and the two-call test sends both requests
 * before init. The voice-to-text tests check refusals for an end before any start and for a second
 * start. They deliver recognition results through the latest recognizer shadow, and check that an
 * end sent before the start was answered still gets the recognized text.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.utils.speech.SpeechUtils;
import com.nortalor.utils.speech.TranscriberUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpeechPluginTest {

    private PluginHarness app;

    @Before
    public void setUp() {
        // Both helpers are process-wide singletons; each test has a new application.
        ReflectionHelpers.setStaticField(SpeechUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(TranscriberUtils.class, "instance", null);
        app = new PluginHarness();
    }

    @Test
    public void textToVoiceSpeaksTheText() {
        String id = "tts";
        // exec is used because the answer can only come after the engine is initialised below.
        app.exec("TextToVoicePlugin", "textToVoice", id, "[{\"appKey\":\"k\",\"token\":\"t\",\"text\":\"抄表完成\"}]");
        TextToSpeech tts = engineReady();
        PluginHarness.Result result = app.await(id, 5000);
        assertTrue(result.ok());
        assertTrue(JSON.parseObject(result.message()).getBooleanValue("success"));
        // The shadow records the last text given to speak, which must be the requested text.
        assertEquals("抄表完成", shadowOf(tts).getLastSpokenText());

        // An empty "text" is refused at once. Note that this plugin reports under "message", not
        // "errorMsg".
        PluginHarness.Result empty = app.call("TextToVoicePlugin", "textToVoice", "[{\"appKey\":\"k\",\"token\":\"t\",\"text\":\"\"}]");
        assertFalse(empty.ok());
        assertEquals("参数不合法", JSON.parseObject(empty.message()).getString("message"));
    }

    @Test
    public void textToVoiceAnswersEachOfTwoCalls() {
        app.exec("TextToVoicePlugin", "textToVoice", "first", "[{\"appKey\":\"k\",\"token\":\"t\",\"text\":\"抄表完成\"}]");
        // Both requests are queued before any engine exists, so each must be kept until init.
        app.exec("TextToVoicePlugin", "textToVoice", "second", "[{\"appKey\":\"k\",\"token\":\"t\",\"text\":\"下一户\"}]");
        TextToSpeech tts = engineReady();
        assertTrue(app.await("first", 5000).ok());
        assertTrue(app.await("second", 5000).ok());
        // The second text was spoken last, so the queued requests ran in the order sent.
        assertEquals("下一户", shadowOf(tts).getLastSpokenText());
    }

    /** Waits for the speech engine that the first request creates and reports it ready. */
    private static TextToSpeech engineReady() {
        // Polls for up to 5000 ms because the engine is created only after the first request
        // reaches the plugin.
        PluginHarness.waitFor("the speech engine", () -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null, 5000);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow never calls the init listener on its own, so the test reports success itself.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void voiceToTextStartsAndEndsWithTheText() {
        // An end with no start is refused, with success false and the "语音识别未开始" message.
        PluginHarness.Result notStarted = app.call("VoiceToTextPlugin", "transcriberEnd", "[]");
        assertFalse(notStarted.ok());
        assertEquals("语音识别未开始", JSON.parseObject(notStarted.message()).getString("message"));
        assertFalse(JSON.parseObject(notStarted.message()).getBooleanValue("success"));

        assertTrue(app.call("VoiceToTextPlugin", "transcriberStart", "[{\"appKey\":\"k\",\"token\":\"t\"}]").ok());
        // A second start while one is running is refused and leaves the first running.
        PluginHarness.Result twice = app.call("VoiceToTextPlugin", "transcriberStart", "[{\"appKey\":\"k\",\"token\":\"t\"}]");
        assertFalse(twice.ok());
        assertEquals("语音识别已经开启，请勿重复操作", JSON.parseObject(twice.message()).getString("message"));

        String id = "end";
        app.exec("VoiceToTextPlugin", "transcriberEnd", id, "[]");
        // Running the main looper lets the plugin reach the recognizer before results are
        // injected.
        ShadowLooper.idleMainLooper();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("表号一二三")));
        // Results go to the most recently created recognizer, with one candidate string under
        // RESULTS_RECOGNITION.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        PluginHarness.Result ended = app.await(id, 5000);
        assertTrue(ended.ok());
        JSONObject answer = JSON.parseObject(ended.message());
        assertEquals("表号一二三", answer.getString("result"));
        // After the end is answered, the helper's start flag is cleared, so a new start would be
        // allowed.
        assertFalse(TranscriberUtils.getInstance().isStartFlag());
    }

    @Test
    public void voiceToTextAnswersAnEndSentBeforeTheStartWasAnswered() {
        app.exec("VoiceToTextPlugin", "transcriberStart", "start", "[{\"appKey\":\"k\",\"token\":\"t\"}]");
        // The end is sent right behind the start, before the looper has run and before the start
        // has been answered.
        app.exec("VoiceToTextPlugin", "transcriberEnd", "end", "[]");
        ShadowLooper.idleMainLooper();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("表号四五六")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // The start still gets its own "语音识别已开启" answer, and the end gets the recognized text.
        assertEquals("语音识别已开启", JSON.parseObject(app.await("start", 5000).message()).getString("message"));
        assertEquals("表号四五六", JSON.parseObject(app.await("end", 5000).message()).getString("result"));
    }
}
