/*
 * Named IC card products, each with a display name, mapped to an ICCardTypeEnum by
 * getIcCardTypeEnum.
 */
package com.nortalor.cardreader.libruary.enums;

public enum IcCodeEnum {
    GoldCommCard("金卡102"),
    HaiNanMinShengXianFeng("先锋4442"),
    HaiNanMinShengGold4442("金卡4442金额"),
    GoldcardCardSanYa("三亚金卡"),
    SanYaZhenLanNormalCard("三亚真兰");

    public ICCardTypeEnum icCardTypeEnum;
    public String cardName;

    IcCodeEnum(String cardName) {
        this.cardName = cardName;
    }

    /**
     * Only three constants are mapped; GoldcardCardSanYa and SanYaZhenLanNormalCard reach the
     * final return and get null, so callers must handle null.
     */
    public ICCardTypeEnum getIcCardTypeEnum() {
        switch (this) {
            case HaiNanMinShengXianFeng:
                return ICCardTypeEnum.C4442;
            case GoldCommCard:
                return ICCardTypeEnum.C102;
            case HaiNanMinShengGold4442:
                return ICCardTypeEnum.C4442;
        }
        return null;
    }

}
