/*
 * Starts the point-of-sale SDK with the given context and, once it reports success, reads its
 * device-info JSON into three static fields that any caller can then read. initSdk returns at
 * once, and the fields are filled later inside the success callback, so they are only valid after
 * onInitOk has run.
 */
package com.nortalor.utils;

import android.content.Context;
import android.util.Log;

import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkTools {
    public static final String Tag = "SdkTools";
    /**
     * These fields stay null until onInitOk parses the device info, and they are overwritten each
     * time initialisation succeeds.
     */
    public static String deviceType;
    public static String en;
    public static String mCode;

    public static void  initSdk(Context context){
        WeiposImpl.as().init(context, new Weipos.OnInitListener() {

            @Override
            public void onInitOk() {
                Log.e("aaaa","SdkTools-------------onInitOk--------------");
                //初始化成功后会返回一些设备的相关信息
                String deviceInfo = WeiposImpl.as().getDeviceInfo();
                try {
                    JSONObject jsonObj = new JSONObject(deviceInfo);
                    // optString returns an empty string rather than throwing when a key is
                    // missing, so an absent key leaves that field as "" and the other two are
                    // still read.
                    deviceType = jsonObj.optString("deviceType");
                    en = jsonObj.optString("en");
                    mCode = jsonObj.optString("mCode");
                    Log.e("aaaa","deviceInfo:"+jsonObj.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onError(String message) {
                Log.e("aaaa","SdkTools-------------onError--------------"+message);

            }

            @Override
            public void onDestroy() {
                Log.e("aaaa","SdkTools-------------onDestroy--------------");
            }
        });

    }


}
