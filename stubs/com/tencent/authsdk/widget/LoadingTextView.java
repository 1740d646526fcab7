// Stand-in for Tencent's AuthSDK identity service (not served; its cloud is not here): a text that shows it is loading.
package com.tencent.authsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LoadingTextView extends TextView {

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading(long delay, long period) {
        setText("正在检测…");
    }
}
