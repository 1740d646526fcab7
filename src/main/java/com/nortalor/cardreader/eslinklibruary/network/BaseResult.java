/*
 * Holds a device-check reply and reads two flags from it: whether the request succeeded and
 * whether the device may be used.
 */
package com.nortalor.cardreader.eslinklibruary.network;

/**
 * 设备确认的响应: responseCode 为 100000 时请求成功, result 为 true 时设备可用
 */
public class BaseResult {
    private String responseCode;
    private String message;
    private String result;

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

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /** 请求成功 */
    public boolean responseSuccess() {
        // Only the exact string matches; a null or differently padded code gives false.
        return "100000".equals(responseCode);
    }

    /** 设备可用 */
    public boolean isSuccess() {
        // True only for "true" in any letter case; null or any other text gives false.
        return Boolean.parseBoolean(result);
    }
}
