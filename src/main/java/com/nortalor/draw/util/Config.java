/*
 * Holds app-wide settings as static fields of a class that cannot be instantiated: VRS and QX
 * groups, base URLs from EnvTypeEnum, environment names, login values, response keys, error texts,
 * a database name and a current mode that starts as MODE_VRS.
 */
package com.nortalor.draw.util;

import com.nortalor.draw.pojos.EnvTypeEnum;

/**
 * 配置类
 */
public class Config {

    private Config() {
    }

    /**
     * Values for the VRS mode; like most fields here they are non-final statics, so any code can
     * change them at run time.
     */
    public static class VRS {
        public static String USERNAME = "";
        public static String PWD = "";
        public static String MOUNT_POINT = "RTCM32_GGB";
        public static String ADDRESS = "rtk.ntrip.qxwz.com";
        public static int PORT = 8001;
    }

    /**
     * Key, secret and device values for the QX mode.
     */
    public static class QX {
        public static String APP_KEY = "";
        public static String APP_SECRET = "";
        public static String DEVICE_ID = "";
        public static String DEVICE_TYPE = "";
    }

    //测试环境
    public static String TESTING = "testing";
    //生产环境
    public static String PRODUCTION = "production";
    //开发环境
    public static String DEVELOPMENT = "development";


    /**
     * Starts from the PRODUCT constant, while WEB_BASE_URL starts from WEB_TEST, so the two can
     * point at different environments.
     */
    public static String BASE_URL = EnvTypeEnum.PRODUCT.getValue();
    public static String WEB_BASE_URL = EnvTypeEnum.WEB_TEST.getValue();

    /**
     * These download values are final, unlike most fields here, so they cannot be reassigned.
     */
    public static final String APK_FILENAME = "mapping.apk";
    public static final String DOWNLOADURL = "http://download-app.example/appdownload/mapping.apk";
    //登陆名
    public static String NAME = "admin";
    //登陆密码
    public static String PWD = "YOUR_PASSWORD";
    //成功返回码
    public static String SUCCESS = "100000";
    //返回码
    public static String RESPONSECODE = "responseCode";
    //返回数据
    public static String RESULT = "result";
    //失败信息
    public static String ERROR = "error";
    //失败信息
    public static String MESSAGE = "message";
    //通信异常信息
    public static String COMMM_ERR = "系统繁忙，请稍后再试";
    //网络异常信息
    public static String NET_ERR = "网络连接失败，请检查您的网络";
    //数据库名
    public static String DB_NAME = "dot_db";
    //VRS实时站
    public static String MODE_VRS = "vrs";
    //QX静态站
    public static String MODE_QX = "qx";
    //当前模式
    public static String sCurrentMode = MODE_VRS;

    //蓝牙连接状态字段
    public  static  String BLUETOOTH_STATE = "bluetooth_state";
    //设备状态字段
    public  static  String DEVICE_STATE = "device_state";
    //服务状态字段
    public  static  String SERVICE_STATE = "service_state";
    //位置状态字段
    public  static  String LOCATION_STATE = "location_state";
}
