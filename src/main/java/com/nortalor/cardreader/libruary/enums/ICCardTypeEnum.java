/*
 * IC card types, each carrying a short name string, with a lookup from two-digit business codes.
 */
package com.nortalor.cardreader.libruary.enums;

public enum ICCardTypeEnum {
    C102("102"),
    C4442("4442"),
    Ccpu("cpu"),
    C1608("1608");

    /**
     * getName returns this string, which differs from Enum.name(): C4442.name() is "C4442" but
     * getName() is "4442".
     */
    private String name;

    ICCardTypeEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    // Maps a business card type code ("00".."03") to its IC card type, or null if unknown
    public static ICCardTypeEnum ofBizCardTypeCode(String bizCardType) {
        // The switch turns the code into an index, then the nested ifs map 0 to C102, 1 to C4442,
        // 2 to Ccpu and 3 to C1608. For example, "02" gives c = 2, which reaches Ccpu. A null code
        // throws NullPointerException at the string switch.
        int c;
        switch (bizCardType) {
            case "00":
                c = 0;
                break;
            case "01":
                c = 1;
                break;
            case "02":
                c = 2;
                break;
            case "03":
                c = 3;
                break;
            default:
                c = -1;
                break;
        }
        if (c != 0) {
            if (c != 1) {
                if (c != 2) {
                    if (c != 3) {
                        return null;
                    }
                    return C1608;
                }
                return Ccpu;
            }
            return C4442;
        }
        return C102;
    }
}
