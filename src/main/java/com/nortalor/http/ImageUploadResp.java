/*
 * Holds the upload server's answer as UploadService delivers it. CommonAPI hands it whole to
 * uploadSucc without reading responseCode, so checking for success and reading the uploaded file's
 * URL from result are left to whoever receives it.
 */
package com.nortalor.http;

/**
 * 图片上传的应答 {responseCode, message, result:{url}}; responseCode "100000" 表示成功
 */
public class ImageUploadResp {
    private String responseCode;
    private String message;
    private Result result;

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

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /** 上传后文件的访问地址 */
    public static class Result {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
