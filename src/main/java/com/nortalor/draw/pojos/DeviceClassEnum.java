/*
 * Maps water-network device classes to a string code and a Chinese display name, and finds a class
 * by its exact display name.
 */
package com.nortalor.draw.pojos;

public enum DeviceClassEnum {
    PIPELINE("0", "管道"),
    NODE("4", "节点"),
    FLOWMETER("8", "流量计"),
    VAVLEWELL("9", "阀井"),
    WATERFACTORY("10", "水厂"),
    PUMPSTATION("11", "泵站"),
    WATERSTATION("12", "供水站"),
    WATERMETTER("13", "水表"),
    FIREHYDRANT("14", "消防栓"),
    WATERVALVE("15","阀门"),
    WATER_SOURCE_AREA("17","水源地");

    private String code;
    private String name;

    DeviceClassEnum(String code, String name) {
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
     * Scans values() and compares getName() with equals, so the match is exact and case-sensitive.
     * Any unmatched name returns null, and so does a null argument, so callers must null-check.
     */
    public static DeviceClassEnum getDeviceType(String name) {
        for (DeviceClassEnum deviceClassEnum : DeviceClassEnum.values()) {
            if (deviceClassEnum.getName().equals(name)) {
                return deviceClassEnum;
            }
        }
        return null;
    }

}
