/*
 * Bundles the settings and the current position for one location report in one bean. It is
 * Serializable, so the whole bean can be written and read back with Java serialization. The
 * interval starts at 30 and the retry count at 0 until set.
 */
package com.nortalor.entity;

import java.io.Serializable;

/**
 * 位置上报参数: baseUrl 为服务地址(以 / 结尾), locationInterval 为定位间隔(秒),
 * xCoordinates/yCoordinates 为坐标值, retryCount 为上报失败后的重试次数
 */
public class LocationUploadParams implements Serializable {
    private String baseUrl;
    /**
     * The unit is seconds, so 30 means 30 seconds between fixes. The setter stores any int
     * unchecked, including 0 or a negative value.
     */
    private int locationInterval = 30;
    private String accountNo;
    private String accountType;
    private String xCoordinates;
    private String yCoordinates;
    /**
     * Starts at 0, so a failed report gets no retry unless a count is set.
     */
    private int retryCount;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public int getLocationInterval() {
        return locationInterval;
    }

    public void setLocationInterval(int locationInterval) {
        this.locationInterval = locationInterval;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getxCoordinates() {
        return xCoordinates;
    }

    public void setxCoordinates(String xCoordinates) {
        this.xCoordinates = xCoordinates;
    }

    public String getyCoordinates() {
        return yCoordinates;
    }

    public void setyCoordinates(String yCoordinates) {
        this.yCoordinates = yCoordinates;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
