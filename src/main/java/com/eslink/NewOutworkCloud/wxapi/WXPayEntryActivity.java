/*
 * Receives payment results from WeChat through the WeChat Open SDK, hands them to the callback
 * registered on BaseApplication, then closes. The SDK handler is built in onCreate and reused for
 * later intents.
 */
package com.eslink.NewOutworkCloud.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nortalor.base.BaseApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页: 微信把支付结果交给这里, 再转给 BaseApplication 的 WXPayCallback
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the STATE preferences and is null if none was stored.
        String appId = getSharedPreferences("STATE", Context.MODE_PRIVATE).getString("appId", null);
        api = WXAPIFactory.createWXAPI(this, appId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the existing activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        BaseApplication.WXPayCallback callback = BaseApplication.getInstance().getWxPayCallback();
        if (callback != null) {
            callback.wxpayCallback(resp);
        }
        // Finishes even when no callback is registered, in which case the result is dropped.
        finish();
    }
}
