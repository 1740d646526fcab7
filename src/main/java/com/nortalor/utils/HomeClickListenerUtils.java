/*
 * Watches for the Home key by registering a receiver for the system close-dialogs broadcast. The
 * supplied callback runs when the broadcast's "reason" extra is "homekey". register and unregister
 * both catch and print any exception, so unregistering twice or without registering first only
 * logs a stack trace.
 */
package com.nortalor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obvito.TLog;

public class HomeClickListenerUtils {
    private Context context;
    private IntentFilter homeFilter;
    private HomeKeyCallback homeKeyCallback;

    public HomeClickListenerUtils(Context context, HomeKeyCallback homeKeyCallback) {
        this.context = context;
        homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.homeKeyCallback = homeKeyCallback;
    }

    public void register() {
        try {
            context.registerReceiver(homeReceiver, homeFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister() {
        try {
            context.unregisterReceiver(homeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any other reason, or a missing one, is ignored.
     */
    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        final String SYS_KEY = "reason";
        final String SYS_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYS_KEY);
                if (reason != null) {
                    // 点击home键
                    if (reason.equals(SYS_HOME_KEY)) {
                        TLog.e("TT", "##################home键监听");
                        if (homeKeyCallback != null)
                            homeKeyCallback.onKeyDown();
                    }
                }
            }
        }
    };

    /**
     * Called from the receiver's onReceive, on the thread that delivers the broadcast.
     */
    public interface HomeKeyCallback {
        public void onKeyDown();
    }
}
