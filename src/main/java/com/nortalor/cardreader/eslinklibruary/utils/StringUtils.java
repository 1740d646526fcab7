/*
 * Null-tolerant string helpers: trimming with a fallback, blank checks, number parsing and
 * formatting that fall back to zero, and URL query parsing into an ordered map.
 */
package com.nortalor.cardreader.eslinklibruary.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @describe 字符串相关的工具方法
 */
public class StringUtils {

    /**
     * @describe 过滤空字符串，若为空或空串，则返回空字符串
     */
    public static String trimNull(String string) {
        return trimNull(string, "");
    }

    /**
     * Only null or an empty string returns alt. A whitespace-only string is not replaced by alt
     * but trimmed.
     */
    public static String trimNull(String string, String alt) {
        if (TextUtils.isEmpty(string)) {
            return alt;
        }
        return string.trim();
    }

    /**
     * @describe 判断是否为空
     */
    public static boolean isEmpty(String str) {
        // Unlike trimNull, this treats whitespace-only text as empty.
        return (str == null || str.trim().isEmpty());
    }

    /**
     * @describe 获取整数的字符串
     */
    public static String getIntStr(String str) {
        // Cuts at the first dot, so "12.50" gives "12". A string without a dot is returned as is,
        // and null throws.
        int dotIndex = str.indexOf(".");
        return dotIndex > -1 ? str.substring(0, dotIndex) : str;
    }

    /**
     * @describe 格式化为两位小数
     */
    public static String formatDot2(String num) {
        double d;
        try {
            // Unparseable text is formatted as zero, giving "0.00". Null is not caught here and
            // throws NullPointerException. String.format uses the default locale, so the separator
            // may be a comma.
            d = Double.parseDouble(num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            d = 0;
        }
        return String.format("%.2f", d).toString();
    }

    public static int safeValueOf(String str, int Radix) {
        int value;
        if (TextUtils.isEmpty(str)) {
            value = 0;
        } else {
            try {
                // For example ("1A", 16) gives 26, while null, empty or invalid text gives 0.
                value = Integer.valueOf(str, Radix);
            } catch (NumberFormatException e) {
                value = 0;
                e.printStackTrace();
            }
        }
        return value;
    }



    /**
     * @param url URL 请求地址
     * @return Map 请求参数
     * @describe 解析 URL 请求地址的请求参数
     */
    public static Map<String, String> getParams(String url) {
        Map<String, String> map = null;
        try {
            URL url1 = new URL(url);
            String query = url1.getQuery();
            // 判断字符串是否有值
            if (query == null || query.length() <= 0) {
                return null;
            }
            // 存放参数的集合
            map = new LinkedHashMap<String, String>();
            // 按 & 拆分参数
            String[] split = query.split("&");
            // Only pairs with text on both sides of the first '=' are kept, so "a=1&b=&c&=2"
            // yields just a=1, and "a=b=c" maps a to "b=c". A repeated key keeps its last value. A
            // malformed URL, or one without a query, returns null.
            for (String s : split) {
                int index = s.indexOf("=");
                // 判断=号是否在参数中间
                if (index > 0 && index < s.length() - 1) {
                    String key = URLDecoder.decode(s.substring(0, index), "UTF-8");
                    String value = URLDecoder.decode(s.substring(index + 1), "UTF-8");
                    map.put(key, value);
                }
            }
            return map;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return map;
    }

}
