/*
 * Maps gas-network device types to a string code and a Chinese display name. Both lookups, by name
 * or by code, fall back to UNKNOWN instead of null.
 */
package com.nortalor.draw.pojos;

/**
 * 设备类型
 */
public enum DeviceTypeEnum {
    PIPELINE("0", "燃气管道"),
    VALVE("1", "阀门"),
    CONDENSER("2", "凝水缸"),
    VOLTAGE("3", "调压器"),
    NODE("4", "节点"),
    POLARITY("5", "极性保护"),
    STORAGESTATION("6", "储配站"),
    GATESTATION("7", "门站"),
    FLOWMETER("8", "流量计"),
    /**
     * Fallback for both lookups. Its own code "-1" also matches getDeviceTypeCode("-1").
     */
    UNKNOWN("-1", "未知");
    private String code;
    private String name;

    DeviceTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Exact, case-sensitive match on name. An unmatched or null name yields UNKNOWN, so the result
     * is never null.
     */
    public  static  DeviceTypeEnum getDeviceType(String name){
        for (DeviceTypeEnum deviceTypeEnum : DeviceTypeEnum.values()) {
            if(deviceTypeEnum.getName().equals(name)){
                return deviceTypeEnum;
            }
        }
        return UNKNOWN;
    }

    /**
     * Same scan keyed on code. For example, "8" gives FLOWMETER and "99" gives UNKNOWN.
     */
    public  static  DeviceTypeEnum getDeviceTypeCode(String code){
        for (DeviceTypeEnum deviceTypeEnum : DeviceTypeEnum.values()) {
            if(deviceTypeEnum.getCode().equals(code)){
                return deviceTypeEnum;
            }
        }
        return UNKNOWN;
    }

}
