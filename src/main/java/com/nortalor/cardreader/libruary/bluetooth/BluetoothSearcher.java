/*
 * Finds a Bluetooth card reader, either from a MAC address saved in shared preferences or by
 * running classic discovery and keeping only devices whose name fits the configured reader type.
 * init registers a broadcast receiver and takes the default adapter, and it must run before start,
 * stopDiscovery or release because those use the context, callback and device list it sets. start
 * tries to enable an adapter that is off, and the receiver carries on once the state-changed
 * broadcast reports STATE_ON. Otherwise start goes straight to the saved-address or discovery
 * path. The first matching device is reported through the callback and stops discovery; release
 * unregisters the receiver and disables the adapter.
 */
package com.nortalor.cardreader.libruary.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.nortalor.cardreader.libruary.CardReaderConfig;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSearcher {
    public BluetoothAdapter adapter;
    private SearchCallback callback;
    private Context context;
    private List<BluetoothDevice> devices;
    /**
     * How many times discovery is restarted after a finished broadcast; with start's value of 2
     * the receiver sees 2, then 1, then 0, so up to three passes run before onDiscoveryFinished.
     */
    private int discoveryRounds;
    /**
     * Gates the receiver: found and finished broadcasts are handled only while true, and the
     * state-changed broadcast only while false.
     */
    private boolean discovering = false;
    private String macAddress;
    private BroadcastReceiver receiver;
    static final String[] typeNames = {"UNKONW", "BR/EDR", "LE", "BR/EDR/LE"};

    public interface SearchCallback {
        void onAdapterUnavailable();

        void onBluetoothOff();

        void onDeviceAddress(String str);

        void onDeviceFound(BluetoothDevice bluetoothDevice);

        void onDiscoveryFinished();

        void onSearchStopped();
    }

    private class SearchReceiver extends BroadcastReceiver {
        private SearchReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (discovering) {
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.e("BluetoothSearch", "device:" + device.getName());
                    // The signal strength and scan record passed here are not read by matchDevice,
                    // which looks only at the name.
                    if (matchDevice(device, 0, null) != null) {
                        addDevice(device);
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Restart discovery for the remaining rounds before reporting completion
                    if (discoveryRounds-- > 0) {
                        adapter.startDiscovery();
                    } else {
                        discovering = false;
                        callback.onDiscoveryFinished();
                    }
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
                    && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                connectSavedDevice();
            }
        }
    }

    /**
     * PRMT needs the exact name and WATCH a name prefix; a null name never matches, and any other
     * reader type matches nothing.
     */
    private BluetoothDevice matchDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        switch (CardReaderConfig.defaultReaderType) {
            case PRMT:
                if ("RMT_RW_01".equals(device.getName())) {
                    return device;
                }
                return null;
            case WATCH:
                String name = device.getName();
                if (name == null || !name.startsWith("eslink")) {
                    return null;
                }
                return device;
            default:
                return null;
        }
    }

    /**
     * A device already in the list is ignored; a new one is reported and discovery is stopped,
     * which also empties the list, so the same device found later is reported again.
     */
    private void addDevice(BluetoothDevice device) {
        if (!this.devices.contains(device)) {
            this.devices.add(device);
            this.callback.onDeviceFound(device);
            stopDiscovery();
        }
    }

    /**
     * enable() returning false means the request did not start, so the caller is told Bluetooth is
     * off; on true the STATE_ON broadcast continues the flow.
     */
    private void onBluetoothDisabled() {
        if (this.adapter != null && !this.adapter.enable()) {
            this.callback.onBluetoothOff();
        }
    }

    private void clearDevices() {
        if (this.devices != null) {
            this.devices.clear();
        }
    }

    /**
     * Preferences are opened with mode 0; a missing or empty saved address falls back to
     * discovery.
     */
    private void connectSavedDevice() {
        this.macAddress = this.context.getSharedPreferences("BTMAC", 0).getString("BTMAC", "");
        if (!this.macAddress.equals("")) {
            connectDevice(this.macAddress);
        } else {
            startDiscovery();
        }
    }

    public void init(Context context, SearchCallback callback) {
        this.receiver = new SearchReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(this.receiver, filter);
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.devices = new ArrayList<>();
        this.callback = callback;
        this.context = context;
    }

    /**
     * Skips discovery: getRemoteDevice builds the device from the address and addDevice reports it
     * and cancels any discovery.
     */
    void connectDevice(String address) {
        if (isBluetoothEnabled()) {
            addDevice(this.adapter.getRemoteDevice(address));
        } else {
            this.callback.onBluetoothOff();
        }
    }

    public boolean isBluetoothEnabled() {
        if (this.adapter == null) {
            return false;
        }
        return this.adapter.isEnabled();
    }

    /**
     * Besides answering, this fires onAdapterUnavailable on failure, so stopDiscovery and release
     * can trigger that callback too.
     */
    public boolean isAdapterReady() {
        if (this.adapter == null || this.adapter.getAddress() == null) {
            this.callback.onAdapterUnavailable();
            return false;
        }
        return true;
    }

    /**
     * Unregisters the receiver and disables the adapter, in that order; clearDevices tolerates the
     * nulled list afterwards.
     */
    public void release() {
        if (this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
        }
        this.receiver = null;
        if (isAdapterReady()) {
            this.adapter.disable();
        }
        this.adapter = null;
        this.devices = null;
    }

    void startDiscovery() {
        if (isBluetoothEnabled()) {
            this.adapter.startDiscovery();
        } else {
            this.callback.onBluetoothOff();
        }
        // Set in both branches, after the discovery request.
        this.discovering = true;
    }

    /**
     * Each start resets the round counter, so every search gets up to three discovery passes.
     */
    public void start() {
        this.discoveryRounds = 2;
        if (!isBluetoothEnabled()) {
            onBluetoothDisabled();
        } else {
            connectSavedDevice();
        }
    }

    /**
     * Cancelling needs a ready and enabled adapter, but the list and flag are reset either way.
     */
    public void stopDiscovery() {
        if (isAdapterReady() && isBluetoothEnabled()) {
            this.adapter.cancelDiscovery();
        }
        clearDevices();
        this.discovering = false;
    }
}
