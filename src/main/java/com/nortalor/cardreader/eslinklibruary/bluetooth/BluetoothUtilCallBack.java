/*
 * Receives scanner events; timeouts, discovery end and the adapter switching off all arrive as
 * btSearchTimeOut.
 */
package com.nortalor.cardreader.eslinklibruary.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BluetoothUtilCallBack {

	void btNotEnable();

	void btNotSupport();

    void deviceFound(BluetoothDevice btDevice);

    void bleNotSupport();

    void btSearchTimeOut();

    void deviceConnected(BluetoothDevice bluetoothDevice);

    void connectFailed(String deviceId);
}
