package com.eslink.console;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

/**
 * The phone's media player under Robolectric: a sound lasts as long as its file does (MPEG-4 audio,
 * the recorder's format, read from a path or fetched from a URL). As on a phone, a source that cannot
 * be fetched or read fails to prepare with MEDIA_ERROR_IO, and one in another format with
 * MEDIA_ERROR_UNSUPPORTED. What it plays and what it cannot play is shown as `sound:` lines.
 */
@Implements(MediaPlayer.class)
public class Speaker extends ShadowMediaPlayer {
    /** Where the host shows what the speaker does. */
    static Consumer<String> shown = line -> { };

    /**
     * What the media engine finds in the source (a path or a URL). A source that cannot be played
     * is never prepared: its preparation delay is the error it fails with.
     */
    public static MediaInfo mediaInfo(String source) {
        byte[] file = fetch(source);
        long duration = file == null ? -1 : durationMillis(file);
        return file == null ? new MediaInfo(0, MediaPlayer.MEDIA_ERROR_IO)
                : duration < 0 ? new MediaInfo(0, MediaPlayer.MEDIA_ERROR_UNSUPPORTED) : new MediaInfo((int) duration, 0);
    }

    @Override
    @Implementation
    protected void prepareAsync() {
        super.prepareAsync();
        int error = getMediaInfo().getPreparationDelay();
        if (error < 0) {
            postEvent((player, shadow) -> {
                shown.accept(source() + " cannot be played (error " + MediaPlayer.MEDIA_ERROR_UNKNOWN + ", " + error + ")");
                shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, error);
            });
        }
    }

    @Override
    @Implementation
    protected void start() {
        super.start();
        shown.accept("playing " + source() + " (" + getMediaInfo().duration / 1000.0 + " s)");
    }

    private String source() {
        return ReflectionHelpers.getField(getDataSource(), "dataSource");
    }

    /** The bytes at a path or URL, or null when they cannot be had (the host's page loads use it too). */
    static byte[] fetch(String source) {
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return in.readAllBytes();
                }
            }
            return Files.readAllBytes(Paths.get(source.startsWith("file://") ? source.substring("file://".length()) : source));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The length of an MPEG-4 file's movie (its moov/mvhd box), in milliseconds; -1 for anything else. */
    private static long durationMillis(byte[] file) {
        ByteBuffer buffer = ByteBuffer.wrap(file);
        int end = file.length;
        while (buffer.position() + 8 <= end) {
            int start = buffer.position();
            long size = buffer.getInt() & 0xffffffffL;
            String type = new String(file, start + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            buffer.position(start + 8);
            if (size < 8 || start + size > end) {
                return -1;
            }
            if (type.equals("moov")) {
                end = (int) (start + size);
            } else if (type.equals("mvhd")) {
                boolean wide = file[start + 8] == 1;
                buffer.position(start + 12 + (wide ? 16 : 8));
                long timescale = buffer.getInt() & 0xffffffffL;
                long duration = wide ? buffer.getLong() : buffer.getInt() & 0xffffffffL;
                return timescale == 0 ? -1 : duration * 1000 / timescale;
            } else {
                buffer.position((int) (start + size));
            }
        }
        return -1;
    }
}
