/*
 * Mutable bean for values taken from a read card: the raw card data, the card number and three
 * order values, all as strings. toString joins them into one readable line for logging.
 */
package com.nortalor.cardreader.libruary.entity;

public class ReadCardInfo {
    private String cardData;
    private String cardNo;
    private String orderAmount;
    private String orderCnt;
    private String orderTotal;

    public String getCardData() {
        return this.cardData;
    }

    public String getCardNo() {
        return this.cardNo;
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

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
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

    /**
     * Fields print in a fixed order (orderAmount, orderCnt, cardNo, orderTotal, cardData) that
     * differs from their declaration order. StringBuilder.append writes a null field as the text
     * "null", so with only cardNo "123" set the output includes "cardNo: 123" and
     * "orderTotal:null".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("  orderAmount:");
        builder.append(this.orderAmount);
        builder.append("  orderCnt:");
        builder.append(this.orderCnt);
        builder.append("  cardNo: ");
        builder.append(this.cardNo);
        builder.append("   orderTotal:");
        builder.append(this.orderTotal);
        builder.append(" cardData:");
        builder.append(this.cardData);
        return builder.toString();
    }
}
