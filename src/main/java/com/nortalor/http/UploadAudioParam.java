/*
 * Carries the inputs of an audio upload: the audio file path, the account type, the account
 * number, the product code and the full upload address. It is a plain mutable holder with no
 * checks of its own, and each field stays null until it is set.
 */
package com.nortalor.http;

/**
 * 录音上传参数: photoPath 为音频文件路径, baseUrl 为完整的上传地址
 */
public class UploadAudioParam {
    /**
     * Holds the audio file's path despite its name, using the same field name that
     * UploadImageParam uses for photos.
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
