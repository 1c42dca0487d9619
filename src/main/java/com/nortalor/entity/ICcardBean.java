/*
 * Holds both the inputs of an IC card read or write and what a read returns, in one mutable bean
 * where every field has a plain getter and setter. String fields stay null and numeric fields stay
 * 0 until set.
 */
package com.nortalor.entity;

/**
 * IC卡读写参数及读卡结果
 */
public class ICcardBean {
    /** 卡类型：4442 / 102 */
    private String cardType;
    /** 卡名称（卡服务路径） */
    private String cardName;
    private String areaCode;
    /** 1：读卡后写卡 */
    private String operationFlag;
    /**
     * Held as a double, so cent amounts are binary approximations: 0.1 + 0.2 gives
     * 0.30000000000000004, so round before showing or comparing.
     */
    private double orderAmount;
    /** 读出的卡数据（十六进制） */
    private String cardInfo;
    /** 102卡密码区数据（十六进制） */
    private String cardPwdStr;
    /** 102卡密码 */
    private String cardPwd;
    private String cardNo;
    private double orderTotal;
    private int orderCnt;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * The flag is text, so compare it with "1".equals(flag), which gives false for null as well as
     * for any other value.
     */
    public String getOperationFlag() {
        return operationFlag;
    }

    public void setOperationFlag(String operationFlag) {
        this.operationFlag = operationFlag;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getCardPwdStr() {
        return cardPwdStr;
    }

    public void setCardPwdStr(String cardPwdStr) {
        this.cardPwdStr = cardPwdStr;
    }

    public String getCardPwd() {
        return cardPwd;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public double getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(double orderTotal) {
        this.orderTotal = orderTotal;
    }

    public int getOrderCnt() {
        return orderCnt;
    }

    public void setOrderCnt(int orderCnt) {
        this.orderCnt = orderCnt;
    }
}
