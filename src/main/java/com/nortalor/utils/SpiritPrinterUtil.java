/*
 * Runs one Bluetooth print job for a Cordova call. startSearch reads a timeout from the JSON
 * arguments, releases any earlier connection and starts a BluetoothSeacher. When a device is
 * found, openPort creates a PrinterInstance tied to mHandler and either pairs first or opens the
 * connection on a background thread. Connection and print results come back as handler messages:
 * success calls sendPrintMsg, which passes printArgs to SpiritPrinterHelper, and the completion or
 * failure messages settle the callback and call releasePrinter. The printer, device and flag
 * fields are static, so every instance shares them.
 */
package com.nortalor.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.utils.Spiritprint.SpiritPrinterHelper;
import com.nortalor.utils.bluetooth.BluetoothSeacher;
import com.printer.sdk.PrinterConstants;
import com.printer.sdk.PrinterInstance;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;

public class SpiritPrinterUtil {
    private static final String TAG = SpiritPrinterUtil.class.getSimpleName();
    public CordovaInterface cordova;
    /**
     * This is the raw JSON array string from the plugin call; its first element supplies timeOut,
     * and the whole string is passed on to the printer helper.
     */
    public String printArgs;
    public CallbackContext cbCtx = null;

    private List<GprinterInfo> infos;

    /**
     * Static, so a connection opened by one instance is seen by, and released through, any other
     * instance.
     */
    private static PrinterInstance myPrinter;// 打印机

    private static BluetoothDevice mDevice; //连接的蓝牙设备

    public static boolean isConnected = false; //是否已经连接蓝牙设备
    /**
     * Set at the start of startSearch and cleared by releasePrinter and by each search-failure
     * callback.
     */
    public static boolean isPrinting = false; //是否正在打印

    /**
     * Stays null until a device is found, and releasePrinter sets it back to null.
     */
    private Handler mHandler = null;

    /**
     * Message types handled by mHandler
     */
    public static final int PRINT_FAIL = 8;
    public static final int MESSAGE_WRITE = 3;

    /**
     * Key of the error text in PRINT_FAIL messages
     */
    public static final String TOAST = "toast";
    private BluetoothSeacher bluetoothSeacher;

    public SpiritPrinterUtil(CordovaInterface cordova, CallbackContext callbackContext, String args) {
        this.cordova = cordova;
        this.cbCtx = callbackContext;
        this.printArgs = args;

        Log.e("SpiritPrinterUtil", args);
    }

    /**
     * Callers must supply printArgs as a JSON array whose element 0 is an object, for example
     * [{"timeOut":30}] gives a 30 timeout; getIntValue yields 0 when the key is absent.
     */
    public void startSearch() {
        isPrinting = true;

        JSONArray params = JSON.parseArray(printArgs);

        // 需要第一个参数对象
        JSONObject obj = params.getJSONObject(0);
        int timeOut = 0;

        if (obj != null) {
            // 设置timeout
            timeOut = obj.getIntValue("timeOut");
        }

        // 清空蓝牙连接
        releasePrinter();

        bluetoothSeacher = new BluetoothSeacher();
        bluetoothSeacher.init(timeOut, "T9 BT Printer", cordova.getActivity(), new BluetoothSeacher.Callback() {
            @Override
            public void btNotSupport() {
                /*设备不支持蓝牙*/
                cbCtx.error("设备不支持蓝牙");
                isPrinting = false;
            }

            @Override
            public void btNotEnable() {
                /*
                 * 蓝牙未开启
                 * */
                cbCtx.error("蓝牙未开启");
                isPrinting = false;
            }

            @Override
            public void btOpened(BluetoothSocket socket) {
            }

            // The handler must exist before openPort, because PrinterInstance.getPrinterInstance
            // is given mHandler to report connection results.
            @Override
            public void btSearched(BluetoothDevice device) {
                Toast.makeText(cordova.getActivity(), "正在连接打印机", Toast.LENGTH_SHORT).show();
                // 搜索完毕
                initHandler();
                openPort(device);
            }

            @Override
            public void btCountdown() {
                Log.e("aaaa", "================蓝牙搜索超时===================");
                // 蓝牙搜索超时
                bluetoothSeacher.dismiss();
                cbCtx.error("蓝牙搜索超时");
                isPrinting = false;
            }
        }, cordova.getActivity());

        try {
            Log.e("aaaa", "================ hns 搜索蓝牙设备 ==================");
            bluetoothSeacher.startSearch();
        } catch (Exception e) {
            e.printStackTrace();
            isPrinting = false;
        }

    }

