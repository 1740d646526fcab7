/*
 * Mutable bean of string inputs for a card-making call: card and customer numbers, a dllType
 * selector, an ext field, and four order values. Every value, including the amount, count and
 * date, is kept as a String and is never parsed or checked here. The code that sets and reads
 * these values is responsible for their format and range.
 */
package com.nortalor.cardreader.libruary.entity;

public class MakeCardParams {
    private String cardNo;//卡号
    private String customeNo;//客户号
    private String dllType;
    private String ext;
    /**
     * Order amount, count, date and total are separate plain strings, and nothing here keeps them
     * consistent with each other.
     */
    private String orderAmount;
    private String orderCnt;
    private String orderDate;
    private String orderTotal;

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

    public String getOrderDate() {
        return this.orderDate;
    }

    public String getOrderTotal() {
        return this.orderTotal;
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

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }
}
