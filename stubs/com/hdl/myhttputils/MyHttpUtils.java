// Stand-in for the MyHttpUtils library (not served): downloads a URL on its own thread into
// <external storage>/download/<the URL's last path part> and tells the callback, on the main
// thread, the saved file's path or the failure.
package com.hdl.myhttputils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.hdl.myhttputils.bean.CommCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyHttpUtils {
    private String url;
    private int connTimeOut = 10_000;
    private int readTimeOut = 10_000;

    public static MyHttpUtils build() {
        return new MyHttpUtils();
    }

    public MyHttpUtils url(String url) {
        this.url = url;
        return this;
    }

    public MyHttpUtils setConnTimeOut(int millis) {
        connTimeOut = millis;
        return this;
    }

    public MyHttpUtils setReadTimeOut(int millis) {
        readTimeOut = millis;
        return this;
    }

    public void onExecuteDwonload(CommCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                File file = download();
                main.post(() -> callback.onSucceed(file.getPath()));
            } catch (IOException | RuntimeException e) {
                main.post(() -> callback.onFailed(e));
            }
        }).start();
    }

    /** The same download, under the other name that callers use. */
    public void onExecuteDwonloadNew(CommCallback callback) {
        onExecuteDwonload(callback);
    }

    private File download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connTimeOut);
        connection.setReadTimeout(readTimeOut);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            File folder = new File(Environment.getExternalStorageDirectory(), "download");
            folder.mkdirs();
            File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                in.transferTo(out);
            }
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
