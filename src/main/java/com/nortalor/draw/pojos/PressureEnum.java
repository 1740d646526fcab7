/*
 * Lists five pressure levels, each with a code string and a Chinese label, and looks a level up by
 * its label.
 */
package com.nortalor.draw.pojos;

public enum PressureEnum {
    ULTRA_HIGH_PRESSURE("5", "超高压"),
    HIGH_PRESSURE("1", "高压"),
    SECONDARY_HIGH_PRESSURE("2", "次高压"),
    MEDIUM_VOLTAGE("3", "中压"),
    LOW_PRESSURE("4", "低压");


    private final String value;
    private final String desc;

    public String getValue() {
        return value;
    }

    public String getDesc() {
        return desc;
    }

    PressureEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Matches the argument against desc, not value: passing the label of HIGH_PRESSURE returns
     * HIGH_PRESSURE, while passing "1" or null matches nothing and returns null.
     */
    public static PressureEnum getEnumByValue(String value) {
        for (PressureEnum nodePositionEnum : PressureEnum.values()) {
            if (nodePositionEnum.desc.equals(value)) {
                return nodePositionEnum;
            }
        }
        return null;
    }


}
