// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): what a dialog shows.
package com.tencent.authsdk.config.dialog;

public class DialogConfig {
    public String title;
    public String content;
    public String negativeText;
    public String positiveText;

    public void onPositive() {
    }

    public void onNegative() {
    }
}
