/*
 * Names the 1608 card stages, covering zones 7 and 2 and a final SYN.
 */
package com.nortalor.cardreader.eslinklibruary.Enums;

public enum Step1608 {
    CardPowerOn,GetIcConfig,
    Zone7ReadWrongTimeChk,ChkZone7ReadPwd,ReadZone7Data,ParseZone2RWPwd,
    Zone2ReadWrongTimeChk,ChkZone2ReadPwd,ReadZone2Data,ParseReadCardData,
    ParseZone2WriteData,Zone2WriteWrongTimeChk,CheckZone2WritePwd,WriteZone2Data,SYN
}
