/*
 * Plain bean for a version check reply, with getters and setters for each field. success and
 * message describe the outcome of the request, and result describes the update on offer. A reply
 * without a result object leaves nothing to read in result.
 */
package com.nortalor.service;

/**
 * 版本检查应答：{success, message, result:{updateType, url, appDesc}}
 */
public class CheckVersionResp {
    private boolean success;
    private String message;
    private Result result;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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

    /**
     * All three fields are text, updateType included, so its codes such as "1" and "3" are
     * compared as strings, not as numbers.
     */
    public static class Result {
        /** 1 不提示，3 强制更新，其他 可选更新 */
        private String updateType;
        /** 安装包地址 */
        private String url;
        /** 更新说明 */
        private String appDesc;

        public String getUpdateType() {
            return updateType;
        }

        public void setUpdateType(String updateType) {
            this.updateType = updateType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getAppDesc() {
            return appDesc;
        }

        public void setAppDesc(String appDesc) {
            this.appDesc = appDesc;
        }
    }
}
