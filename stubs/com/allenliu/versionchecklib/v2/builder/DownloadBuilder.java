// Stand-in for the versionchecklib library (com.allenliu.versionchecklib, not served): sends the version request
// with okhttp, hands the reply to the listener, shows the update dialog it returns and, when the user accepts,
// downloads the new version into the app's files.
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBuilder {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final RequestVersionBuilder request;
    private final RequestVersionListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ForceUpdateListener forceUpdateListener;

    DownloadBuilder(RequestVersionBuilder request, RequestVersionListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public void executeMission(Context context) {
        new Thread(() -> {
            try {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> e : request.params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
                Request req = new Request.Builder().url(request.url).post(form.build()).build();
                try (Response response = CLIENT.newCall(req).execute()) {
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        main.post(() -> listener.onRequestVersionFailure("HTTP " + response.code()));
                        return;
                    }
                    main.post(() -> showDialog(context, listener.onRequestVersionSuccess(this, body)));
                }
            } catch (Exception e) {
                main.post(() -> listener.onRequestVersionFailure(String.valueOf(e.getMessage())));
            }
        }, "versionchecker").start();
    }

    /**
     * The library shows its update dialog in an activity of its own; here it is an AlertDialog on
     * the context passed to executeMission, so that context has to be one that can show a dialog,
     * such as an Activity.
     */
    private void showDialog(Context context, UIData uiData) {
        if (uiData == null) {
            return;
        }
        boolean forced = forceUpdateListener != null;
        new AlertDialog.Builder(context)
                .setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setCancelable(!forced)
                .setPositiveButton("立即升级", (d, w) -> download(context, uiData.getDownloadUrl()))
                .setNegativeButton(forced ? "退出" : "以后再说", (d, w) -> {
                    if (forced) {
                        forceUpdateListener.onShouldForceUpdate();
                    }
                })
                .show();
    }

    /**
     * The library installs the downloaded package once the download ends; this stub only saves it
     * as update.apk in the app's external files directory, replacing any earlier one, and shows
     * the path or the error in a toast, so nothing is installed.
     */
    private void download(Context context, String url) {
        new Thread(() -> {
            String message;
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("HTTP " + response.code());
                }
                File file = new File(context.getExternalFilesDir(null), "update.apk");
                try (InputStream in = response.body().byteStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                message = "下载完成：" + file.getAbsolutePath();
            } catch (Exception e) {
                message = "下载失败：" + e.getMessage();
            }
            String text = message;
            main.post(() -> Toast.makeText(context, text, Toast.LENGTH_LONG).show());
        }, "versiondownload").start();
    }
}
