// Replacement for the okhttputils library (com.zhy.http.okhttp, not served): sends the request and hands the
// answer to the callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Unlike okhttputils, no onBefore, onAfter or progress calls are made; the id passed back is
     * always 0, as no request sets one.
     */
    public void execute(StringCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        Call call = OkHttpUtils.client().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, e, 0));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String body = r.body() == null ? "" : r.body().string();
                    if (!r.isSuccessful()) {
                        IOException e = new IOException("request failed , reponse's code is : " + r.code());
                        main.post(() -> callback.onError(call, e, 0));
                    } else {
                        main.post(() -> callback.onResponse(body, 0));
                    }
                } catch (IOException e) {
                    main.post(() -> callback.onError(call, e, 0));
                }
            }
        });
    }
}
