/*
 * Opens the zxing CaptureActivity for the "scan" action and returns the scanned text to
 * JavaScript. execute stores the callback in a field, getQRcode starts the activity for a result,
 * and Cordova later calls onActivityResult, which answers the saved callback.
 */
package com.nortalor.plugins;

import android.content.Intent;
import android.util.Log;

import com.nortalor.utils.PluginTools;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 二维码扫描 Cordova插件
 */
public class QRcodePlugin extends CordovaPlugin {
    private String TAG = "QRcodePlugin";

    private CallbackContext callbackContext; //请求的回调
    /**
     * The code passed to startActivityForResult for the scan screen.
     */
    private int requestCode = 10001;

    private boolean getQRcode(JSONArray args, CallbackContext callbackContext) {
        Log.e(TAG, "getQRcode");

        Intent intent = new Intent(this.cordova.getActivity(), CaptureActivity.class);
        // Passing this plugin makes Cordova deliver the scanner's result to this plugin's
        // onActivityResult.
        cordova.startActivityForResult(this, intent, requestCode);
        return true;
    }

    public boolean execute(final String action, final JSONArray args,
                           final CallbackContext callbackContext) throws JSONException {
        //保存插件信息
        PluginTools.savePluginInfo(this, getServiceName(), args.toString());

        this.callbackContext = callbackContext;
        if ("scan".equals(action)) {
            return getQRcode(args, callbackContext);
        }

        return super.execute(action, args, callbackContext);
    }

    //处理返回的二维码
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent means the scanner closed without a result; that case is still reported as
        // success, with a fixed message instead of scanned text.
        if (intent != null) {
            String s = intent.getStringExtra("result_string");
            callbackContext.success(s);
            return;
        }
        callbackContext.success("用户手动返回");
    }
}
