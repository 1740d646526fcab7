/*
 * Steps for a 4442-type card flow, with reading listed before the password check.
 */
package com.nortalor.cardreader.libruary.enums;

public enum Card4442Step {
    INIT,
    ReadCard,
    GetReadCardInfo,
    GetWriteCard,
    CheckPassword,
    WriteCard,
    SYN;
}
