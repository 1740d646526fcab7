/*
 * Text-to-speech wrapper around the NlsClient SDK. startSynthesizer sets up a SpeechSynthesizer
 * with the token, app key, voice, rate, sample rate and PCM format and starts it. A
 * SynthesizerCallback made for each request feeds the returned audio chunks into the shared
 * AudioPlayer. When synthesis completes or fails, that callback stops its own synthesizer and
 * reports to the completion callback captured when the request began. cancelSynthesizer stops the
 * current request and playback; release also frees the client and clears the singleton, so
 * getInstance builds a fresh one.
 */
package com.nortalor.utils.speech;

import android.content.Context;
import android.util.Log;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechSynthesizer;
import com.alibaba.idst.util.SpeechSynthesizerCallback;

import java.lang.ref.WeakReference;

/**
 * audioPlayer and completCallBack are static, so every instance shares one player and one
 * callback; each request answers the callback that was set when it started.
 */
public class SpeechUtils {

    private String TAG = "Speech";
    private Context context;

    /**
     * Voice name passed to setVoice on every request.
     */
    private String voiceStr = "sijia";
    private NlsClient client;
    private SpeechSynthesizer speechSynthesizer;
    private static SpeechUtils instance;


    private static AudioPlayer audioPlayer;
    private static SpeechCompletCallBack completCallBack;

    /**
     * Each construction replaces the static player, so creating a second instance drops the first
     * one's player for every instance.
     */
    public SpeechUtils(Context context) {
        this.context = context;
        audioPlayer = new AudioPlayer();
        client = new NlsClient();

    }

    public static SpeechUtils getInstance(Context context) {
        // The context is used only on first creation; later calls return the cached instance
        // whatever context they pass.
        if (instance == null) instance = new SpeechUtils(context);
        return instance;
    }

    public void setCompletCallBack(SpeechCompletCallBack completCallBack) {
        // Assigns the static field through this, so the callback applies to all instances and to
        // every request started after it.
        this.completCallBack = completCallBack;
    }


    /**
     * Rebuilds the player or client only when they are null; otherwise the existing ones are
     * reused.
     */
    public void startSynthesizer(String voiceAppKey, String mAccessToken, String speechMsg) {
        if (audioPlayer == null) audioPlayer = new AudioPlayer();
        if (client == null) client = new NlsClient();
        startTranscribeByAccessToken(voiceAppKey, mAccessToken, speechMsg);
    }

