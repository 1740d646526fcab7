/*
 * Listener that reports success and a message with an int wrongTime count.
 */
package com.nortalor.cardreader.eslinklibruary.callback;

public interface VerifyWrongTimeCallback {

    void callback(boolean isSuccess, String msg, int wrongTime);
}