    /**
     * If a connection is already open, the pairing and connection steps are skipped and printing
     * starts at once.
     */
    private void openPort(BluetoothDevice device) {
        if (!isConnected) {

            mDevice = device;
            myPrinter = PrinterInstance.getPrinterInstance(mDevice, mHandler);

            // An unpaired device must be bonded before connecting; a paired one goes straight to
            // connectThread.
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                pairOrConnect(true);
            } else {
                pairOrConnect(false);
            }
        } else {

            Log.e("aaaaa", "===========sendPrintMsg   1   ======================");
            sendPrintMsg();
        }
    }

    private void initHandler() {
        mHandler = new Handler() {
            @Override
            @SuppressLint("ShowToast")
            public void handleMessage(Message msg) {
                // Each terminal message (FAILED, 104, MESSAGE_WRITE, PRINT_FAIL) completes cbCtx
                // once and then calls releasePrinter, which also discards this handler.
                switch (msg.what) {
                    // SUCCESS starts printing; FAILED and 104 report failure and release everything;
                    // CLOSED only clears the connected flag.
                    case PrinterConstants.Connect.SUCCESS:
                        Log.d("aaaa", "====  PrinterConstants.Connect.SUCCESS  ====");
                        isConnected = true;
                        sendPrintMsg();
                        break;
                    case PrinterConstants.Connect.FAILED:
                        cbCtx.error("蓝牙连接失败");
                        releasePrinter();
                        break;
                    case PrinterConstants.Connect.CLOSED:
                        isConnected = false;
                        break;
                    case 104:
                        cbCtx.error("未找到设备");
                        releasePrinter();
                        break;
                    case MESSAGE_WRITE:
                        cbCtx.success("打印完成");
                        bluetoothSeacher.dismiss("打印完成");
                        isPrinting = false;
                        releasePrinter();
                        break;
                    case PRINT_FAIL:
                        cbCtx.error(msg.getData().getString(TOAST));
                        releasePrinter();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * The receiver is registered before createBond is called, so the bond-state broadcast that
     * follows is not missed.
     */
    private void pairOrConnect(boolean isPair) {
        if (isPair) {
            IntentFilter boundFilter = new IntentFilter();
            boundFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            cordova.getActivity().registerReceiver(boundDeviceReceiver, boundFilter);

            boolean isSuccess = false;
            try {
                // createBond is called through reflection; its boolean result is only logged, and
                // the connection goes ahead only when the receiver later sees BOND_BONDED.
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                isSuccess = (Boolean) createBondMethod.invoke(mDevice);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "createBond is success? : " + isSuccess);
        } else {
            new connectThread().start();
        }
    }

    private BroadcastReceiver boundDeviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond-state broadcasts for other devices are ignored by comparing them with
                // mDevice.
                if (!mDevice.equals(device)) { // 判断设备是否相等,去除干扰.
                    return;
                }

                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        Log.d(TAG, "bounding......");
                        break;
                    // Once pairing succeeds, the receiver is removed and the connection is opened
                    // off the UI thread, provided releasePrinter has not already cleared the
                    // printer.
                    case BluetoothDevice.BOND_BONDED:
                        Log.d(TAG, "bound success");
                        cordova.getActivity().unregisterReceiver(boundDeviceReceiver);
                        if (myPrinter != null) {
                            new connectThread().start();
                        }
                        break;
                    // Pairing was refused or cancelled, so the receiver is removed and everything
                    // is released without calling cbCtx.
                    case BluetoothDevice.BOND_NONE:
                        Log.d(TAG, "执行顺序----4");
                        cordova.getActivity().unregisterReceiver(boundDeviceReceiver);
                        Log.d(TAG, "bound cancel");
                        releasePrinter();
                        break;
                    default:
                        break;
                }

            }
        }
    };

    /**
     * openConnection runs on its own thread, and its boolean result is stored directly into the
     * shared isConnected flag.
     */
    private class connectThread extends Thread {
        @Override
        public void run() {
            if (myPrinter != null) {
                isConnected = myPrinter.openConnection();
            }
        }
    }

    /**
     * Printing is posted to the UI thread, because it can be reached from the handler or from
     * openPort, and it re-checks isConnected so a dropped connection fails the call.
     */
    private void sendPrintMsg() {
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected) {
                    cbCtx.error("打印设备未连接");
                    isPrinting = false;
                    return;
                }

                Log.d("aaaa", "====    开始打印  ======");
                try {
                    // The helper gets the same handler and printer, so results it posts to
                    // mHandler reach the MESSAGE_WRITE and PRINT_FAIL branches.
                    SpiritPrinterHelper printerHelper = new SpiritPrinterHelper(cordova.getActivity(), mHandler, myPrinter);
                    printerHelper.printInfo(printArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("aaaa", "======print：Exception==============");
                    cbCtx.error("蓝牙打印失败");
                    releasePrinter();
                }
            }
        });
    }

    /**
     * 关闭蓝牙连接，释放资源
     */
    public void releasePrinter() {
        if (myPrinter != null) {
            myPrinter.closeConnection();
            myPrinter = null;
        }
        if (bluetoothSeacher != null) {
            bluetoothSeacher.release();
            bluetoothSeacher = null;
        }
        if (mHandler != null) {
            // Queued messages with codes 101 to 104 are removed before the handler reference is
            // dropped.
            mHandler.removeMessages(101);
            mHandler.removeMessages(102);
            mHandler.removeMessages(103);
            mHandler.removeMessages(104);
            mHandler = null;
        }
        isConnected = false;
        isPrinting = false;
    }
}
