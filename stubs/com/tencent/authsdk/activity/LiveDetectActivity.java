// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the screen that checks
// the recorded video with the identity cloud, which is not here.
package com.tencent.authsdk.activity;

public class LiveDetectActivity extends BaseActivity {
}
