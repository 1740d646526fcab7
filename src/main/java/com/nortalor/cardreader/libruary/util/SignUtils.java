/*
 * Builds a signature from two identifiers and a password with two rounds of MD5 in lowercase hex.
 * The identifiers are first ordered by hashCode, joined and hashed. They are then put in
 * lexicographic order around that hash, the password is appended, and the whole string is hashed
 * again.
 */
package com.nortalor.cardreader.libruary.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * - 类名称
 * 签名算法
 */
public class SignUtils {
    /**
     * - 方法作用
     * 签名，任一前两个参数为空时返回null
     */
    public static String sign(String villId, String userphone, String pwd) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // Only the first two arguments are checked; pwd may be empty.
        if (villId == null || villId.equals("") || userphone == null || userphone.equals("")) {
            return null;
        }
        String[] arrs = sortPair(villId, userphone);
        StringBuilder sb = new StringBuilder();
        for (String arr : arrs) {
            sb.append(arr);
        }
        String tmp = md5(sb.toString(), "UTF-8");
        // Example: "a" has hash 97 and "b" has 98, so sortPair gives [b, a] and tmp is md5("ba").
        // Sorting gives [a, b], and the result is md5("a" + tmp + "b" + pwd).
        Arrays.sort(arrs);
        sb = new StringBuilder();
        sb.append(arrs[0]);
        sb.append(tmp);
        sb.append(arrs[1]);
        // A null pwd is appended as the text "null".
        sb.append(pwd);
        return md5(sb.toString(), "UTF-8");
    }

    public static String md5(String str, String charset) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] data = messageDigest.digest(str.getBytes(charset));
        return toHex(data);
    }

    private static String toHex(byte[] data) {
        StringBuffer sb = new StringBuffer(50);
        for (int i = 0; i < data.length; ++i) {
            // The mask turns a negative byte into 0 to 255, e.g. -1 becomes "ff". Single-digit
            // values get a leading zero, so 0x0a becomes "0a" and each byte always yields two
            // characters.
            if (Integer.toHexString(0xFF & data[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & data[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & data[i]));
            }
        }
        return sb.toString();
    }

    /**
     * - 方法作用
     * 按hashCode从大到小排序，相等时保持原顺序
     */
    public static String[] sortPair(String str1, String str2) {
        int hashcode1 = str1.hashCode();
        int hashcode2 = str2.hashCode();
        if (hashcode1 > hashcode2) return new String[]{str1, str2};
        else if (hashcode1 < hashcode2) return new String[]{str2, str1};
        else return new String[]{str1, str2};
    }
}
