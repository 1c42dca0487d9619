package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SoundRecordingPluginTest {

    @Test
    public void playsToTheEndAndStopsOnlyWhilePlaying() {
        PluginHarness app = new PluginHarness();
        String url = "http://127.0.0.1:8089/files/a.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        String id = "play";
        app.exec("SoundRecordingPlugin", "playSoundRecording", id, "[{\"audioUrl\":\"" + url + "\"}]");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        PluginHarness.Result played = app.await(id, 5000);
        assertTrue(played.ok());
        assertTrue(JSON.parseObject(played.message()).getBooleanValue("success"));

        PluginHarness.Result nothing = app.call("SoundRecordingPlugin", "stopPlay", "[]");
        assertFalse(nothing.ok());
        assertEquals("当前没有播放音频", JSON.parseObject(nothing.message()).getString("errorMsg"));

        app.exec("SoundRecordingPlugin", "playSoundRecording", "again", "[{\"audioUrl\":\"" + url + "\"}]");
        ShadowLooper.idleMainLooper();
        assertTrue(app.call("SoundRecordingPlugin", "stopPlay", "[]").ok());
    }

    @Test
    public void endWithoutRecordingIsRefused() {
        PluginHarness app = new PluginHarness();
        PluginHarness.Result result = app.call("SoundRecordingPlugin", "endSoundRecording", "[{\"url\":\"http://127.0.0.1:8089/\"}]");
        assertFalse(result.ok());
        assertEquals("暂未开始录音", JSON.parseObject(result.message()).getString("errorMsg"));
    }
}
