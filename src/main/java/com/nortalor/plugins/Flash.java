/*
 * Switches the device flashlight through FlashUtils. start opens it only while CAMERA permission
 * is held; otherwise it requests the permission and runs start again once every result is granted.
 * stop closes it, and onDestroy closes it with a true flag and drops the stored callback.
 */
package com.nortalor.plugins;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.nortalor.utils.FlashUtils;
import com.nortalor.utils.PluginTools;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova 插件
 *
 */
public class Flash extends CordovaPlugin {
    /**
     * Request code for the CAMERA permission, despite the name.
     */
    private final int CODE_REQUEST_STORAGE = 1000;
    private CallbackContext callbackContext;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        PluginTools.savePluginInfo(this,getServiceName(), args.toString());
        Log.e("flash",""+action);
        // The latest call's callback replaces any earlier one.
        this.callbackContext =callbackContext;
        if(action.equals("start")){
            start();
            return true;
        } else if(action.equals("stop")) {
            stop();
            return true;
        }
        // Other actions return false.
        return false;
    }

    private void start() {
        // Without permission, nothing is sent now; the reply comes from the retried start after a
        // grant.
        if (ContextCompat.checkSelfPermission(cordova.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissioin();
            Log.e("permission","need");
            return;
        }
        FlashUtils.open(cordova.getContext());
        callbackContext.success();
    }

    private void requestPermissioin() {
         cordova.requestPermissions(this,CODE_REQUEST_STORAGE,new String[]{Manifest.permission.CAMERA});
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Any denial leaves auth false, and then no callback is sent at all. An empty result array
        // keeps auth true, so start runs and checks again.
        boolean auth = true;
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                auth = false;
            }
        }
        if (auth) {
            start();
        }
    }

    private void stop() {
        FlashUtils.close(cordova.getContext(),false);
        callbackContext.success();
    }

    @Override
    public void onDestroy() {
        // Drops the callback before closing, so nothing is sent during teardown.
        callbackContext =null;
        FlashUtils.close(cordova.getContext(),true);
        super.onDestroy();
    }
}
