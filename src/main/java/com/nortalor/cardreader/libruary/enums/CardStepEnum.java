package com.nortalor.cardreader.libruary.enums;

/**
 * Card steps, ending with DISCONNECT, which marks the end of the business.
 */
public enum CardStepEnum {
    INIT,//初始化
    READ_CARD,//读卡数据
    GET_CARDINFO,
    GET_WRITEINFO,//获取写卡命令包
    VERIFY_PWD,//验证密码
    WRITE_CARD,//发送写卡命令
    CHANGE_PWD,//修改密码
    DISCONNECT;//业务结束
}
