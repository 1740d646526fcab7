/*
 * Mutable record describing one step of a card operation: the step name, a success flag, a
 * message, the operation type, card data, a parsed ReadCardInfo, a password and an untyped info
 * payload. toString serialises the whole object to JSON with fastjson. Its output therefore
 * follows the public getters and changes when properties are added.
 */
package com.nortalor.cardreader.libruary.entity;

import com.alibaba.fastjson.JSON;
import com.nortalor.cardreader.libruary.enums.CardOptTypeEnum;

public class StepInfo {
    /**
     * Most fields have package-private access, so classes in this package can set them directly
     * without the setters; only cardOptTypeEnum is private.
     */
    String cardData;

    ReadCardInfo cardInfo;

    private CardOptTypeEnum cardOptTypeEnum;

    /**
     * info is typed Object, so any payload can be attached. Callers must cast it back, and
     * fastjson serialises whatever it holds.
     */
    Object info;

    String message;

    String password;

    String readCardInfo;

    boolean success;

    String step;

    public StepInfo() {
    }

    public StepInfo(String step) {
        this.step = step;
    }

    public String getCardData() {
        return this.cardData;
    }

    public ReadCardInfo getCardInfo() {
        return this.cardInfo;
    }

    public CardOptTypeEnum getCardOptTypeEnum() {
        return this.cardOptTypeEnum;
    }

    public Object getInfo() {
        return this.info;
    }

    public String getMessage() {
        return this.message;
    }

    public String getPassword() {
        return this.password;
    }

    public String getReadCardInfo() {
        return this.readCardInfo;
    }

    public String getStep() {
        return this.step;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setCardData(String cardData) {
        this.cardData = cardData;
    }

    public void setCardInfo(ReadCardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setCardOptTypeEnum(CardOptTypeEnum cardOptTypeEnum) {
        this.cardOptTypeEnum = cardOptTypeEnum;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setReadCardInfo(String readCardInfo) {
        this.readCardInfo = readCardInfo;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
