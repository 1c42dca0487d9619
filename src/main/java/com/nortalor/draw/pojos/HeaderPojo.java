/*
 * The request identity handed to the web map page as JSON (getHeaderParamInfo).
 */
package com.nortalor.draw.pojos;

/**
 * A plain holder with no checks: each of the five String fields stays null until its setter runs.
 * The getters return exactly what was stored, so an empty or null token reaches the page as given.
 */
public class HeaderPojo {
    /**
     * Kept as given; nothing here trims or validates it.
     */
    private String token;
    private String mobile;
    private String accountNo;
    private String accountType;
    private String channelType;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
}
