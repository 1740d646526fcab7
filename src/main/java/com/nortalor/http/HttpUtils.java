/*
 * Sends one form-style request with a new OkHttpClient per call and reports on the main thread
 * through StringCallBack. request builds either a form POST body or GET query parameters from
 * params, then enqueues the call with a whole-call timeout of timeoutMs. onSucceed gets the body
 * of a 2xx reply; every other outcome goes to onFailed.
 */
package com.nortalor.http;

import android.os.Handler;
import android.os.Looper;

import com.hdl.myhttputils.bean.StringCallBack;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 表单请求: POST 时参数作表单提交, 否则作查询参数; 结果在主线程回调
 */
public class HttpUtils {

    public static void request(boolean post, String url, Map<String, Object> params, int timeoutMs, final StringCallBack callBack) {
        // Created first, so even the early URL error is delivered later on the main thread, never
        // synchronously inside request.
        final Handler main = new Handler(Looper.getMainLooper());
        Request.Builder builder = new Request.Builder();
        try {
            if (post) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    // Values are turned to text with String.valueOf, so a null value is sent as
                    // "null".
                    form.add(param.getKey(), String.valueOf(param.getValue()));
                }
                builder.url(url).post(form.build());
            } else {
                // A malformed URL makes HttpUrl.get, or builder.url in the POST branch, throw
                // IllegalArgumentException, which the catch below reports.
                HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    query.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                }
                builder.url(query.build());
            }
        } catch (IllegalArgumentException e) {
            main.post(() -> callBack.onFailed(e));
            return;
        }
        // callTimeout bounds the whole call, from connecting to reading the body; 0 means no
        // limit.
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onFailed(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read on OkHttp's thread before posting, because it cannot be
                    // read once the response is closed.
                    final String body = response.body().string();
                    if (response.isSuccessful()) {
                        main.post(() -> callBack.onSucceed(body));
                    } else {
                        // A non-2xx reply fails with an IOException holding the status code and
                        // the URL, such as "HTTP 500 " followed by the address.
                        main.post(() -> callBack.onFailed(new IOException("HTTP " + response.code() + " " + url)));
                    }
                } finally {
                    // Closes the response in every case, including when reading the body throws.
                    response.close();
                }
            }
        });
    }
}
