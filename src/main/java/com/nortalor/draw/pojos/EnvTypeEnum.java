/*
 * Holds base addresses for production and test deployments, in a server pair and a WEB_ pair; each
 * value ends with a slash.
 */
package com.nortalor.draw.pojos;

/**
 * @desc 环境枚举
 */
public enum EnvTypeEnum {
    /**
     * 正式服  与  测试服
     */
    PRODUCT("http://gis-server.example/"),
    TEST("http://gis-server-qa.example/"),

    WEB_PRODUCT("http://drawing-mobile.example/html/"),
    WEB_TEST("http://drawing-mobile-qa.example/html/");

    EnvTypeEnum(String value){
        this.value = value;
    }

    public String getValue(){
        return this.value;
    }

    private String value;

}
