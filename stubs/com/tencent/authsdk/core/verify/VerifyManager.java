// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): asks for the actions the user is to do (mouth 1, blink 2), on the main thread.
package com.tencent.authsdk.core.verify;

import android.os.Handler;
import android.os.Looper;

public class VerifyManager {
    private static final VerifyManager INSTANCE = new VerifyManager();

    public interface Callback {
        void onActionSequence(int[] sequence);
    }

    public static VerifyManager getInstance() {
        return INSTANCE;
    }

    public void request(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onActionSequence(new int[]{1, 2}));
    }
}
