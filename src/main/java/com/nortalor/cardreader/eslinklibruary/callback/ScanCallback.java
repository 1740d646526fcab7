/*
 * Listener that receives a Bluetooth device, a success flag and a message.
 */
package com.nortalor.cardreader.eslinklibruary.callback;

import android.bluetooth.BluetoothDevice;

public interface ScanCallback {

    void callback(BluetoothDevice device, boolean isSuccess, String msg);
}
