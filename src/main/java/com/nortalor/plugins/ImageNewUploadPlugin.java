/*
 * Uploads a local image to a given URL with extra form data and returns the server reply to the
 * web page. The execute method hands the work to the Cordova thread pool and returns at once. The
 * upload method reads the options, resolves the path as a file or a content Uri, and checks it
 * before calling the shared upload API. Errors go back as a JSON string holding an error code, a
 * false success flag and a message.
 */
package com.nortalor.plugins;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nortalor.base.Constant;
import com.nortalor.http.CommonAPI;
import com.nortalor.http.ImageUploadResp;
import com.nortalor.http.UploadImageParam;
import com.nortalor.utils.FileUtils;
import com.nortalor.utils.PluginTools;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageNewUploadPlugin extends CordovaPlugin {
    private static String  ERROR_CODE_LABEL = "errorCode";
    private static String  ERROR_MSG_LABEL = "errorMsg";
    private static String SUCCESS_FLAG_MSG = "success";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        //保存参数
        PluginTools.savePluginInfo(this,getServiceName(),args.toString());
        Log.e("ImageNewUploadPlugin","ImageNewUploadPlugin--------------------"+args);
        // Only uploadImage is handled here; other actions fall through to the base plugin.
        if ("uploadImage".equals(action)) {
            // Runs off the calling thread; the result arrives later through the callback, while
            // execute returns true right away.
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        uploadImage(args,callbackContext);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            return super.execute(action, args, callbackContext);
        }

        return true;
    }

    private boolean uploadImage(JSONArray args,CallbackContext callbackContext) throws JSONException {
        JSONObject options = args.optJSONObject(0);

        boolean delFlag = false;
        String path = "";
        String uploadUrl = "";
        JSONObject otherData = new JSONObject();
        try {
            // delFlag is optional: a missing or non-boolean value leaves it false, so the photo is
            // kept after upload.
            delFlag = options.getBoolean("delFlag");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            path = StringUtils.trimNull(options.getString("photoPath"), "");
            uploadUrl = StringUtils.trimNull(options.getString("uploadUrl"), "");
            otherData = options.getJSONObject("params");
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(packError("解析json异常"));
        }
        // Copied to a final local so the anonymous callback below can read it.
        final boolean tempDelFlag = delFlag;

        // A path that is not an existing file is treated as a Uri and resolved to a real path,
        // which may come back empty.
        File file = new File(path);
        if (!file.exists()) {
            path = FileUtils.getRealPath(cordova.getActivity(), Uri.parse(path));
        }

        // Checks run in order path, params, URL, and only the first failure is reported.
        if (StringUtils.isEmpty(path)) {
            callbackContext.error(packError("对应的文件不存在"));
        } else if (StringUtils.isEmpty(otherData.toString())) {
            callbackContext.error(packError("请求参数为空"));
        } else if (StringUtils.isEmpty(uploadUrl)) {
            callbackContext.error(packError("上传的基础url为空"));
        }else {
            UploadImageParam uploadImageParam = new UploadImageParam();
            uploadImageParam.setOtherData(otherData.toString());
            uploadImageParam.setBaseUrl(uploadUrl);
            uploadImageParam.setPhotoPath(path);
            final String picFilePath = path;
            CommonAPI.shared().uploadNewImage(uploadImageParam, new CommonAPI.UploadImageCallback() {
                @Override
                public void uploadSucc(ImageUploadResp resp) {
                    Map<String, String> result = new HashMap<>();

                    //上传成功后，删除本地图片
                    if (tempDelFlag) {
                        // The local photo is deleted only after a successful upload and only when
                        // delFlag was true.
                        FileUtils.deleteFile(picFilePath);
                    }

                    // The response object is serialized with fastjson and sent as a string.
                    callbackContext.success(JSON.toJSONString(resp));
                }

                @Override
                public void uploadFail(Map<String, String> errorMsg) {
                    // The error map from the API is serialized to JSON and wrapped as the message
                    // of the usual error object.
                    callbackContext.error(packError(JSON.toJSONString(errorMsg)));
                }
            });
        }
        return true;
    }

    private String packError(String msg) {
        Map<String, Object> errorInfo = new HashMap<>();
        // Produces, for example, {"errorCode": Constant.ERROR_CODE, "success": false, "errorMsg":
        // msg} as a JSON string.
        errorInfo.put(ERROR_CODE_LABEL, Constant.ERROR_CODE);
        errorInfo.put(SUCCESS_FLAG_MSG, false);
        errorInfo.put(ERROR_MSG_LABEL, msg);
        return JSON.toJSONString(errorInfo);
    }
}
