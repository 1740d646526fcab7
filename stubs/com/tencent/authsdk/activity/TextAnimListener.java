// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the action prompt has been shown: the recording of the action starts.
package com.tencent.authsdk.activity;

import com.tencent.authsdk.widget.SongTextView;

class TextAnimListener implements SongTextView.AnimListener {
    private final ActionRecordActivity activity;

    TextAnimListener(ActionRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimEnd() {
        activity.detector.setEnabled(true);
    }
}
