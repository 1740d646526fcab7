/*
 * Kinds of card operation: read, write, or make a card.
 */
package com.nortalor.cardreader.libruary.enums;

public enum CardOptTypeEnum {
    READ,
    WRITE,
    MAKE;
}
