// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): the frame over the camera preview; its state picks the colour.
package com.tencent.authsdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class RecordMaskView extends View {
    private static final int[] COLORS = {Color.GRAY, Color.RED, Color.YELLOW, Color.BLUE};

    public RecordMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        setBackgroundColor(COLORS[Math.max(0, Math.min(state, COLORS.length - 1))]);
    }
}
