/*
 * Plain bean of one print result: a success flag, a message and the callBackId of the request it
 * answers.
 */
package com.nortalor.entity;

/**
 * 打印结果, 回传给网页的 printCallBack
 */
public class PrintCallBackBean {
    private String message;
    private String callBackId;
    /**
     * A primitive boolean, so a result that is never set reads as failure.
     */
    private boolean success;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public void setCallBackId(String callBackId) {
        this.callBackId = callBackId;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
