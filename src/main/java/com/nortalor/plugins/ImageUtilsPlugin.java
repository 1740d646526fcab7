/*
 * Offers image helpers to the web page: compressing a photo, deleting a file and checking whether
 * an image exists. The raw argument string is parsed once in execute, and its first object goes to
 * the handler that matches the action. Each handler answers through the stored callback context
 * and returns whether it succeeded. Paths may be plain file paths, and the existence check also
 * accepts Uris that resolve to a file.
 */
package com.nortalor.plugins;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nortalor.base.BaseApplication;
import com.nortalor.utils.FileUtils;
import com.nortalor.utils.PluginTools;
import com.nanchen.compresshelper.CompressHelper;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUtilsPlugin extends CordovaPlugin {
    private CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        //保存参数
        PluginTools.savePluginInfo(this,getServiceName(),rawArgs.toString());
        Log.d("aaaa", "================ImageUtilsPlugin==========" + action + "============");
        Log.d("aaaa", "========args:" + rawArgs);
        JSONObject jsonObject = null;
        if (rawArgs != null) {
            // Arguments arrive as a raw JSON array string; only its first element is used, and a
            // non-object element gives null.
            JSONArray args = new JSONArray(rawArgs);
            jsonObject = args.optJSONObject(0);
        }
        if (jsonObject == null) {
            callbackContext.error("传入数据为空");
            return false;
        }
        // Saved so the helper methods can answer without taking the context as a parameter.
        mCallbackContext = callbackContext;
        if ("imageCompress".equals(action)) {
            return compressImage(jsonObject);
        }else if("imageDelete".equals(action)){
            return deleteImage(jsonObject);
        }else if("imageExist".equals(action)){
            return imageExist(jsonObject);
        }else{
            // Unknown actions are passed to the base plugin with the original raw string.
            return super.execute(action, rawArgs, callbackContext);
        }
    }

    //判断文件是否存在
    private boolean imageExist(JSONObject jsonObject){
        JSONObject respJson = new JSONObject();
        String imgPath = "";
        try {
            // A missing imagePath key is reported as an error; the check below also rejects an
            // empty value.
            imgPath = jsonObject.getString("imagePath");
        } catch (JSONException e) {
            mCallbackContext.error(e.getMessage());
            e.printStackTrace();
            return false;
        }

        if(TextUtils.isEmpty(imgPath)){
            mCallbackContext.error("图片路径为空");
            return false;
        }

        boolean isExist = false;
        File file = new File(imgPath);
        // A path that is not an existing file is tried as a Uri, and the resolved path must itself
        // exist.
        if(!file.exists()){
            //路径可能是Uri
            imgPath = FileUtils.getRealPath(cordova.getActivity(),Uri.parse(imgPath));
            if(!TextUtils.isEmpty(imgPath)){
                File realFile = new File(imgPath);
                if(realFile.exists()){
                    isExist = true;
                }
            }
        }else{
            isExist = true;
        }

        if(isExist){
            try {
                respJson.put("isExist",true);
                respJson.put("desc","图片存在");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            try {
                respJson.put("isExist",false);
                respJson.put("desc","图片不存在");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Existence is always reported through success; only the isExist flag tells whether the
        // image is there.
        mCallbackContext.success(respJson.toString());
        return true;
    }

    //对图片进行压缩操作
    private boolean compressImage(JSONObject jsonObject){
        String imgPath = "";
        Double compressScale = null;
        try {
            imgPath = jsonObject.getString("picUrl");
            // scale is required: getDouble throws when it is missing or not numeric, which ends in
            // an error reply.
            compressScale = jsonObject.getDouble("scale");
        } catch (JSONException e) {
            mCallbackContext.error(e.getMessage());
            e.printStackTrace();
            return false;
        }

        if(TextUtils.isEmpty(imgPath)){
            mCallbackContext.error("图片路径为空");
            return false;
        }

        try {
            //进行真实路径的替换
            imgPath = imgPath.replace("/external_files","/storage/emulated/0");
            //对图片进行压缩操作
            File compressFile = null;
            // A nonzero scale sets JPEG quality to scale times 100, e.g. 0.6 gives 60, within a
            // 1920 by 1920 limit; zero uses the helper's default settings.
            if(compressScale != null && compressScale != 0){
                compressFile = new CompressHelper.Builder(BaseApplication.getInstance())
                        .setMaxHeight(1920)
                        .setMaxWidth(1920)
                        .setQuality((int) (compressScale*100))
                        .build()
                        .compressToFile(new File(imgPath));
            }else{
                compressFile = CompressHelper.getDefault(BaseApplication.getInstance()).compressToFile(new File(imgPath));
            }

            if(compressFile == null){
                mCallbackContext.error("图片压缩失败");
                return false;
            }

            // 删除多余文件
            if(!imgPath.contains("Pictures")){
                FileUtils.deleteFile(imgPath);
            }
            mCallbackContext.success(compressFile.getPath());
            return true;
        } catch (Exception e) {
            mCallbackContext.error(e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    private boolean deleteImage(JSONObject jsonObject){
        String imgPath = "";
        try {
            imgPath = jsonObject.getString("picUrl");
        } catch (JSONException e) {
            mCallbackContext.error(e.getMessage());
            e.printStackTrace();
            return false;
        }

        File file = new File(imgPath);
        // Only an existing regular file is deleted; directories and missing paths both give an
        // error, and Uris are not resolved here.
        if(file.exists() && file.isFile()){
            if(file.delete()){
                mCallbackContext.success("删除图片：" + imgPath + "成功！");
                return true;
            }else{
                mCallbackContext.error("删除图片：" + imgPath + "失败！");
                return false;
            }
        }else{
            mCallbackContext.error("删除图片失败：" + imgPath + "不存在！");
            return false;
        }
    }
}
