/*
 * Sends form-encoded POST requests synchronously to ApiEndpoints.baseUrl plus a path. Each request
 * is signed with SignUtils over the account name, password and current timestamp, and carries
 * those values with version and project headers. buildFormRequest turns the parameter map into a
 * form body and hands it to buildSignedRequest, which adds the headers. post then executes the
 * request on the calling thread. The static fields are shared settings read on every request.
 */
package com.nortalor.cardreader.libruary.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nortalor.cardreader.libruary.ApiEndpoints;
import com.nortalor.cardreader.libruary.util.SignUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    /**
     * Read once when clientBuilder is initialised just below, so changing it later does not alter
     * the timeouts.
     */
    public static int timeoutSeconds = 30;
    /**
     * Shared builder; post builds a new client from it for every call, and failed connections are
     * not retried.
     */
    private static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(timeoutSeconds, TimeUnit.SECONDS).readTimeout(timeoutSeconds, TimeUnit.SECONDS).retryOnConnectionFailure(false);
    /**
     * When true, the full URL and every parameter are written to the log.
     */
    private static boolean logEnabled = true;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String projectType = "0001";
    public static String version = "";
    /** The account that signs each request and is sent beside it. */
    public static String name = "admin";
    /**
     * Sent as the pwd header as well as being signed.
     */
    public static String pwd = "admin";

    public interface ErrorCallback {
        void onError(Exception exc);
    }

    /**
     * Null keys or values become empty strings; a null or empty map gives an empty form body.
     */
    private static Request buildFormRequest(String url, Map<String, String> params, ErrorCallback errorCallback) {
        if (logEnabled) {
            Log.e("请求地址---->", ApiEndpoints.baseUrl + url);
            Log.e("请求参数---->", params == null ? "" : params.toString());
        }
        FormBody.Builder requestBodyBuilder = new FormBody.Builder();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                requestBodyBuilder.add(entry.getKey() == null ? "" : entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return buildSignedRequest(url, requestBodyBuilder.build(), errorCallback);
    }

    private static Request buildSignedRequest(String url, RequestBody requestBody, ErrorCallback errorCallback) {
        String sign;
        // Milliseconds since the epoch; the same string is signed and sent in the timeStap header.
        String timestamp = String.valueOf(new Date().getTime());
        String _version = version;
        try {
            sign = SignUtils.sign(name, pwd, timestamp);
        } catch (Exception e) {
            e.printStackTrace();
            if (errorCallback != null) {
                // A signing failure is reported here, and the null return makes post give up
                // without sending.
                errorCallback.onError(e);
            }
            return null;
        }
        // The path is appended to ApiEndpoints.baseUrl with no separator added.
        return new Request.Builder().url(ApiEndpoints.baseUrl.concat(url)).header("sign", sign).header("name", name).header("pwd", pwd).header("timeStap", timestamp).header("version", _version).header("clientType", "1").header("projectType", projectType).header("userId", "").post(requestBody).build();
    }

    /**
     * Blocks the calling thread and returns null when signing fails or an IOException occurs; HTTP
     * error statuses still come back as a Response, which the caller must close.
     */
    public static Response post(String url, Map<String, String> params) {
        Request request = buildFormRequest(url, params, null);
        if (request == null) {
            return null;
        }
        Call call = clientBuilder.build().newCall(request);
        try {
            return call.execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
