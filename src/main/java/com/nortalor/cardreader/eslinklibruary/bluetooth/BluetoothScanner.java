/*
 * Finds a nearby reader with classic Bluetooth discovery and reports through a
 * BluetoothUtilCallBack. initialize must run first: it registers a receiver for device-found,
 * discovery-finished and adapter-state broadcasts and stores the callback and context. startScan
 * either scans at once or asks the adapter to switch on, and the STATE_ON broadcast then starts
 * the scan. The scanning flag gates that receiver. A Handler timeout ends a scan that finds
 * nothing, the first matching device stops discovery, and release unregisters the receiver and
 * drops the adapter.
 */
package com.nortalor.cardreader.eslinklibruary.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

public class BluetoothScanner {
    private Context context = null;
    private BroadcastReceiver receiver = null;
    private boolean scanning = false;
    private BluetoothUtilCallBack callback = null;
    public BluetoothAdapter adapter = null;
    /**
     * Default of 10000 ms, kept until a later startScan passes a positive value.
     */
    private long timeoutMillis = 10 * 1000;
    //超时处理定时任务
    private Handler timeoutHandler;
    private Runnable timeoutTask;

    /**
     * 初始化
     *
     * @param context
     * @param callback 扫描结果回调
     */
    public void initialize(Context context, BluetoothUtilCallBack callback) {
        receiver = new DiscoveryReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
        adapter = BluetoothAdapter.getDefaultAdapter();
        this.callback = callback;
        this.context = context;
    }

    public boolean isEnabled() {
        if (adapter == null) {
            return false;
        }
        return adapter.isEnabled();
    }

    public void startScan(long timeoutMillis) {
        // A zero or negative argument keeps the previous timeout, so startScan(0) on a new scanner
        // waits 10000 ms.
        this.timeoutMillis = timeoutMillis > 0 ? timeoutMillis : this.timeoutMillis;
        if (!isEnabled()) {
            Log.e(this.getClass().getName(), "设备未打开,开始打开设备");
            enableBluetooth();
        } else {
            Log.e(this.getClass().getName(), "设备已打开,开始扫描");
            scanWhenEnabled();
        }
    }

    /**
     * 过滤设备
     */
    private boolean isTargetDevice(String name) {
        if (name == null) {
            return false;
        }
        // Both checks ignore case: "ESLink-7" and "wd01" match, while "MyWD" does not because the
        // prefix must start the name.
        return name.toLowerCase().startsWith("eslink") || name.toUpperCase().startsWith("WD");
    }

    void doScan() {
        if (isEnabled()) {
            adapter.startDiscovery();
            startTimeout();
        } else {
            if (callback != null) {
                callback.btNotEnable();
            }
        }
        this.scanning = true;
    }

    public void stopScan() {
        if (this.adapter != null) {
            this.adapter.cancelDiscovery();
        }
        this.scanning = false;
    }

    private void startTimeout() {
        // new Handler() binds to the calling thread's Looper, so doScan must run on a thread that
        // has one. An earlier scan's timeout is dropped first.
        cancelTimeout();
        timeoutHandler = new Handler();
        timeoutTask = new Runnable() {
            public void run() {
                Log.e("ContentValues", "搜索超时");
                scanning = false;
                if (callback != null) {
                    callback.btSearchTimeOut();
                }
                adapter.cancelDiscovery();
            }
        };
        timeoutHandler.postDelayed(timeoutTask, this.timeoutMillis);
    }

    private void cancelTimeout() {
        if (timeoutHandler != null && timeoutTask != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
        }
        timeoutHandler = null;
        timeoutTask = null;
    }

    private void scanWhenEnabled() {
        doScan();
    }

    /**
     * 蓝牙使能
     */
    private void enableBluetooth() {
        if (adapter == null) {
            if (callback == null) {
                return;
            }
            callback.btNotEnable();
            return;
        }
        // enable only starts switching the adapter on; the scan itself waits for the STATE_ON
        // broadcast.
        if (adapter.enable()) {
            // Setting the flag here is what lets the receiver act on the coming STATE_ON
            // broadcast, since it drops every broadcast while scanning is false.
            scanning = true;
            return;
        }
        if (callback == null) {
            return;
        }
        callback.btNotEnable();
    }


    public void release() {
        try {
            if (receiver != null) {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is caught so that release can be called twice.
                context.unregisterReceiver(receiver);
            }
            receiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the adapter null, isEnabled returns false, so a later startScan goes to
        // enableBluetooth and reports btNotEnable.
        adapter = null;
        cancelTimeout();
    }

    private void notifyDeviceFound(BluetoothDevice searchedDevice) {
        if (callback != null) {
            callback.deviceFound(searchedDevice);
        }
        // Clearing scanning after the callback makes the receiver ignore the discovery-finished
        // broadcast that cancelDiscovery causes, so a found device is not followed by
        // btSearchTimeOut.
        stopScan();
    }

    private class DiscoveryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every action, including adapter state changes, is ignored unless a scan or enable
            // request is in progress.
            if (!scanning) {
                return;
            }
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice searchedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.e("searchedDevice", "  " + searchedDevice.getName());
                if (!isTargetDevice(searchedDevice.getName())) {
                    return;
                }
                // Stops the pending timer first so it cannot report btSearchTimeOut after the
                // device has been delivered.
                cancelTimeout();
                notifyDeviceFound(searchedDevice);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Discovery ending with no match is reported as a timeout, and cancelling the
                // timer keeps it from being reported twice.
                cancelTimeout();
                if (callback == null) {
                    return;
                }
                callback.btSearchTimeOut();
                scanning = false;
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra gives -1, which matches neither check below and is ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_ON) {
                    scanWhenEnabled();
                    return;
                }
                // Transitional states such as STATE_TURNING_ON are ignored, while the adapter
                // going off mid-scan ends the scan as a timeout.
                if (state != BluetoothAdapter.STATE_TURNING_OFF && state != BluetoothAdapter.STATE_OFF) {
                    return;
                }
                if (callback == null) {
                    return;
                }
                callback.btSearchTimeOut();
                scanning = false;
            }

        }
    }


}
