// Stand-in for the keeplive library (com.fanjun.keeplive, not served): a tap on the keeper's notification.
package com.fanjun.keeplive.config;

import android.content.Context;
import android.content.Intent;

public interface ForegroundNotificationClickListener {
    void foregroundNotificationClick(Context context, Intent intent);
}
