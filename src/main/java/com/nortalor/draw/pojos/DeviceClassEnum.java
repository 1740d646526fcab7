/*
 * Lists device classes, each pairing a numeric-string code with a display name; the codes for
 * PIPELINE, NODE and FLOWMETER equal those in DeviceTypeEnum.
 */
package com.nortalor.draw.pojos;

public enum DeviceClassEnum {
    PIPELINE("0","管道"),
    NODE("4","节点"),
    FLOWMETER("8","流量计"),
    VAVLEWELL("9","阀井"),
    WATERFACTORY("10","水厂"),
    PUMPSTATION("11","泵站"),
    WATERSTATION("12","供水站"),
    WATERMETTER("13","水表"),
    FIREHYDRANT("14","消防栓"),
    WATERVALVE("15","阀门"),
    WATER_SOURCE_AREA("17","水源地");;
    private  String code;
    private  String name;
    DeviceClassEnum(String value,String desc){
        this.code = value;
        this.name = desc;
    }



    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Compares value with each name, not code, in declaration order; returns null on no match or a
     * null value.
     */
    public static DeviceClassEnum getDeviceType(String value){

        for(DeviceClassEnum deviceTypeEnum:DeviceClassEnum.values()){
            if(deviceTypeEnum.getName().equals(value)){
                return deviceTypeEnum;
            }
        }
        return null;
    }
}
