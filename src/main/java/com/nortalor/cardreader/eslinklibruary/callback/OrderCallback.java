/*
 * Listener that reports success with an order number, card number and message.
 */
package com.nortalor.cardreader.eslinklibruary.callback;

public interface OrderCallback {

    void callback(boolean isSuccess, String orderNo, String cardNo, String msg);
}
