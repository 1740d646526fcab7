/*
 * Holds what an audio upload needs: a file path kept under photoPath, the account type and number,
 * a product code and the base URL to send to, each set and read through plain getters and setters.
 */
package com.nortalor.http;

/**
 * 录音上传参数
 */
public class UploadAudioParam {
    /**
     * Every field starts null and no setter checks or copies its value, so a caller must set each
     * value the upload sends.
     */
    private String photoPath;
    private String accountType;
    private String accountNo;
    private String productCode;
    private String baseUrl;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
