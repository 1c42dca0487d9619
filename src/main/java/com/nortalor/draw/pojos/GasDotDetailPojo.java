/*
 * Describes one field of a request or response definition: its name, type, request and response
 * parameter text, whether it is required and whether it is a dictionary item. Dictionary values
 * are held in array, either set directly as a string or flattened from a list of DicByKey entries.
 */
package com.nortalor.draw.pojos;

import java.util.List;

public class GasDotDetailPojo {
    private String name; //属性描述
    /**
     * Starts as an empty string, while the other string fields start as null.
     */
    private String company = "";
    private Integer type;
    private String requestParam; //请求参数定义
    private String responseDesc; //返回参数定义
    private String array;
    private boolean isMust; //必填项
    private boolean isDictionary = false; //是否为字典项
    public GasDotDetailPojo() {}
    /**
     * Leaves company as the empty string, array as null and isDictionary as false.
     */
    public GasDotDetailPojo(String name, Integer type, String requestParam, String responseDesc, boolean isMust) {
        this.name = name;
        this.type = type;
        this.requestParam = requestParam;
        this.isMust = isMust;
        this.responseDesc = responseDesc;
    }

    public String getCompany() {
        return company;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setType(Integer type) {
        this.type = type;
    }
    public void setRequestParam(String requestParam) {
        this.requestParam = requestParam;
    }
    public void setResponseDesc(String responseDesc) {
        this.responseDesc = responseDesc;
    }
    /**
     * Appends each entry's getDicValue() followed by a comma. For example, values A and B give
     * "A,B," with a trailing comma, and a null value adds "null,". A null list throws
     * NullPointerException. This replaces anything set through setArray and does not change
     * isDictionary.
     */
    public void setDicByKeys(List<DicByKey> dicByKeys) {
        StringBuffer stringBuffer = new StringBuffer();
        for (DicByKey dicByKey :dicByKeys ) {
            stringBuffer.append(dicByKey.getDicValue() + ",");
        }
        this.array = stringBuffer.toString();
    }
    public void setArray(String array) {
        this.array = array;
    }
    public void setMust(boolean must) {
        isMust = must;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public String getRequestParam() {
        return requestParam;
    }

    public String getResponseDesc() {
        return responseDesc;
    }

    public String getArray() {
        return array;
    }

    public boolean isMust() {
        return isMust;
    }

    public boolean isDictionary() {
        return isDictionary;
    }

    public void setDictionary(boolean dictionary) {
        isDictionary = dictionary;
    }
}
