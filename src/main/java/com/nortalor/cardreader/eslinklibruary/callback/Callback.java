/*
 * Single-method listener that reports whether an operation succeeded, with a message.
 */
package com.nortalor.cardreader.eslinklibruary.callback;

public interface Callback {
    void callback(boolean isSuccess, String msg);
}
