/*
 * Sends debug messages to Android's error-level log, behind one public static switch that any
 * caller can turn off.
 */
package com.nortalor.cardreader.libruary.util;

import android.util.Log;

/**
 * - 类名称
 * 调试日志输出
 */
public class DebugLog {
    //日志输出总开关
    public static boolean enabled = true;

    /**
     * - 方法作用
     * 调试日志输出函数
     */
    public static void log(String tag, String str){
        if (enabled){
            Log.e(tag, str);
        }
    }
}
