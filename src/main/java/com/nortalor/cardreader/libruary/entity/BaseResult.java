/*
 * Mutable holder for a response's message, response code and result string, each set only through
 * its setter.
 */
package com.nortalor.cardreader.libruary.entity;

public class BaseResult {
    private String message;
    private String responseCode;
    private String result;

    public String getMessage() {
        return this.message;
    }

    public String getResponseCode() {
        return this.responseCode;
    }

    public String getResult() {
        return this.result;
    }

    /**
     * True only for the exact code string "100000"; a null or any other code gives false, because
     * equals is called on the literal.
     */
    public boolean isSuccess() {
        return "100000".equals(responseCode);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
