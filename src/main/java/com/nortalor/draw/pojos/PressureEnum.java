/*
 * Maps pressure levels to a string value and a Chinese description. ULTRA_HIGH_PRESSURE ("5") is
 * declared first, so values() and ordinal() follow declaration order, not the codes.
 */
package com.nortalor.draw.pojos;

/**
 * 压力级别
 */
public enum PressureEnum {
    ULTRA_HIGH_PRESSURE("5", "超高压"),
    HIGH_PRESSURE("1", "高压"),
    SECONDARY_HIGH_PRESSURE("2", "次高压"),
    MEDIUM_VOLTAGE("3", "中压"),
    LOW_PRESSURE("4", "低压");
    private final String value;
    private final String desc;

    PressureEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Matches desc, not value. For example, "中压" returns MEDIUM_VOLTAGE, while "3" or any
     * unmatched input returns null.
     */
    public static PressureEnum getEnumByValue(String desc) {
        for (PressureEnum pressureEnum : PressureEnum.values()) {
            if (pressureEnum.desc.equals(desc)) {
                return pressureEnum;
            }
        }
        return null;
    }
}
