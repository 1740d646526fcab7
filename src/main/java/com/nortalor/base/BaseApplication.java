/*
 * A process-wide holder that the app's other code reaches through getInstance(): onCreate
 * publishes the instance and starts the SDK, after which callers share one plugin record list, one
 * key-to-activity map and one pay callback.
 */
package com.nortalor.base;

import android.app.Activity;
import android.app.Application;

import com.nortalor.entity.CordovaPluginInfoBean;
import com.nortalor.utils.SdkTools;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：保存插件调用记录、打开的页面和微信支付回调
 */
public class BaseApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance() called earlier returns null.
     */
    private static BaseApplication instance;
    private final List<CordovaPluginInfoBean> pluginList = new ArrayList<>();
    /**
     * One activity per key: adding under an existing key replaces the old entry, and getActFromMap
     * returns null for a key never added or already removed.
     */
    private final Map<String, Activity> actMap = new HashMap<>();
    /**
     * Only one callback is kept; each set replaces the previous one.
     */
    private WXPayCallback wxPayCallback;

    public interface WXPayCallback {
        void wxpayCallback(BaseResp resp);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SdkTools.initSdk(this);
    }

    public void addPluginToList(CordovaPluginInfoBean bean) {
        pluginList.add(bean);
    }

    public void addActToMap(String key, Activity activity) {
        actMap.put(key, activity);
    }

    public void delActFromMap(String key) {
        actMap.remove(key);
    }

    public Activity getActFromMap(String key) {
        return actMap.get(key);
    }

    public void setWxPayCallback(WXPayCallback callback) {
        this.wxPayCallback = callback;
    }

    public WXPayCallback getWxPayCallback() {
        return wxPayCallback;
    }
}
