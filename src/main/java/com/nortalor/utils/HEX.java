package com.nortalor.utils;

/**
 * 字节与十六进制文本
 */
public class HEX {

    /** 大写十六进制, 每字节两位; null 为空串 */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                hex.append(String.format("%02X", b & 0xff));
            }
        }
        return hex.toString();
    }
}
