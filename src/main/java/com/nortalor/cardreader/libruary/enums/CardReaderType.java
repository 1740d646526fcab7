/*
 * Four constants naming the card reader kinds.
 */
package com.nortalor.cardreader.libruary.enums;

public enum CardReaderType {
    WATCH,
    MINGHUA,
    PRMT,
    GOLDCARD;
}
