// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the base of its screens.
// When the last of its screens closes while the verification still waits, the verification has failed.
package com.tencent.authsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.authsdk.AuthSDKApi;

public class BaseActivity extends Activity {
    private static int openScreens;
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        openScreens++;
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setBackVisible(boolean visible) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (--openScreens == 0) {
            AuthSDKApi.finish(false, null);
        }
    }
}
