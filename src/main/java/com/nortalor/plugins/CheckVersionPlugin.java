/*
 * Serves two JS actions. checkVersion merges a JSON params string with url and method into a
 * string map, hands it to AppUtils.checkVersion, and reports success as soon as that call returns.
 * getVersion answers with the app's versionName from the PackageManager.
 */
package com.nortalor.plugins;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.nortalor.utils.AppUtils;
import com.nortalor.utils.PluginTools;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionPlugin extends CordovaPlugin {

    private CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        PluginTools.savePluginInfo(this,getServiceName(), args.toString());
        this.callbackContext = callbackContext;

        if ("checkVersion".equals(action)) {
            return doCheckVersion(args,callbackContext);
        } else if ("getVersion".equals(action)) {
            return getVersionName(args,callbackContext);
        }
        // Unknown actions go to the base class.
        return super.execute(action, args, callbackContext);
    }

    private boolean doCheckVersion(JSONArray args,CallbackContext callbackContext) throws JSONException {
        JSONObject options = args.optJSONObject(0);
        // params, method and url must all be present in options; otherwise getString throws a
        // JSONException out of execute.
        String params = StringUtils.trimNull(options.getString("params"),"");
        Map<String,String> paramObj = null;

        try {
            if(!StringUtils.isEmpty(params)){
                // params is a JSON object string such as {"a":"1"}. A parse failure is only
                // printed, and the code continues with an empty map.
                paramObj = JSON.parseObject(params, Map.class);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        if (paramObj == null) {
            paramObj = new HashMap<>();
        }

        String method = StringUtils.trimNull(options.getString("method"),"post");
        String url = StringUtils.trimNull(options.getString("url"),"");

        // Written after parsing, so url and method replace any keys of the same name from params.
        paramObj.put("url",url);
        paramObj.put("method",method);

        //start
        AppUtils.checkVersion(cordova.getActivity(), paramObj);

        //返回
        this.callbackContext.success();
        // Success reports only that the check was started, not its outcome.
        return true;
    }

    private boolean getVersionName(JSONArray args,CallbackContext callbackContext) {
        this.callbackContext.success(getVersionName(cordova.getActivity()));
        return true;
    }

    /**
     * 获取版本名称
     */
    private String getVersionName(final Context context) {
        // If the package lookup fails, this fallback text is sent back as a success value.
        String versionName = "获取版本号失败";
        try {
            versionName = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


}
