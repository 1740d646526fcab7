/*
 * Listener that reports success with the read data as a string and a message.
 */
package com.nortalor.cardreader.eslinklibruary.callback;

public interface ReadCallback {

    void callback(boolean isSuccess, String data, String msg);

}
