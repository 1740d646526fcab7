/*
 * Streams raw PCM chunks into one lazily created AudioTrack. The first chunk creates and starts
 * the track, later chunks are appended, and stop releases it so the next chunk builds a new one.
 */
package com.nortalor.utils.speech;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 播放语音合成的 PCM 数据（16kHz、16bit、单声道）
 */
public class AudioPlayer {
    private static final int SAMPLE_RATE = 16000;
    private AudioTrack audioTrack;

    public synchronized void setAudioData(byte[] data) {
        if (audioTrack == null) {
            int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The buffer is the platform minimum, or the first chunk's length when that is larger.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, data.length), AudioTrack.MODE_STREAM);
            audioTrack.play();
        }
        audioTrack.write(data, 0, data.length);
    }

    public synchronized void stop() {
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }
}
