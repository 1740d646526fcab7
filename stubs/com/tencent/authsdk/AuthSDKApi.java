// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): opens the action-liveness screen (the app's ActionRecordActivity) and, when the verification's screens
// have closed without a result, answers the identity callback with a failure.
package com.tencent.authsdk;

import android.app.Activity;
import android.content.Intent;

import com.tencent.authsdk.activity.ActionRecordActivity;
import com.tencent.authsdk.callback.IdentityCallback;

public class AuthSDKApi {
    private static IdentityCallback callback;

    public static void startMainPage(Activity activity, AuthConfig config, IdentityCallback identityCallback) {
        callback = identityCallback;
        activity.runOnUiThread(() -> activity.startActivity(new Intent(activity, ActionRecordActivity.class)
                .putExtra("biz_token", config.bizToken)));
    }

    /** The verification ended: the callback gets the result once. */
    public static void finish(boolean success, IDCardInfo info) {
        IdentityCallback pending = callback;
        callback = null;
        if (pending != null) {
            Intent data = new Intent().putExtra("extra_identity_status", success);
            if (info != null) {
                data.putExtra("extra_idcard_info", info);
            }
            pending.onIdentityResult(data);
        }
    }
}
