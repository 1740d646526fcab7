/*
 * Holds what an image upload needs: the file path, the base URL, and extra form fields carried as
 * one string.
 */
package com.nortalor.http;

/**
 * 图片上传参数：otherData 为 JSON 字符串形式的表单字段
 */
public class UploadImageParam {
    /**
     * Kept as JSON text and not parsed here; whoever builds the form must parse it into fields.
     */
    private String otherData;
    private String baseUrl;
    private String photoPath;

    public String getOtherData() {
        return otherData;
    }

    public void setOtherData(String otherData) {
        this.otherData = otherData;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
