// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the action prompt, shown for a while, then the listener is told.
package com.tencent.authsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SongTextView extends TextView {
    public interface AnimListener {
        void onAnimEnd();
    }

    private Runnable end;

    public SongTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation(int delay, int step, int duration, AnimListener listener) {
        release();
        end = listener::onAnimEnd;
        postDelayed(end, delay + duration);
    }

    public void release() {
        if (end != null) {
            removeCallbacks(end);
            end = null;
        }
    }
}
