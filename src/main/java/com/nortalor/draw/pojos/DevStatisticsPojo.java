/*
 * Carries one statistics row, a device type code, its description and a count, stored and returned
 * by plain setters and getters.
 */
package com.nortalor.draw.pojos;

public class DevStatisticsPojo {

    /**
     * 设备类型
     */
    private String deviceType;
    /**
     * 设备名称
     */
    private String deviceTypeDesc;
    /**
     * 统计值
     */
    private int count;

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDeviceTypeDesc(String deviceTypeDesc) {
        this.deviceTypeDesc = deviceTypeDesc;
    }

    /**
     * Primitive int, so a row whose count was never set reads 0.
     */
    public int getCount() {
        return count;
    }

    public String getDeviceTypeDesc() {
        return deviceTypeDesc;
    }
}
