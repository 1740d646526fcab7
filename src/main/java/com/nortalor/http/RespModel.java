/*
 * Common reply envelope that fastjson fills through its getters and setters; result stays an
 * untyped Object, so ImageUploadResp reuses the class without adding fields.
 */
package com.nortalor.http;

/**
 * 后台接口的统一返回：responseCode 为 "100000" 表示成功
 */
public class RespModel {
    private String responseCode;
    private String message;
    private Object result;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
