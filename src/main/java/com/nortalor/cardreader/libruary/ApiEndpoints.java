/*
 * Holds the card server's root address and one fixed relative path per server call: password, area
 * data, read card, write card and card making.
 */
package com.nortalor.cardreader.libruary;

/**
 * API路径配置
 */
public class ApiEndpoints {
    /**
     * 动态baseUrl，可在运行时修改
     */
    public static String baseUrl = "https://cardserver.example/cardserverweb/";

    // Endpoint paths

    /**
     * 获取密码
     */
    public static String getPasswordPath() {
        return "dll/api/getPassord";
    }

    /**
     * 获取区域数据
     */
    public static String getAreaDataPath() {
        return "dll/api/getAreaData";
    }

    /**
     * 读卡上传服务器
     */
    public static String getReadCardPath() {
        return "dll/api/readCard";
    }

    /**
     * 写卡上传服务器
     */
    public static String getWriteCardPath() {
        return "dll/api/writeCard";
    }

    /**
     * 制卡请求
     */
    public static String getMakeCardPath() {
        return "dll/api/makeCard";
    }
}
