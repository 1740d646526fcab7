/*
 * Carries the outcome of one card-reader step: a success flag, a message, an error code, card data
 * as text, an untyped info object, a password and a reverse flag. Its fields are package-visible,
 * and CardreaderUtil reads some of them, such as success and isreverse, directly.
 */
package com.nortalor.cardreader.eslinklibruary;

public class StepInfo {

    String step;
    /**
     * Defaults to false, so a fresh StepInfo reports failure until it is set.
     */
    boolean success;
    String message;
    String errorCode;
    /**
     * getCardType casts this to CardType whenever it is not null.
     */
    Object info;
    String password;
    boolean isreverse;

    public StepInfo(String step) {
        this.step = step;
    }


    public StepInfo() {
    }

    /**
     * readCardAll replaces this with the concatenated data of all successful chunks.
     */
    String CardData;


    public String getCardData() {
        return CardData;
    }

    public void setCardData(String cardData) {
        CardData = cardData;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isIsreverse() {
        return isreverse;
    }

    public void setIsreverse(boolean isreverse) {
        this.isreverse = isreverse;
    }

    @Override
    public String toString() {
        return "success: " + success + ";  message: " + message + ";   CardData " + CardData + ";  password" + password + "  isreverse " + isreverse;
    }


}
