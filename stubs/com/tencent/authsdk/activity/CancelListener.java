// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): cancelling the loading dialog leaves the screen.
package com.tencent.authsdk.activity;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    private final ActionRecordActivity activity;

    CancelListener(ActionRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
