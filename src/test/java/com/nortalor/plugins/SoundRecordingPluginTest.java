package com.nortalor.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

import java.io.InputStream;
import java.util.Map;

public class SoundRecordingPluginTest extends HostedAppTest {
    private static final String END = "[{\"url\":\"%s/app/file/upload\",\"accountType\":\"1\",\"accountNo\":\"A1\",\"productCode\":\"P01\"}]";
    private static final String OK = "OK {\"result\":\"\",\"success\":true,\"message\":\"\"}";
    private static final String PLAY = "[{\"audioUrl\":\"stubs/device/sample-voice.m4a\"}]";

    @Test
    public void aRecordingIsUploadedAsMp3WithItsAccount() throws Exception {
        assertEquals("OK {\"result\":\"\",\"success\":true,\"message\":\"\"}", call("SoundRecordingPlugin", "startSoundRecording", "[]"));
        JSONObject answer = JSON.parseObject(call("SoundRecordingPlugin", "endSoundRecording",
                String.format(END, host.backend.baseUrl())).substring(3));
        assertEquals(true, answer.getBoolean("success"));
        String path = answer.getString("result").substring(host.backend.baseUrl().length());
        assertTrue(path, path.endsWith(".mp3"));
        Map<String, String> fields = host.backend.fileFields.get(path);
        assertEquals("P01", fields.get("productCode"));
        assertEquals("A1", fields.get("accountNo"));
        try (InputStream sample = getClass().getResourceAsStream("/device/sample-voice.m4a")) {
            assertArrayEquals(sample.readAllBytes(), host.backend.files.get(path));
        }
    }

    @Test
    public void anUploadAnsweredWithoutJsonIsAnsweredAsAnError() {
        call("SoundRecordingPlugin", "startSoundRecording", "[]");
        assertTrue(call("SoundRecordingPlugin", "endSoundRecording", String.format(END, host.backend.baseUrl()).replace("/app/file/upload", "/app/download"))
                .startsWith("ERROR"));
    }

    @Test
    public void endingWithoutRecordingIsRefused() {
        assertTrue(call("SoundRecordingPlugin", "endSoundRecording", String.format(END, host.backend.baseUrl()))
                .contains("暂未开始录音"));
    }

    @Test
    public void playAnswersWhenTheSoundEnds() {
        assertEquals(null, call("SoundRecordingPlugin", "playSoundRecording", PLAY));
        host.waitSeconds(2);
        assertEquals(null, host.last("result:"));
        // the recording lasts 2.4 seconds
        host.waitSeconds(1);
        assertEquals("result: SoundRecordingPlugin playSoundRecording " + OK, host.last("result:"));
    }

    @Test
    public void stopStopsThePlayingSoundAndThenFindsNone() {
        assertEquals(null, call("SoundRecordingPlugin", "playSoundRecording", PLAY));
        assertEquals(OK, call("SoundRecordingPlugin", "stopPlay", "[]"));
        assertTrue(call("SoundRecordingPlugin", "stopPlay", "[]").contains("当前没有播放音频"));
    }
}
