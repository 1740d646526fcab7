package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;

import com.eslink.NewOutworkCloud.HostedAppTest;

import org.junit.Test;

public class TextToVoicePluginTest extends HostedAppTest {

    @Test
    public void theSpeechIsPlayedAndTheCallAnswersWhenItIsDone() {
        assertEquals("OK {\"result\":\"\",\"success\":true,\"message\":\"语音合成完成\"}",
                call("TextToVoicePlugin", "textToVoice", "[{\"appKey\":\"k\",\"token\":\"t\",\"text\":\"您好，请缴费\"}]"));
    }

    @Test
    public void missingParametersAreRefused() {
        assertEquals("ERROR {\"success\":false,\"message\":\"参数不合法\"}",
                call("TextToVoicePlugin", "textToVoice", "[{\"appKey\":\"\",\"token\":\"t\",\"text\":\"x\"}]"));
    }
}
