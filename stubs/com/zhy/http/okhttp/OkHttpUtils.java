// Replacement for the okhttputils library (com.zhy.http.okhttp, not served), over okhttp3: the calls the app
// makes (post().params().addFile().url().build().execute(StringCallback)), answered on the main thread.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OkHttpClient client() {
        return CLIENT;
    }
}
