/*
 * Receives reader connection events from the BLE SDK and passes them to the owning
 * WatchCardReader. A successful connection resets its retryCount and tells its listener that the
 * search stopped. Timeouts and errors go to notifyConnectError with a message, and a disconnect is
 * only logged.
 */
package com.nortalor.cardreader.libruary.ble;

import com.nortalor.cardreader.libruary.util.DebugLog;
import com.garbebex.BleReaderSDK.WDCallback;

/**
 * - 类名称
 * 读卡器连接监听回调
 */
class WatchCallback implements WDCallback {

    private final WatchCardReader watchCardReader;

    WatchCallback(WatchCardReader watchCardReader) {
        this.watchCardReader = watchCardReader;
    }

    @Override
    public void onConnectSuccess() {
        watchCardReader.retryCount = 0;
        DebugLog.log("Watch", "连接成功");
        watchCardReader.listener.onSearchStopped();
    }

    @Override
    public void onConnectTimeout() {
        WatchCardReader.notifyConnectError(watchCardReader, "读卡器连接超时");
        DebugLog.log("Watch", "连接超时");
    }

    @Override
    public void onDisconnect() {
        DebugLog.log("watchCardreader", "连接断开");
    }

    @Override
    public void onError(String s) {
        WatchCardReader.notifyConnectError(watchCardReader, "连接错误" + s);
        DebugLog.log("Watch", "连接错误" + s);
    }
}
