/*
 * Both fields stay null when never set, so call equals on the expected code rather than on
 * responseCode.
 */
package com.nortalor.entity;

/**
 * 位置上报的应答 {responseCode, message}
 */
public class LocationUploadResp {
    private String responseCode;
    private String message;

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
}
