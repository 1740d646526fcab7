// Stand-in for AndroidAudioConverter (cafe.adriel.androidaudioconverter, not served). The real library runs
// ffmpeg, which cannot be had here: this one writes the file with the new extension next to the source, with
// the source's bytes unchanged (no transcoding), and calls back on the main thread.
package cafe.adriel.androidaudioconverter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import cafe.adriel.androidaudioconverter.model.AudioFormat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AndroidAudioConverter {
    private File file;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter() {
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File file) {
        this.file = file;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            if (file == null || !file.isFile()) {
                throw new IOException("File not exists: " + file);
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            File converted = new File(file.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + "." + format.getFormat());
            Files.copy(file.toPath(), converted.toPath(), StandardCopyOption.REPLACE_EXISTING);
            main.post(() -> callback.onSuccess(converted));
        } catch (IOException e) {
            main.post(() -> callback.onFailure(e));
        }
    }
}
