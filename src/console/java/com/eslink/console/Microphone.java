package com.eslink.console;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * The phone's microphone under Robolectric: a recording, once stopped, holds the sample recording
 * (device/sample-voice.m4a, AAC in MPEG-4, the words of device.Microphone.SAMPLE_WORDS).
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {

    @Override
    @Implementation
    protected void stop() {
        super.stop();
        try (InputStream in = Microphone.class.getResourceAsStream("/device/sample-voice.m4a");
             FileOutputStream out = new FileOutputStream(getOutputPath())) {
            in.transferTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
