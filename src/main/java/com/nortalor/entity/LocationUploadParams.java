/*
 * Carries the settings for periodic location reporting: the account to report for, the server base
 * address and the interval in seconds. It is Serializable, so a whole instance can go into a
 * Bundle.
 */
package com.nortalor.entity;

import java.io.Serializable;

/**
 * 位置上报参数
 */
public class LocationUploadParams implements Serializable {
    /** 默认上报间隔（秒） */
    public static final int DEFAULT_LOCATION_INTERVAL = 60;

    private String accountNo;
    private String accountType;
    private String baseUrl;
    /**
     * Stays 60 seconds if the setter is never called.
     */
    private int locationInterval = DEFAULT_LOCATION_INTERVAL;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getLocationInterval() {
        return locationInterval;
    }

    /**
     * No range check: zero or negative values are stored as given.
     */
    public void setLocationInterval(int locationInterval) {
        this.locationInterval = locationInterval;
    }
}
