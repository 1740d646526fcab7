/*
 * Names four card reader kinds, each a bare constant with no attached data.
 */
package com.nortalor.cardreader.eslinklibruary.Enums;

public enum  CardReaderType {
    WATCH,
    MINGHUA,
    PRMT,
    GOLDCARD
}
