/*
 * Maps pipeline pressure-level codes "1" to "5" to Chinese labels that all begin with the
 * pressure-level caption, and finds an entry by its code.
 */
package com.nortalor.draw.pojos;

public enum PipelineTypeEnum {
    LOW_PRESSURE("1", "压力级别：低压"),
    SUBHIGH_PRESSURE_PIPELINE("2", "压力级别：次高压管道"),
    MEDIUM_PRESSURE_PIPELINE("3", "压力级别：中压管道"),
    LOW_PRESSURE_PIPELINE("4", "压力级别：低压管道"),
    ULTRAHIGH_PRESSURE("5", "压力级别：超高压"),
    ;
    private String code;
    private String name;

    PipelineTypeEnum(String code, String name) {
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
     * Compares getCode() with equals. For example, "3" returns MEDIUM_PRESSURE_PIPELINE, while
     * unknown or null codes return null.
     */
    public static PipelineTypeEnum getNodeType(String code) {
        for (PipelineTypeEnum pipelineTypeEnum : PipelineTypeEnum.values()) {
            if(pipelineTypeEnum.getCode().equals(code))
                return pipelineTypeEnum;
        }
        return null;
    }
}
