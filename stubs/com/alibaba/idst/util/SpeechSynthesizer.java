// Stand-in for Aliyun's NLS speech synthesis (its cloud is not here): on a worker thread it makes PCM from the
// text (16-bit mono at the sample rate set, one short tone a character, its pitch from the character) and
// hands it back through onBinaryReceived, then completes and closes the channel.
package com.alibaba.idst.util;

public class SpeechSynthesizer {
    private static final int TONE_MS = 120;
    private final SpeechSynthesizerCallback callback;
    private String token;
    private String appkey;
    private String text;
    private int sampleRate = 16000;
    private volatile boolean cancelled;

    SpeechSynthesizer(SpeechSynthesizerCallback callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setVoice(String voice) {
    }

    public void setSpeechRate(int speechRate) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = Integer.parseInt(sampleRate);
    }

    public void setFormat(String format) {
    }

    /** @return 0 when the request starts, below 0 when it cannot */
    public int start() {
        if (token == null || token.isEmpty() || appkey == null || appkey.isEmpty() || text == null) {
            return -1;
        }
        cancelled = false;
        new Thread(() -> {
            callback.onSynthesisStarted("", 0);
            for (int i = 0; i < text.length() && !cancelled; i++) {
                callback.onBinaryReceived(tone(text.charAt(i)), 0);
            }
            if (!cancelled) {
                callback.onSynthesisCompleted("", 0);
            }
            callback.onChannelClosed("", 0);
        }, "nls-synthesizer").start();
        return 0;
    }

    private byte[] tone(char c) {
        int samples = sampleRate * TONE_MS / 1000;
        double frequency = 200 + (c % 64) * 10;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short v = (short) (Math.sin(2 * Math.PI * frequency * i / sampleRate) * 8000);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

    public void stop() {
    }

    public void cancel() {
        cancelled = true;
    }
}
