// Stand-in for the WD BLE card reader SDK's callback (the vendor's, not served): what happens to
// the reader's connection.
package com.garbebex.BleReaderSDK;

public interface WDCallback {
    void onConnectSuccess();

    void onConnectTimeout();

    void onDisconnect();

    void onError(String message);
}
