/*
 * Plain Serializable bean holding card and order data: card number, info, type, name, area code
 * and two password strings, plus order amount, order total and order count, each with a getter and
 * setter that store values without checks.
 */
package com.nortalor.entity;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or removing
 * fields makes earlier serialized forms fail to read.
 */
public class ICcardBean implements Serializable {
    private String cardNo;
    private String cardInfo;
    private String operationFlag;
    private String cardType;
    private String cardName;
    /**
     * Amount and total are doubles, so an unset value reads as 0.0 rather than null, and sums
     * follow binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double orderAmount;
    private String areaCode;
    private double orderTotal;
    /**
     * An unset count reads as 0, the same as an explicit zero.
     */
    private int orderCnt;
    private String cardPwd;
    private String cardPwdStr;

    public int getOrderCnt() {
        return orderCnt;
    }

    public void setOrderCnt(int orderCnt) {
        this.orderCnt = orderCnt;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getOperationFlag() {
        return operationFlag;
    }

    public void setOperationFlag(String operationFlag) {
        this.operationFlag = operationFlag;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public double getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(double orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getCardPwd() {
        return cardPwd;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    public String getCardPwdStr() {
        return cardPwdStr;
    }

    public void setCardPwdStr(String cardPwdStr) {
        this.cardPwdStr = cardPwdStr;
    }
}
