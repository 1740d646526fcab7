/*
 * Routes a Cordova "printing" call to one of several printer helpers, chosen by the prnDeviceType
 * field of the first element in the JSON array of arguments. execute records the callback, type
 * and raw arguments, and on Android 6 and later asks for location permissions first. startSearch
 * then picks the helper, either at once or from onRequestPermissionResult after the permissions
 * are granted. Each helper keeps its own static isPrinting flag, checked before a new helper is
 * built, and receives the callback and raw arguments to finish the job. onDestroy closes the HPRT
 * port and releases the last HnsPrinterUtil.
 */
package com.nortalor.plugins;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.utils.HYPrintUtil;
import com.nortalor.utils.HnsPrinterUtil;
import com.nortalor.utils.PluginTools;
import com.nortalor.utils.SpiritPrinterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONException;

public class HYPriterPlugin extends CordovaPlugin {
    private static final String TAG = HYPriterPlugin.class.getSimpleName();

    /**
     * Callback of the latest call. Every call replaces it, even one that a helper then refuses
     * because it is already printing.
     */
    public static CallbackContext cbCtx = null;

    public int REQUEST_CODE = 128; // CordovaPlugin.onRequestPermissionsResult method

    /**
     * Set by the first HME300 job and kept afterwards; while it is set, execute and onDestroy
     * close the HPRT port.
     */
    private static HPRTPrinterHelper mHPRTPrinter = null;

    private static SpiritPrinterUtil spiritPrinterUtil;

    private static HnsPrinterUtil hnsPrintUtil;

    /**
     * 打印请求数据
     */
    private String printArgs;

    /**
     * Kept in a field because startSearch may run later from onRequestPermissionResult.
     */
    private static String printType;

    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        PluginTools.savePluginInfo(this, this.getServiceName(), args);
        boolean ret = false;
        if ("printing".equalsIgnoreCase(action)) {
            cbCtx = callbackContext;
            printArgs = args;
            Log.e("HYPriterPlugin","printArgs"+printArgs);
            JSONArray array = JSON.parseArray(printArgs);
            JSONObject object = array.getJSONObject(0);
            // The default stands only when the first element is null. An element without
            // prnDeviceType yields null here, which startSearch rejects as unsupported.
            printType = "HME300";
            if(object!=null){
                printType = object.getString("prnDeviceType");
            }

            if("HME300".equals(printType)){
                try {
                    // 先关闭端口
                    if(mHPRTPrinter != null){
                        HPRTPrinterHelper.PortClose();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermisssion()) {
                    requestPermissions(REQUEST_CODE);
                }else{
                    startSearch();
                }
            } else {
                startSearch();
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Example: prnDeviceType "XPRINTER-XP-P200" takes the same path as "HNS001" but passes
     * "printer" instead of "SP200" as the device name.
     */
    private void startSearch() {

        if("HME300".equals(printType)){
            hyStartSearch();
        }else if("HNS001".equals(printType)){
            hnsStartSearch("SP200");
        }else if("SPIRIT".equals(printType)){
            spiritStartSearch();
        }else if("XPRINTER-XP-P200".equals(printType)){
            hnsStartSearch("printer");
        }else {
            cbCtx.error("未接入该打印机协议,请与管理员确认");
        }
    }

    @Override
    public void requestPermissions(int requestCode) {
        // Only location permissions are requested here. The requestCode argument is ignored in
        // favour of REQUEST_CODE.
        ArrayList<String> permissionsToRequire = new ArrayList<String>();
        if (!cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionsToRequire.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsToRequire.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        String[] _permissionsToRequire = new String[permissionsToRequire.size()];
        _permissionsToRequire = permissionsToRequire.toArray(_permissionsToRequire);
        cordova.requestPermissions(this, REQUEST_CODE, _permissionsToRequire);
    }

    @Override
    public boolean hasPermisssion() {
        return cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)&&
                cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 处理权限请求的响应
     *
     * @param requestCode The code to get request action
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        if(cbCtx!=null && requestCode == REQUEST_CODE) {
            // Any denial ends the job with an error. An empty results array still leads to
            // startSearch.
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    LOG.i("requestPermission", "---请求权限失败==");
                    errorCallback("定位权限没开启,无法使用蓝牙");
                    return;
                }
            }
            Log.e("aaaa","===========onRequestPermissionResult========startSearch()=========================");
            startSearch();
        }
    }

    public void errorCallback(String errMsg) {
        cbCtx.error(errMsg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();  // Always call the superclass
        try {
            if(mHPRTPrinter != null){
                HPRTPrinterHelper.PortClose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(hnsPrintUtil != null){
            hnsPrintUtil.releasePrinter();
        }
    }

    private void hyStartSearch() {
        if(HYPrintUtil.isPrinting) {
            cbCtx.error("正在打印...");
        } else {
            try {
                // initSetting runs before the HPRT helper is created and the search starts. An
                // exception anywhere clears HYPrintUtil.isPrinting and reports a generic error on
                // cbCtx.
                HYPrintUtil hyPrintUtil = new HYPrintUtil(cordova,cbCtx,printArgs);
                hyPrintUtil.initSetting();
                mHPRTPrinter = new HPRTPrinterHelper(cordova.getActivity().getApplicationContext(), "HM-E300");
                hyPrintUtil.startSearch();
            } catch (Exception e) {
                e.printStackTrace();
                HYPrintUtil.isPrinting = false;
                this.errorCallback("调用出错");
            }
        }
    }

    private void hnsStartSearch(String deviceName) {
        if(HnsPrinterUtil.isPrinting) {
            cbCtx.error("正在打印...");
        } else {
            try {
                // Stored in the static field so onDestroy can release the most recent helper.
                hnsPrintUtil = new HnsPrinterUtil(cordova,cbCtx,printArgs);
                hnsPrintUtil.startSearch(deviceName);
            } catch (Exception e) {
                e.printStackTrace();
                HnsPrinterUtil.isPrinting = false;
                this.errorCallback("调用出错");
            }
        }
    }

    /**
     * Builds a JSON string with a boolean result and a message; for example, setRet(false, "x")
     * gives an object with result false and message "x".
     */
    private String setRet(boolean result, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        map.put("message", msg);
        return JSON.toJSONString(map);
    }

    private void spiritStartSearch() {
        if(SpiritPrinterUtil.isPrinting) {
            cbCtx.error("正在打印...");
        } else {
            try {
                spiritPrinterUtil = new SpiritPrinterUtil(cordova,cbCtx,printArgs);
                spiritPrinterUtil.startSearch();
            } catch (Exception e) {
                e.printStackTrace();
                SpiritPrinterUtil.isPrinting = false;
                this.errorCallback("调用出错");
            }
        }
    }
}
