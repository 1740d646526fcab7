/*
 * Mutable bean of string inputs for a card read or write call: area code, card and customer
 * numbers, a dllType selector, an ext field, three order values, price info and servenRPwd. Each
 * field is stored and returned unchanged, with no validation or defaulting. Callers must supply
 * the formats that the consuming code expects.
 */
package com.nortalor.cardreader.libruary.entity;

public class ReadWriteParams {
    private String areaCode;
    private String cardNo;
    private String customeNo;
    private String dllType;
    private String ext;
    /**
     * These order fields match MakeCardParams by name and type, but the two classes share no base
     * type, so values must be copied field by field.
     */
    private String orderAmount;
    private String orderCnt;
    private String orderTotal;
    /**
     * Price info is held as one opaque string, and any internal structure is not parsed here.
     */
    private String priceInfo;
    private String servenRPwd;

    public String getAreaCode() {
        return this.areaCode;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public String getCustomeNo() {
        return this.customeNo;
    }

    public String getDllType() {
        return this.dllType;
    }

    public String getExt() {
        return this.ext;
    }

    public String getOrderAmount() {
        return this.orderAmount;
    }

    public String getOrderCnt() {
        return this.orderCnt;
    }

    public String getOrderTotal() {
        return this.orderTotal;
    }

    public String getPriceInfo() {
        return this.priceInfo;
    }

    public String getServenRPwd() {
        return this.servenRPwd;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCustomeNo(String customeNo) {
        this.customeNo = customeNo;
    }

    public void setDllType(String dllType) {
        this.dllType = dllType;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderCnt(String orderCnt) {
        this.orderCnt = orderCnt;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public void setPriceInfo(String priceInfo) {
        this.priceInfo = priceInfo;
    }

    public void setServenRPwd(String servenRPwd) {
        this.servenRPwd = servenRPwd;
    }
}
