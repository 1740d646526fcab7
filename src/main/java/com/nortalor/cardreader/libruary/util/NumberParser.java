/*
 * Parses a string as an int in a given radix and returns 0 instead of failing.
 */
package com.nortalor.cardreader.libruary.util;

import android.text.TextUtils;

/**
 * - 类名称
 * 数字类型解析
 */
public class NumberParser {
    /**
     * - 方法作用
     * 按指定进制解析数字字符串
     * - 使用说明
     * 注意，解析失败将返回0
     */
    public static int parseInt(String hexstr, int type){
        if (!TextUtils.isEmpty(hexstr)) {
            try {
                // For example ("1A", 16) gives 26. Overflow such as ("FFFFFFFF", 16), bad digits
                // or a radix outside 2 to 36 throw NumberFormatException, and the method returns
                // 0, as it does for null or empty input.
                return Integer.valueOf(hexstr, type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
