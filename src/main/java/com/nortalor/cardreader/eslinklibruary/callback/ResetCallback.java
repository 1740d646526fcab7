/*
 * Listener that reports success, a step name, a reset flag and a message.
 */
package com.nortalor.cardreader.eslinklibruary.callback;

public interface ResetCallback {

    void callback(boolean isSuccess, String stepName, boolean reset, String msg);
}
