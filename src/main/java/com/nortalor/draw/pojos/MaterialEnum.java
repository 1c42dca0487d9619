/*
 * Maps pipe materials to a string value and a Chinese description, with a lookup by description.
 */
package com.nortalor.draw.pojos;

/**
 * 材质枚举
 */
public enum MaterialEnum {
    STEEL("1","钢管"),
    IRON("2","铁铸管"),
    PE("3","PE管"),
    ;
    private String value;
    public String getValue() {
        return value;
    }
    public String getDesc() {
        return desc;
    }
    MaterialEnum(String value, String desc){
        this.value = value;
        this.desc = desc;
    }
    private String desc;

    /**
     * Compares the argument with desc, not value. For example, "PE管" returns PE but "3" returns
     * null, and any unmatched input also gives null.
     */
    public static MaterialEnum getEnumByValue(String desc){
        for (MaterialEnum materialEnum : MaterialEnum.values()) {
            if(materialEnum.desc.equals(desc)){
                return materialEnum;
            }
        }
        return null;
    }
}
