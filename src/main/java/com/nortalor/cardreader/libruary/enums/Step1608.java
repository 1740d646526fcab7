/*
 * Ordered steps for a 1608 card flow: power on, config, zone 7 then zone 2 reads, a zone 2 write,
 * then SYN.
 */
package com.nortalor.cardreader.libruary.enums;

public enum Step1608 {
    CardPowerOn,
    GetIcConfig,
    Zone7ReadWrongTimeChk,
    ChkZone7ReadPwd,
    ReadZone7Data,
    ParseZone2RWPwd,
    Zone2ReadWrongTimeChk,
    ChkZone2ReadPwd,
    ReadZone2Data,
    ParseReadCardData,
    ParseZone2WriteData,

    Zone2WriteWrongTimeChk,
    CheckZone2WritePwd,
    WriteZone2Data,

    SYN
}
