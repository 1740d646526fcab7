/*
 * Cordova plugin that lets the web layer switch a foreground service on or off. execute routes the
 * "keepAlive" action to coolMethod, which replies and then calls start or stop; both consult the
 * static running flag on ForegroundService. The intent that start creates lazily is kept in a
 * field, which stop needs. onDestroy stops the service along with the plugin.
 */
package com.nortalor.plugins;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.nortalor.service.ForegroundService;
import com.nortalor.utils.CallbackContextAlive;
import com.nortalor.utils.PluginTools;
import com.obvito.TLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class KeepAlive extends CordovaPlugin {
    private final String open = "true";
    private final String close = "false";
    private CallbackContext callbackContext;
    private Intent mForegroundService;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        PluginTools.savePluginInfo(this, this.getServiceName(), args.toString());
        Gson g = new Gson();
        Log.e("keep", g.toJson(args));

        if (action.equals("keepAlive")) {
            String message = args.getString(0);
            this.coolMethod(message, callbackContext);
            return true;
        }
        return false;
    }

    /**
     * The argument is matched case-insensitively, so "True" starts and "FALSE" stops; any other
     * text gets no reply. Success is sent before the service call, so it confirms the command, not
     * the service state.
     */
    private void coolMethod(String message, CallbackContext callbackContext) {
        if (CallbackContextAlive.checkAlive(callbackContext)) {
            Map<String, Object> param = new HashMap<>();
            if ((open).equals(message.toLowerCase())) {
                param.put("success", true);
                callbackContext.success(message);
                start();
            } else if ((close).equals(message.toLowerCase())) {
                param.put("success", true);
                callbackContext.success(message);
                stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        stop();
        super.onDestroy();
    }

    /**
     * From Android 8 (API 26) startForegroundService is used; older versions use startService.
     */
    private void start() {
        if (!ForegroundService.foregroundServiceIsRunning) {
            if (mForegroundService == null) {
                mForegroundService = new Intent(cordova.getContext(), ForegroundService.class);
            }
            if (mForegroundService != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    cordova.getContext().startForegroundService(mForegroundService);
                } else {
                    cordova.getContext().startService(mForegroundService);
                }
                TLog.e("服务运行", "true");
            }
        }
    }

    /**
     * Stops only when the flag is set and this instance has built the intent; exceptions are just
     * printed.
     */
    private void stop() {
        try {
            if (ForegroundService.foregroundServiceIsRunning) {
                if (mForegroundService != null) {
                    cordova.getContext().stopService(mForegroundService);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