    /**
     * 支持传入 token 的合成调用方式
     */
    private void startTranscribeByAccessToken(String appKey, String accessToken, String speechMsg) {
        try {
            // Blocks the calling thread for one second before each request; an interrupt ends the
            // wait early and is ignored.
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        SynthesizerCallback callback = new SynthesizerCallback();
        // The callback has to exist before the request is created, so the synthesizer is attached
        // to it afterwards through setSynthesizer.
        speechSynthesizer = client.createSynthesizerRequest(callback);
        callback.setSynthesizer(speechSynthesizer);
        speechSynthesizer.setToken(accessToken);//身份认证token
        speechSynthesizer.setAppkey(appKey);

        Log.i(TAG, "Set chosen voice " + voiceStr);
        speechSynthesizer.setVoice(voiceStr);
        // Speech rate, voice, sample rate and format are fixed here; callers supply only the key,
        // token and text.
        speechSynthesizer.setSpeechRate(-50);
        speechSynthesizer.setText(speechMsg);
        speechSynthesizer.setSampleRate("16000");
        speechSynthesizer.setFormat("pcm");

        try {
            int ret = speechSynthesizer.start();

            // A negative return means the request did not start: it is stopped at once and
            // reported as failed, and the request callback never fires.
            if (ret < 0) {
                speechSynthesizer.stop();
                if (completCallBack != null) {
                    completCallBack.onResult(false, "启动语音合成失败！", "");
                }
                return;
            }
        } catch (Exception e) {
        }
        Log.d(TAG, "speechSynthesizer start done");
    }


    /**
     * 取消当前语音合成识别
     */
    public void cancelSynthesizer() {
        if (speechSynthesizer != null) {
            speechSynthesizer.cancel();
        }
        // audioPlayer is assigned in the constructor and never set to null, so once an instance
        // exists this call has a player.
        audioPlayer.stop();
    }

    /**
     * 关闭资源
     */
    public void release() {
        try {
            if (speechSynthesizer != null) {
                speechSynthesizer.cancel();
            }
        } catch (Exception e) {}

        try {
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
        } catch (Exception e) {}
        try {
            if (client != null) {
                client.release();
            }
        } catch (Exception e) {}
        // Only the singleton reference is cleared; the static player and callback stay set until a
        // new instance or setter replaces them.
        instance = null;
    }

    private class SynthesizerCallback implements SpeechSynthesizerCallback {
        /**
         * The completion callback set for this request; a later request's does not take its result.
         */
        private final SpeechCompletCallBack requestCallBack = completCallBack;
        /**
         * Held weakly so the callback does not keep the synthesizer alive; stop is skipped if it
         * has already been collected.
         */
        private WeakReference<SpeechSynthesizer> synthesizerWeakReference;

        public void setSynthesizer(SpeechSynthesizer s) {
            Log.e("speechaaaa", "=======current Thread setSynthesizer:" + Thread.currentThread().getName());
            synthesizerWeakReference = new WeakReference<SpeechSynthesizer>(s);
        }

        @Override
        public void onSynthesisStarted(String msg, int code) {
            Log.e("speechaaaa", "=======current Thread onSynthesisStarted:" + Thread.currentThread().getName());
            Log.e(TAG, "OnSynthesisStarted " + msg + ": " + String.valueOf(code));
        }

        @Override
        public void onBinaryReceived(byte[] data, int code) {
            Log.e("speechaaaa", "=======current Thread onBinaryReceived:" + Thread.currentThread().getName());
            Log.e(TAG, "binary received length: " + data.length);
            // Each audio chunk goes straight to the shared player as it arrives, so audio from
            // overlapping requests goes to the same player.
            audioPlayer.setAudioData(data);
        }

        @Override
        public void onMetaInfo(String msg, int code) {
            Log.e("speechaaaa", "=======current Thread onBinaryReceived:" + Thread.currentThread().getName());
            Log.e(TAG, "onMetaInfo:" + msg + "===i:" + code);
        }

        @Override
        public void onSynthesisCompleted(String msg, int code) {
            Log.e("speechaaaa", "=======current Thread onSynthesisCompleted:" + Thread.currentThread().getName());
            Log.e(TAG, "OnSynthesisCompleted " + msg + ": " + String.valueOf(code));
            // The request's synthesizer is stopped before success is reported, so the client's
            // resources for it are freed even when no callback was set.
            if (synthesizerWeakReference != null && synthesizerWeakReference.get() != null) {
                synthesizerWeakReference.get().stop();
            }
            if (requestCallBack != null) {
                requestCallBack.onResult(true, "语音合成完成", "");
            }
        }

        @Override
        public void onTaskFailed(String msg, int code) {
            Log.e("speechaaaa", "=======current Thread onTaskFailed:" + Thread.currentThread().getName());
            Log.e(TAG, "OnTaskFailed " + msg + ": " + String.valueOf(code));
            if (synthesizerWeakReference != null && synthesizerWeakReference.get() != null) {
                synthesizerWeakReference.get().stop();
            }
            if (requestCallBack != null) {
                // On failure the SDK's own message is passed on, unlike the fixed success text.
                requestCallBack.onResult(false, msg, "");
            }
        }

        @Override
        public void onChannelClosed(String msg, int code) {
            Log.e("speechaaaa", "=======current Thread onChannelClosed:" + Thread.currentThread().getName());
            Log.e(TAG, "OnChannelClosed " + msg + ": " + String.valueOf(code));
        }

    }

    public interface SpeechCompletCallBack {
        void onResult(boolean status, String msg, String data);
    }

}
