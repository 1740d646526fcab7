/*
 * Maps the pressure-level codes "1" to "5" to constants that carry display labels.
 */
package com.nortalor.draw.pojos;

public enum PipelineTypeEnum {
    HIGH_PRESSURE("1", "压力级别：高压"),

    SUBHIGH_PRESSURE_PIPELINE("2", "压力级别：次高压管道"),

    MEDIUM_PRESSURE_PIPELINE("3", "压力级别：中压管道"),

    LOW_PRESSURE_PIPELINE("4", "压力级别：低压管道"),
    ULTRAHIGH_PRESSURE("5", "压力级别：超高压");

    private String code;
    private String name;

    PipelineTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the label, which is not the same as the inherited name() that gives the constant
     * identifier such as HIGH_PRESSURE.
     */
    public String getName() {
        return name;
    }

    /**
     * Scans values() with exact String equality. "3" yields MEDIUM_PRESSURE_PIPELINE, while "6", "
     * 3" or null yields null, so callers must check for null.
     */
    public static PipelineTypeEnum getNodeType(String value) {

        for (PipelineTypeEnum nodeTypeEnum : PipelineTypeEnum.values()) {
            if (nodeTypeEnum.getCode().equals(value)) {
                return nodeTypeEnum;
            }
        }
        return null;

    }

}
