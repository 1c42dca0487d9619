/*
 * Tests SoundRecordingPlugin against a stub HTTP server supplied by StubServerRule. Each recording
 * test calls startSoundRecording, then reads the plugin's recordingFile field by reflection and
 * writes known bytes into it. It then calls endSoundRecording and follows the ".mp3" URL in the
 * answer back to those bytes. Playback is tested with a ShadowMediaPlayer media entry for the URL,
 * and the main looper is advanced to reach the end of playback. Ending before any start must be
 * refused.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import com.seltaza.NewOutworkCloudZyGas.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class SoundRecordingPluginTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void recordingIsConvertedAndUploaded() throws Exception {
        PluginHarness app = new PluginHarness();
        assertTrue(app.call("SoundRecordingPlugin", "startSoundRecording", "[]").ok());
        // The shadow recorder writes nothing: put the microphone's bytes where the plugin records.
        File recording = ReflectionHelpers.getField(app.plugin("SoundRecordingPlugin"), "recordingFile");
        Files.write(recording.toPath(), "m4a audio".getBytes(StandardCharsets.UTF_8));

        // The upload target is the app's server_url string plus "app/audio/upload". The test
        // expects the stub server to accept uploads at that address. The account fields are sent
        // as given.
        PluginHarness.Result uploaded = app.call("SoundRecordingPlugin", "endSoundRecording",
                "[{\"url\":\"" + app.activity.getString(R.string.server_url) + "app/audio/upload\",\"accountType\":\"1\",\"accountNo\":\"A001\",\"productCode\":\"gas\"}]");
        assertTrue(uploaded.ok());
        String url = JSON.parseObject(uploaded.message()).getString("result");
        // The plugin answers with JSON whose "result" is the stored file's URL. Only its ".mp3"
        // extension is checked here.
        assertTrue(url.endsWith(".mp3"));
        // Fetching that URL must return exactly the bytes written before the upload. So the stored
        // content is compared byte for byte, not just by name.
        try (Response stored = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals("m4a audio", stored.body().string());
        }
    }

    @Test
    public void aRecordingStartedWhileTheLastOneUploadsLeavesThatUploadItsAnswer() throws Exception {
        PluginHarness app = new PluginHarness();
        String end = "[{\"url\":\"" + app.activity.getString(R.string.server_url) + "app/audio/upload\",\"accountType\":\"1\",\"accountNo\":\"A001\",\"productCode\":\"gas\"}]";
        assertTrue(app.call("SoundRecordingPlugin", "startSoundRecording", "[]").ok());
        File recording = ReflectionHelpers.getField(app.plugin("SoundRecordingPlugin"), "recordingFile");
        Files.write(recording.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        // exec does not wait, so the first upload is still pending when the next recording starts.
        app.exec("SoundRecordingPlugin", "endSoundRecording", "end1", end);
        // The new start must succeed while the first upload's answer is outstanding.
        assertTrue(app.call("SoundRecordingPlugin", "startSoundRecording", "[]").ok());

        // The first upload keeps its own answer under "end1" even though a new recording began.
        // The wait is 10000 ms, longer than in the other tests.
        PluginHarness.Result first = app.await("end1", 10000);
        assertTrue(first.ok());
        assertTrue(JSON.parseObject(first.message()).getString("result").endsWith(".mp3"));
        // The field is read again after the second start, because that start may point
        // recordingFile at a new file.
        recording = ReflectionHelpers.getField(app.plugin("SoundRecordingPlugin"), "recordingFile");
        Files.write(recording.toPath(), "second".getBytes(StandardCharsets.UTF_8));
        PluginHarness.Result second = app.call("SoundRecordingPlugin", "endSoundRecording", end);
        // The plugin's message is the assertion text, so a refusal shows its reason.
        assertTrue(second.message(), second.ok());
    }

    @Test
    public void playsToTheEndAndStopsOnlyWhilePlaying() {
        PluginHarness app = new PluginHarness();
        String url = app.activity.getString(R.string.server_url) + "files/a.mp3";
        // The URL is registered with a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        String id = "play";
        app.exec("SoundRecordingPlugin", "playSoundRecording", id, "[{\"audioUrl\":\"" + url + "\"}]");
        // Advancing the main looper by 2 seconds runs past the 1000 ms duration, so completion
        // fires and the play call is answered.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        PluginHarness.Result played = app.await(id, 5000);
        assertTrue(played.ok());
        assertTrue(JSON.parseObject(played.message()).getBooleanValue("success"));

        // Once playback has ended, stopPlay has nothing to stop and answers with the "当前没有播放音频"
        // errorMsg.
        PluginHarness.Result nothing = app.call("SoundRecordingPlugin", "stopPlay", "[]");
        assertFalse(nothing.ok());
        assertEquals("当前没有播放音频", JSON.parseObject(nothing.message()).getString("errorMsg"));

        app.exec("SoundRecordingPlugin", "playSoundRecording", "again", "[{\"audioUrl\":\"" + url + "\"}]");
        // Idling without moving time forward lets the zero-delay preparation start playback but
        // not finish it. That leaves the player playing for the next stopPlay.
        ShadowLooper.idleMainLooper();
        assertTrue(app.call("SoundRecordingPlugin", "stopPlay", "[]").ok());
    }

    @Test
    public void endWithoutRecordingIsRefused() {
        PluginHarness app = new PluginHarness();
        // The url is only the server base. The refusal must come before any upload is tried.
        PluginHarness.Result result = app.call("SoundRecordingPlugin", "endSoundRecording", "[{\"url\":\"" + app.activity.getString(R.string.server_url) + "\"}]");
        assertFalse(result.ok());
        assertEquals("暂未开始录音", JSON.parseObject(result.message()).getString("errorMsg"));
    }
}
