// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the error dialog: retry starts detection again, exit leaves.
package com.tencent.authsdk.activity;

import com.tencent.authsdk.config.dialog.DialogConfig;

class ErrorDialogConfig extends DialogConfig {
    private final ActionRecordActivity activity;

    ErrorDialogConfig(ActionRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        activity.errorDialog.dismiss();
        activity.detector.resume();
    }

    @Override
    public void onNegative() {
        activity.errorDialog.dismiss();
        activity.finish();
    }
}
