/*
 * A plain bean of the five header values the H5 map page asks for. Each field has a getter and
 * setter, so it serialises to JSON under the keys token, mobile, accountNo, accountType and
 * channelType. These keys match by name the static values held in HttpUtilSetting.
 */
package com.nortalor.draw.pojos;

/**
 * The request header values that the H5 map page asks for.
 */
public class HeaderPojo {
    private String token;
    private String mobile;
    private String accountNo;
    private String accountType;
    private String channelType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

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

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
