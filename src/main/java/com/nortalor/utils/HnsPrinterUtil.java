/*
 * Runs a Bluetooth print job through an HnsBluetoothService. startSearch releases any earlier
 * service, searcher and handler, then searches for the given device name. On a match it builds a
 * Handler and opens a connection. The service reports back through that Handler: once the service
 * is connected, sendPrintMsg writes the whole printArgs string on the UI thread. A write message
 * counts as completion; it answers success and releases everything. initHandler must run before
 * openPort, because the service is built with whatever mHandler holds at that moment.
 */
package com.nortalor.utils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.utils.bluetooth.BluetoothSeacher;
import com.nortalor.utils.hnsprint.HnsBluetoothService;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;

public class HnsPrinterUtil {
    public CallbackContext cbCtx = null;
    // Message types sent from the BluetoothService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_RELEASE= 6;
    public static final int MESSAGE_FAIL= 7;
    public static final int PRINT_FAIL= 8;
    public static final int CONNECTION_FAIL= 9;
    // Key names received from the BluetoothService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String HNS_DEVICE="SP200";
    public static final String X_DEVICE="printer";
    public static final String TOAST = "toast";
    /**
     * This field is static, so openPort and releasePrinter stop a service left by any earlier
     * instance before a new one is made.
     */
    private static HnsBluetoothService mService = null;
    private BluetoothSeacher bluetoothSeacher;

    private List<GprinterInfo> infos;
    public String printArgs;
    public CordovaInterface cordova;
    public static boolean isPrinting;
    /**
     * Built in initHandler when a device is found and set back to null by releasePrinter.
     */
    private Handler mHandler = null;

    public HnsPrinterUtil(CordovaInterface cordova, CallbackContext cbCtx, String printArgs) {
        this.cordova = cordova;
        this.cbCtx = cbCtx;
        this.printArgs = printArgs;
        Log.e("HnsPrinterUtil", printArgs);
    }

    public void startSearch(String deviceName) {
        isPrinting = true;
        JSONObject jsonObject = JSON.parseArray(printArgs).getJSONObject(0);
        int timeOut = 0;
        if (jsonObject != null) {
            timeOut = jsonObject.getIntValue("timeOut");
        }
        // Clears the previous job's service, searcher and handler before a new searcher replaces
        // them.
        releasePrinter();
        bluetoothSeacher = new BluetoothSeacher();
        bluetoothSeacher.init(timeOut, deviceName, cordova.getActivity(), new BluetoothSeacher.Callback() {

            @Override
            public void btNotSupport() {
                cbCtx.error("设备不支持蓝牙");
                isPrinting = false;
            }

            @Override
            public void btNotEnable() {
                cbCtx.error("蓝牙未开启");
                isPrinting = false;
            }

            @Override
            public void btOpened(BluetoothSocket socket) {

            }

            @Override
            public void btSearched(final BluetoothDevice device) {
                Toast.makeText(cordova.getActivity(), "正在连接打印机", Toast.LENGTH_SHORT).show();
                // The handler has to exist before openPort passes it to the new service.
                initHandler();
                openPort(device);
            }

            @Override
            public void btCountdown() {
                Log.e("aaaa", "================蓝牙搜索超时===================");
                bluetoothSeacher.dismiss();
                cbCtx.error("蓝牙搜索超时");
                isPrinting = false;
            }

        }, cordova.getActivity());
        // A failure clears isPrinting and answers cbCtx.
        try {
            Log.e("aaaa", "================ hns 搜索蓝牙设备 ==================");
            bluetoothSeacher.startSearch();
        } catch (Exception e) {
            e.printStackTrace();
            cbCtx.error("蓝牙搜索失败");
            isPrinting = false;
        }
    }

    private void openPort(final BluetoothDevice device) {
        if(mService!=null){
            mService.stop();
            mService=null;
        }
        // The last argument is true when the device name does not contain "printer".
        mService=new HnsBluetoothService(cordova.getActivity(),
                mHandler,!device.getName().contains(X_DEVICE));
        // 0: 未启动
        if (mService.getState()==0){
            mService.start();
        }
        // 3: 已连接
        if(mService.getState()!=3){
            // connect answers asynchronously. Printing then starts from the handler when a state
            // change reports STATE_CONNECTED.
            mService.connect(device);
        }else {
            Log.e("aaaaa", "===========sendPrintMsg   1   ======================");
            sendPrintMsg();
        }
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that runs btSearched, and
        // every message is handled on that thread. Message types with no case here, such as
        // MESSAGE_READ or MESSAGE_TOAST, are ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_STATE_CHANGE:
                       if(msg.arg1 == HnsBluetoothService.STATE_CONNECTED){
                           Log.e("aaaaa", "===========sendPrintMsg   2   ======================");
                           sendPrintMsg();
                       }
                        break;
                    case MESSAGE_WRITE:
                        //write to device
                        cbCtx.success("打印完成");
                        // Completion order: success, dismiss the searcher, clear isPrinting, then
                        // releasePrinter. releasePrinter also drops this handler and its queued
                        // messages.
                        bluetoothSeacher.dismiss("打印完成");
                        isPrinting = false;
                        releasePrinter();
                        break;
                    case MESSAGE_RELEASE://release mService
                        releasePrinter();
                        break;
                    case MESSAGE_DEVICE_NAME:
                        // save the connected device's name
                        String mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                            Toast.makeText(cordova.getActivity(),
                                    "已连接到 " + mConnectedDeviceName, Toast.LENGTH_SHORT)
                                    .show();
                        break;
                    case PRINT_FAIL://打印失败
                        // A print failure carries its error text under the TOAST key of the
                        // message data.
                        cbCtx.error(msg.getData().getString(TOAST));
                        isPrinting = false;
                        break;
                    case CONNECTION_FAIL://连接失败
                        cbCtx.error("连接失败");
                        isPrinting = false;
                        break;

                }
            }
        };
    }

    private void sendPrintMsg() {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state is read again when the runnable runs on the UI thread. Only state 3
                // writes; any other state ends the job with an error.
                if(mService.getState()==3){
                    // The raw printArgs JSON string is handed to write as it is; the entries are
                    // not parsed here.
                    mService.write(printArgs);
                }else {
                    cbCtx.error("打印设备未连接");
                    isPrinting = false;
                }
            }
        });
    }

    /**
     * Stops the service, releases the searcher and clears the handler in that order. Each part is
     * set to null afterwards, so a second call does nothing.
     */
    public void releasePrinter() {
        if (mService != null) {
            mService.stop();
            mService = null;
        }
        if(bluetoothSeacher!=null) {
            bluetoothSeacher.release();
            bluetoothSeacher = null;
        }
        if (mHandler!=null){
            // every queued message goes, so none reaches a job whose service is gone
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
    }



}
