package com.nortalor.cardreader.libruary.entity;

/**
 * Stages of making a card. Ordinals follow this declaration order, so moving a constant changes
 * any comparison or storage based on ordinal.
 */
public enum MakeCardStep {
    INIT,//初始化
    GET_MAKE_CARD_DATA,//读取制卡数据
    CHECK_PASSWORD,//校验密码
    WRITE_CARD,//写卡数据
    MODIFY_PASSWORD;//修改密码
}
