/*
 * Runs as a Cordova plugin whose one action, "getRealPath", turns a list of path or URI strings
 * into file paths. A string naming an existing file is returned unchanged. Any other string is
 * resolved as a URI through FileUtils.getRealPath and then compressed, unless the resolved path
 * already contains "compressCache". The paths go back in input order as one JSON array string. An
 * exception inside execute becomes an error JSON string holding errorCode, success false and
 * errorMsg.
 */
package com.nortalor.plugins;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.nortalor.base.BaseApplication;
import com.nortalor.base.Constant;
import com.nortalor.utils.FileUtils;
import com.nortalor.utils.PluginTools;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class resolves the real file paths of the given uris
 */
public class GetRealPathPlugin extends CordovaPlugin {
    /**
     * Keys of the error JSON built by packError.
     */
    private static String ERROR_CODE_LABEL = "errorCode";
    private static String ERROR_MSG_LABEL = "errorMsg";
    private static String SUCCESS_FLAG_MSG = "success";
    private CallbackContext callbackContext;


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        PluginTools.savePluginInfo(this, getServiceName(), args.toString());
        Log.e("execute", "action--" + action + "   args  " + args.toString());
        this.callbackContext = callbackContext;
        try {
            if ("getRealPath".equals(action)) {
                return this.getRealPaths(args, callbackContext);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            callbackContext.error(packError(ex.getLocalizedMessage()));
        }
        // Reached for unknown actions and after a caught exception; CordovaPlugin.execute returns
        // false.
        return super.execute(action, args, callbackContext);
    }


    private String packError(String msg) {
        Map<String, Object> errorInfo = new HashMap<>();
        errorInfo.put(ERROR_CODE_LABEL, Constant.ERROR_CODE);
        errorInfo.put(SUCCESS_FLAG_MSG, false);
        errorInfo.put(ERROR_MSG_LABEL, msg);
        return JSON.toJSONString(errorInfo);
    }

    public boolean getRealPaths(JSONArray args, CallbackContext callbackContext) throws JSONException {

        // A missing first argument or "uriList" key throws, and execute turns that into a
        // packError result.
        JSONArray uris = args.optJSONObject(0).getJSONArray("uriList");

        Log.d("aaaa", "=============getRealPaths：" + uris.toString());

        List<String> paths = new ArrayList<>();

        //将  String 转为 Uri
        if (uris != null && uris.length() > 0) {

            String realPath = "";
            for (int i = 0; i < uris.length(); i++) {
                //图片原地址uri
                String photoPath = StringUtils.trimNull((String) uris.get(i), "");
                File file = new File(photoPath);
                // Strings that are not existing file paths are treated as content or file URIs.
                if (!file.exists()) {
                    realPath = FileUtils.getRealPath(cordova.getActivity(), Uri.parse(photoPath));
                    file = new File(realPath);
                    // Paths already inside compressCache are kept, so a file is not compressed
                    // twice; if compression fails, the resolved uncompressed path is kept.
                    if (realPath.indexOf("compressCache") == -1) {
                        try {
                            File realPathFile = FileUtils.compress(file, BaseApplication.getInstance().getBaseContext());
                            realPath = realPathFile.getPath();
                            Log.d("aaaa", "=============getRealPaths-==1===realPath：" + realPath);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    realPath = photoPath;
                    Log.d("aaaa", "=============getRealPaths-==2===realPath：" + realPath);
                }
                // Exactly one entry per input, so output index i matches input index i.
                paths.add(realPath);
            }
        }
        // Sent as a serialized string, not as a JSON array object.
        callbackContext.success(com.alibaba.fastjson.JSONArray.toJSONString(paths));
        return true;
    }
}
