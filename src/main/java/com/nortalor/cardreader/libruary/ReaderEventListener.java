/*
 * Turns Bluetooth search and connection events into SDK behaviour. Failure events become failed
 * INIT steps on the manager's callback. A found device is handed to the reader to connect.
 * onSearchStopped starts the card operation on a new thread.
 */
package com.nortalor.cardreader.libruary;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.nortalor.cardreader.libruary.bluetooth.BluetoothSearcher;
import com.nortalor.cardreader.libruary.enums.CardStepEnum;

/**
 * 蓝牙连接结果监听
 */
class ReaderEventListener implements BluetoothSearcher.SearchCallback {
    final SdkManager manager;

    ReaderEventListener(SdkManager sdkManager) {
        this.manager = sdkManager;
    }

    @Override
    public void onBluetoothOff() {
        // Each failure callback checks callBack for null, because only readCard, writeCard or
        // makeCard set it.
        if (manager.callBack != null)
            manager.callBack.onStep(false, "当前设备蓝牙未开启", CardStepEnum.INIT.name());
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        manager.reader.connect(device);
    }

    @Override
    public void onDeviceAddress(String s) {
        if (manager.callBack != null)
            manager.callBack.onStep(false, "蓝牙连接超时", CardStepEnum.INIT.name());
    }

    @Override
    public void onDiscoveryFinished() {
        if (manager.callBack != null)
            manager.callBack.onStep(false, "蓝牙搜索超时", CardStepEnum.INIT.name());
    }

    @Override
    public void onAdapterUnavailable() {
        if (manager.callBack != null)
            manager.callBack.onStep(false, "当前设备不支持蓝牙", CardStepEnum.INIT.name());
    }

    @Override
    public void onSearchStopped() {
        // This is treated as the connected signal: each call spawns one new thread running a
        // CardOperationTask.
        Log.e("gcbdsdk", "deviceConnected");

        //sdk 连上设备,自动开始获取卡类型，
        new Thread(new CardOperationTask(this)).start();
    }
}
