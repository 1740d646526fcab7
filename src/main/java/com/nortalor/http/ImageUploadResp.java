package com.nortalor.http;

/**
 * 图片上传结果，result 中的 url 为图片地址
 */
public class ImageUploadResp extends RespModel {
}
