// Stand-in for Aliyun's NLS speech recognition with the microphone (its cloud is not here): start reports the
// start; stop reports one sentence, the words the microphone heard (device.Microphone), then the completion,
// and closes the channel.
package com.alibaba.idst.util;

import com.alibaba.fastjson.JSONObject;

import device.Microphone;

public class SpeechTranscriberWithRecorder {
    private final SpeechTranscriberWithRecorderCallback callback;
    private boolean started;

    SpeechTranscriberWithRecorder(SpeechTranscriberWithRecorderCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
    }

    public void setAppkey(String appkey) {
    }

    public void enableIntermediateResult(boolean enable) {
    }

    public void enablePunctuationPrediction(boolean enable) {
    }

    public void enableInverseTextNormalization(boolean enable) {
    }

    public int start() {
        started = true;
        new Thread(() -> callback.onTranscriptionStarted("", 0), "nls-transcriber").start();
        return 0;
    }

    public int stop() {
        if (!started) {
            return -1;
        }
        started = false;
        String words = Microphone.heard();
        new Thread(() -> {
            callback.onSentenceBegin("", 0);
            JSONObject payload = new JSONObject();
            payload.put("index", 1);
            payload.put("result", words);
            JSONObject sentence = new JSONObject();
            sentence.put("payload", payload);
            callback.onSentenceEnd(sentence.toJSONString(), 0);
            callback.onTranscriptionCompleted("", 0);
            callback.onChannelClosed("", 0);
        }, "nls-transcriber").start();
        return 0;
    }
}
