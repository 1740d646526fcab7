/*
 * Steps for a 102-type card flow, with the password check listed before reading.
 */
package com.nortalor.cardreader.libruary.enums;

public enum Card102Step {
    INIT,
    CheckPassword,
    ReadCard,
    GetReadCardInfo,
    GetWriteCard,
    WriteCard,
    SYN;
}
