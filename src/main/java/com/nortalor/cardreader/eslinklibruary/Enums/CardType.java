/*
 * Names the supported card kinds and converts two outside codings into them. Each constant carries
 * a short name string that getName returns. ofH5Name and ofBizCardTypeCode are independent
 * lookups, and both return null when nothing matches.
 */
package com.nortalor.cardreader.eslinklibruary.Enums;

public enum CardType {
    /// <summary>
    /// 102卡片
    /// </summary>
    C102("102"),
    /// <summary>
    /// 153卡
    /// </summary>
    C153("153"),
    /// <summary>
    /// 4442
    /// </summary>
    C4442("4442"),
    /// <summary>
    /// cpu
    /// </summary>
    Ccpu("cpu"),
    /// <summary>
    /// 1608
    /// </summary>
    C1608("1608"),
    /// <summary>
    /// 24c02
    /// </summary>
    C24c02("24c02"),
    /// <summary>
    /// 24c16
    /// </summary>
    C24c16("24c16");

    /**
     * Set once by the constructor and never changed, so getName always returns the literal given
     * beside each constant.
     */
    private String name;

    CardType(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches exact, case-sensitive strings, so "at24c02" gives null; the 24c cards arrive as
     * "AT24C02" and "AT24C16", not as their getName values, and C153 and Ccpu have no entry. A
     * null argument makes the string switch throw NullPointerException.
     */
    public static CardType ofH5Name(String name)
    {
        switch (name)
        {
            case "102":
                return C102;
            case "AT24C02":
                return C24c02;
            case "AT24C16":
                return C24c16;
            case "1608":
                return C1608;
            case "4442":
                return C4442;
        }
        return null;
    }

    /**
     * Codes "00" to "05" map in order to C102, C4442, Ccpu, C1608, C24c02 and C24c16, and C153 has
     * no code; for example "02" gives Ccpu while "2" gives null. A null code throws
     * NullPointerException.
     */
    public static CardType ofBizCardTypeCode(String code)
    {
        switch (code)
        {
            case "00":
                return C102;
            case "01":
                return C4442;
            case "02":
                return Ccpu;
            case "03":
                return C1608;
            case "04":
                return C24c02;
            case "05":
                return C24c16;

        }
        return null;
    }
}
