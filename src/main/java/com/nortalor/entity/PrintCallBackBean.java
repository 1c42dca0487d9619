/*
 * The native page's answer to a print call, sent to the page's printCallBack as JSON
 * {message, callBackId, success}.
 */
package com.nortalor.entity;

public class PrintCallBackBean {
    private String message;
    private String callBackId;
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
