/*
 * Wraps android.util.Log with one method per level. Each method writes only while the static
 * CustomCameraAgent.isShowLog flag is true. The flag is read on every call, so changing it affects
 * the next message.
 */
package com.ralvira.camera.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ralvira.camera.CustomCameraAgent;

/**
 * 输出日志管理
 */
public class Logger {

    /**
     * 输出Debug日志
     */
    public static void debug(String tag, String msg) {
        // When the flag is false, the message is dropped rather than kept for later.
        if(CustomCameraAgent.isShowLog) {
            // A null or empty tag falls back to "com.ralvira.camera".
            Log.d(TextUtils.isEmpty(tag) ? "com.ralvira.camera" : tag, msg);
        }
    }

    /**
     * 输出Info日志
     */
    public static void info(String tag, String msg) {
        if(CustomCameraAgent.isShowLog) {
            // Uses the same empty-tag fallback as debug.
            Log.i(TextUtils.isEmpty(tag) ? "com.ralvira.camera" : tag, msg);
        }
    }

    /**
     * 输出Warning日志
     */
    public static void warning(String tag, String msg) {
        if(CustomCameraAgent.isShowLog) {
            Log.w(TextUtils.isEmpty(tag) ? "com.ralvira.camera" : tag,  msg);
        }
    }

    /**
     * 输出Error日志
     */
    public static void error(String tag, String msg) {
        // Error messages are dropped too when logging is off.
        if(CustomCameraAgent.isShowLog) {
            Log.e(TextUtils.isEmpty(tag) ? "com.ralvira.camera" : tag,  msg);
        }
    }
}
