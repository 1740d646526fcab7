/*
 * Singleton for shared requests; uploadNewImage sends an image as a multipart POST via
 * OkHttpUtils. It turns the JSON text in otherData into form fields, attaches the file at
 * photoPath as photoFile, posts to baseUrl, and reports through UploadImageCallback. uploadSucc is
 * called when responseCode is 100000; otherwise uploadFail gets a map holding responseCode and
 * message.
 */
package com.nortalor.http;

import com.alibaba.fastjson.JSON;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 公共接口
 */
public class CommonAPI {
    /**
     * The same success code that RespModel names for the backend envelope.
     */
    private static final String SUCCESS_CODE = "100000";
    private static final CommonAPI INSTANCE = new CommonAPI();

    public interface UploadImageCallback {
        void uploadSucc(ImageUploadResp resp);

        void uploadFail(Map<String, String> errorMsg);
    }

    public static CommonAPI shared() {
        return INSTANCE;
    }

    /**
     * 图片以 multipart 上传到 baseUrl：otherData 的字段作为表单字段，图片为 photoFile
     */
    public void uploadNewImage(UploadImageParam param, UploadImageCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Object> otherData = JSON.parseObject(param.getOtherData());
        for (Map.Entry<String, Object> e : otherData.entrySet()) {
            // A null value becomes an empty field rather than the word "null"; nested objects go
            // as their JSON text.
            params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        File file = new File(param.getPhotoPath());
        OkHttpUtils.post()
                .params(params)
                .addFile("photoFile", file.getName(), file)
                .url(param.getBaseUrl())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures report code 9999 with the exception's text, or "null"
                        // when it has none.
                        callback.uploadFail(error("9999", String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ImageUploadResp resp;
                        try {
                            // A body that is not JSON, or not of the expected shape, ends in the
                            // catch with code 9999.
                            resp = JSON.parseObject(response, ImageUploadResp.class);
                        } catch (Exception e) {
                            callback.uploadFail(error("9999", "返回数据解析失败"));
                            return;
                        }
                        if (resp != null && SUCCESS_CODE.equals(resp.getResponseCode())) {
                            callback.uploadSucc(resp);
                        } else {
                            // A null parse result gives 9999 and a fixed message; otherwise the
                            // server's own code and message pass through.
                            callback.uploadFail(error(resp == null ? "9999" : resp.getResponseCode(),
                                    resp == null ? "返回数据为空" : resp.getMessage()));
                        }
                    }
                });
    }

    /**
     * Uses the same responseCode and message keys as the server envelope, so callers read local
     * and server failures alike.
     */
    private static Map<String, String> error(String code, String message) {
        Map<String, String> map = new HashMap<>();
        map.put("responseCode", code);
        map.put("message", message);
        return map;
    }
}
