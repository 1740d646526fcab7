/*
 * Sends form-encoded POST requests to a fixed server base address and returns the OkHttp response
 * synchronously. executeSync turns a parameter map into a form body through buildFormRequest,
 * which passes it to buildRequest to prefix serverUrl and attach fixed headers. The request then
 * runs on a copy of the shared static client, whose timeouts and settings fields are shared by
 * every caller in the process.
 */
package com.nortalor.cardreader.eslinklibruary.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nortalor.cardreader.eslinklibruary.network.callBack.BaseHttpCallBack;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpClientUtil {
    // 服务地址
    public static String serverUrl = "http://app-server.example/";
    // 超时时间 单位：秒
    public static int timeoutSeconds = 30;
    // 版本号
    public static String appVersion = "";
    // 是否开启请求记录
    private static boolean logEnabled = false;
    // OkHttp 实例
    private static OkHttpClient client = new OkHttpClient();

    static {
        // 超时
        client.setConnectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        // Timeouts are read from timeoutSeconds only once, when the class loads, so changing that
        // field later does not affect the shared client.
        client.setReadTimeout(timeoutSeconds, TimeUnit.SECONDS);
    }

    // 主线程 Handler
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 构建一个请求
     *
     * @param url       请求地址
     * @param body      请求内容
     * @param callBack: 请求回调接口
     * @return 请求 Request
     */

    private static Request buildRequest(String url, RequestBody body, BaseHttpCallBack callBack) {

        // 请求时间戳
        String timestamp = String.valueOf(new Date().getTime());
        // 版本号
        String version = appVersion;
        Request request = new Request.Builder()
                .url(HttpClientUtil.serverUrl.concat(url))
                .header("name", "admin")
                .header("pwd","YOUR_PASSWORD")
                .header("timeStap", timestamp)
                .header("version", version)
                .header("clientType", "1")
                .header("userId","")
                .post(body)
                .build();
        return request;
    }

    /**
     * 用于构建表单请求
     *
     * @param url            请求地址
     * @param requestParam   请求参数
     * @return Request
     */

    private static Request buildFormRequest(String url, Map<String, String> requestParam,  BaseHttpCallBack callBack) {
        if (logEnabled) {
            Log.e("请求地址---->", serverUrl + url);
            String param = requestParam == null ? "" : requestParam.toString();
            Log.e("请求参数---->", param);
        }
        FormEncodingBuilder builder = new FormEncodingBuilder();

        // A null or empty map still yields a request, with an empty form body, and null keys and
        // values are sent as empty strings.
        if (requestParam != null && !requestParam.isEmpty()) {
            for (Map.Entry<String, String> entry : requestParam.entrySet()) {
                String key = entry.getKey() == null ? "" : entry.getKey();
                String value = entry.getValue() == null ? "" : entry.getValue();
                builder.add(key, value);
            }
        }
        // 创建请求
        return buildRequest(url, builder.build(), callBack);

    }

    /**
     * @param url  请求地址
     * @param param 请求参数
     * @return response (Response)
     */
    public static Response executeSync(String url,  Map<String, String> param) {
        Response response = null;
        // 构建请求实例
        Request request = buildFormRequest(url, param, null);
        if (request == null) {
            return response;
        }
        // Each call runs on a copy of the shared client, so it keeps the configured timeouts.
        OkHttpClient clone = client.clone();
        Call call = clone.newCall(request);
        try {
            // This blocks the calling thread until the response arrives, so it must not run on the
            // Android main thread. On an IOException the method returns null, which callers must
            // check.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

}
