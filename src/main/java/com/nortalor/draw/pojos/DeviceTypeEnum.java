/*
 * Lists device types with a code and a display name, and resolves a constant from either; a lookup
 * that finds nothing yields UNKNOWN rather than null.
 */
package com.nortalor.draw.pojos;

public enum DeviceTypeEnum {
    PIPELINE("0","燃气管道"),
    VALVE("1","阀门"),
    CONDENSER("2","凝水缸"),
    VOLTAGE("3","调压器"),
    NODE("4","节点"),
    POLARITY("5","极性保护"),
    STORAGESTATION("6","储配站"),
    GATESTATION("7","门站"),
    FLOWMETER("8","流量计"),
    UNKNOWN("-1","未知");

    private String code;
    private String name;

    DeviceTypeEnum(String code,String name){
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches by name; a null or unlisted value falls through to UNKNOWN.
     */
    public static DeviceTypeEnum getDeviceType(String value){
        for(DeviceTypeEnum deviceTypeEnum:DeviceTypeEnum.values()){
            if(deviceTypeEnum.getName().equals(value)){
                return deviceTypeEnum;
            }
        }
        return DeviceTypeEnum.UNKNOWN;
    }

    /**
     * Matches by code, so "8" gives FLOWMETER; "99" finds nothing and "-1" matches UNKNOWN itself,
     * and both return UNKNOWN.
     */
    public static DeviceTypeEnum getDeviceTypeCode(String value){
        for(DeviceTypeEnum deviceTypeEnum:DeviceTypeEnum.values()){
            if(deviceTypeEnum.getCode().equals(value)){
                return deviceTypeEnum;
            }
        }
        return DeviceTypeEnum.UNKNOWN;
    }
}
