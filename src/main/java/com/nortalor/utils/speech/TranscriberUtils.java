/*
 * Speech-to-text wrapper that records from the microphone through the NlsClient SDK.
 * startTranscriber creates a client and a recording transcriber with intermediate results,
 * punctuation and inverse text normalization turned on. RecorderCallback adds the text of each
 * finished sentence to a shared buffer. When the channel closes, the whole text goes to the
 * caller's TranscriberCallback and the buffer is reset. stop and release end recording, and
 * startFlag blocks a second start until then.
 */
package com.nortalor.utils.speech;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechTranscriberWithRecorder;
import com.alibaba.idst.util.SpeechTranscriberWithRecorderCallback;

/**
 * 语音识别
 *
 */

public class TranscriberUtils {

    private static final String TAG = "TranscriberUtils";
    /**
     * True from startTranscriber until stop, release or a channel close with a callback set.
     */
    private boolean startFlag = false;

    private NlsClient client;
    private SpeechTranscriberWithRecorder transcriber;
    private static TranscriberUtils instance;
    private TranscriberCallback transcriberCallback;

    /**
     * Collects sentence results across one session and is cleared only when the close result is
     * delivered.
     */
    private StringBuilder sb = new StringBuilder();


    public boolean isStartFlag() {
        return startFlag;
    }

    public static TranscriberUtils getInstance() {
        if (instance == null)
            instance = new TranscriberUtils();
        return instance;
    }

    /**
     * 客服端语音识别开启
     */
    public void startTranscriber(String voiceAppKey, String mAccessToken, TranscriberCallback transcriberCallback) {
        // A start while a session is running is ignored, including its new callback.
        if (startFlag) {
            return;
        }
        startFlag = true;
        this.transcriberCallback = transcriberCallback;
        SpeechTranscriberWithRecorderCallback callback = new RecorderCallback();
        // A new client is made for each session, replacing the previous reference without
        // releasing it here.
        client = new NlsClient();
        transcriber = client.createTranscriberWithRecorder(callback);
        transcriber.setToken(mAccessToken);
        transcriber.setAppkey(voiceAppKey);
        //设置是否返回中间识别结果
        transcriber.enableIntermediateResult(true);
        //设置是否在后处理中添加标点
        transcriber.enablePunctuationPrediction(true);
        //设置是否在后处理中执行ITN
        transcriber.enableInverseTextNormalization(true);
        transcriber.start();
    }

    /**
     * 客服端语音识别停止、关闭
     */
    public void stop(TranscriberCallback transcriberCallback) {
        // The callback passed to stop replaces the start callback, so the final text from
        // onChannelClosed goes to the caller of stop.
        this.transcriberCallback = transcriberCallback;
        startFlag = false;
        try {
            if (transcriber != null) {
                transcriber.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接受消息
     */
    private void recieverMsg(String msg) {
        // Empty sentence messages add nothing; others are parsed as JSON.
        if (msg.equals("")) {
            return;
        }

        // Only payload.result is kept: a message with payload result "hello" appends "hello", and
        // messages without payload are skipped.
        JSONObject rootJson = JSONObject.parseObject(msg);
        if (rootJson.containsKey("payload")) {
            String resultValue = rootJson.getJSONObject("payload").getString("result");
            sb.append(resultValue);
        }
    }


    /**
     * 清理资源
     */
    public void release() {
        // Clearing the flag first means any onTaskFailed that arrives during shutdown is not
        // reported.
        startFlag = false;
        try {
            if (transcriber != null) {
                transcriber.stop();
            }
            if (client != null) {
                client.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class RecorderCallback implements SpeechTranscriberWithRecorderCallback {
        @Override
        public void onTranscriptionStarted(String msg, int code) {
            Log.d(TAG, "OnTranscriptionStarted " + msg + ": " + String.valueOf(code));
            if (transcriberCallback != null) {
                transcriberCallback.onResult(true, "语音识别开启!", "");
            }
        }

        @Override
        public void onTaskFailed(String msg, int code) {
            Log.d(TAG, "OnTaskFailed " + msg + ": " + String.valueOf(code));
            // Failures are reported only while a session is running, so errors after stop or
            // release are silent.
            if (transcriberCallback != null && startFlag) {
                transcriberCallback.onResult(false, "语音识别失败!" , "");
            }
        }

        /**
         * Intermediate results are requested but ignored here; only sentence-end messages feed the
         * buffer.
         */
        @Override
        public void onTranscriptionResultChanged(String msg, int code) {
        }

        @Override
        public void onSentenceBegin(String msg, int code) {
            Log.i(TAG, "Sentence begin");
        }

        @Override
        public void onSentenceEnd(String msg, int code) {
            Log.d(TAG, "OnSentenceEnd " + msg + ": " + String.valueOf(code));
            recieverMsg(msg);
        }

        @Override
        public void onTranscriptionCompleted(String msg, int code) {
            Log.d(TAG, "OnTranscriptionCompleted " + msg + ": " + String.valueOf(code));
        }

        @Override
        public void onChannelClosed(String msg, int code) {
            Log.d(TAG, "OnChannelClosed " + msg + ": " + String.valueOf(code));
            if (transcriberCallback != null) {
                // The flag and buffer are reset only when a callback is set; without one, the text
                // carries over into the next session's result.
                startFlag = false;
                transcriberCallback.onResult(true, "语音识别成功", sb.toString());
                sb = new StringBuilder();
            }
        }

        public void onVoiceVolume(int volume) {
        }

        @Override
        public void onVoiceData(byte[] data, int code) {

        }
    }


    public interface TranscriberCallback {
        void onResult(boolean status, String msg, String data);
    }

}
