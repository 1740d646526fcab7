/*
 * Listener that delivers a CardType and version string with a success flag and message.
 */
package com.nortalor.cardreader.eslinklibruary.callback;

import com.nortalor.cardreader.eslinklibruary.Enums.CardType;

public interface CardTypeCallback {
    void callback(boolean isSuccess, CardType cardType, String version, String msg);
}
