// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the action sequence has come: the loading dialog closes and detection starts.
package com.tencent.authsdk.activity;

import com.tencent.authsdk.core.verify.VerifyManager;

class VerifyCallback implements VerifyManager.Callback {
    private final ActionRecordActivity activity;

    VerifyCallback(ActionRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionSequence(int[] sequence) {
        activity.actionSequence = sequence;
        activity.dismissLoadingDialog();
        activity.detector.setEnabled(true);
    }
}
