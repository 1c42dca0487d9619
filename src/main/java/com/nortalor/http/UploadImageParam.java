/*
 * Carries the inputs of CommonAPI.uploadNewImage, which reads photoPath for the file part, parses
 * otherData into extra form fields, and uses baseUrl both as the target and to derive the server
 * root.
 */
package com.nortalor.http;

/**
 * 图片上传参数: otherData 为附加表单字段的 JSON 对象文本, baseUrl 为完整的上传地址
 */
public class UploadImageParam {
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
