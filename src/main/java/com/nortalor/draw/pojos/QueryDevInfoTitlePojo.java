/*
 * One column of the device query list: its Chinese label and the JSON key of its value in the
 * list rows.
 */
package com.nortalor.draw.pojos;

public class QueryDevInfoTitlePojo {
    private String fieldNameCn;
    private String fieldNameEn;

    public String getFieldNameCn() {
        return fieldNameCn;
    }

    public void setFieldNameCn(String fieldNameCn) {
        this.fieldNameCn = fieldNameCn;
    }

    public String getFieldNameEn() {
        return fieldNameEn;
    }

    public void setFieldNameEn(String fieldNameEn) {
        this.fieldNameEn = fieldNameEn;
    }
}
