// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the verification's answer.
package com.tencent.authsdk.callback;

import android.content.Intent;

public interface IdentityCallback {
    void onIdentityResult(Intent data);
}
