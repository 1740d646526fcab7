/*
 * The outer class has no fields; each device of a valve's or regulator's control range is a nested
 * ResultBean, a plain bean with a getter and setter per field so a JSON mapper can fill it by
 * property name.
 */
package com.nortalor.draw.pojos;

/**
 * The devices bound to a valve or regulator (its control range).
 */
public class ControlDevices {

    /**
     * Static, so a mapper can create it without an outer instance.
     */
    public static class ResultBean {
        private String deviceName;
        private String address;
        private String id;
        private String deviceType;
        private String deviceCode;

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }
    }
}
