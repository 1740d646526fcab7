/*
 * Drives one Bluetooth print job from a Cordova "printing" call through a chain of callbacks and
 * broadcasts. execute checks permissions, then startSearch registers the connection-state receiver
 * and reads the timeout. initBluetooth makes sure the adapter is on, and getDeviceList then
 * connects to a bonded printer whose name has the expected prefix or else starts a timed
 * discovery. A found or bonded printer goes to connAndOpenPort, whose connection broadcasts lead
 * to GprinterUtil printing and, on the finish broadcast, to success and port closing. The static
 * isPrinting flag and cbCtx are shared across these steps, and each failure path shown reports on
 * cbCtx and clears isPrinting so the next call can start.
 */
package com.nortalor.plugins;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.utils.GprinterUtil;
import com.nortalor.utils.PluginTools;
import com.nortalor.utils.SharePUtils;
import com.nortalor.utils.ToastUtils;
import com.nortalor.utils.bluetooth.DeviceConnFactoryManager;

import java.util.ArrayList;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONException;

public class GpriterPlugin extends CordovaPlugin {
    private static final String TAG = GpriterPlugin.class.getSimpleName();

    /**
     * 是否打印
     */
    public static boolean isPrinting;

    /**
     * True only while a discovery started by discoveryDevice is still expected to find the
     * printer. The DISCOVERY_FINISHED branch reads it to tell a fruitless scan from one cancelled
     * after a match.
     */
    private static boolean isScanning = false;

    /**
     * Callback of the job in progress. Only an accepted execute replaces it, so late broadcasts
     * and the timeout answer the current caller.
     */
    public static CallbackContext cbCtx = null;

    /**
     * Sent with the permission request and checked in onRequestPermissionResult; HYPriterPlugin
     * uses 128 for its own requests.
     */
    public int REQUEST_CODE = 127; // CordovaPlugin.onRequestPermissionsResult method

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Request code for the enable-Bluetooth activity, matched in onActivityResult.
     */
    private int REQUEST_ENABLE_BT = 0x2;

    /**
     * Discovery timeout in seconds. It starts at DEFAULT_SCAN_PERIOD (10) and is overwritten by
     * any positive timeOut, which then stays as the default for later jobs in this instance.
     */
    private long scanTimeOut = DEFAULT_SCAN_PERIOD;

    /**
     * Seconds read from the request's timeOut field in startSearch. A value of 0 means the field
     * was absent or zero, and scanTimeOut is then used unchanged.
     */
    private int timeOut = 0;
    private static final long DEFAULT_SCAN_PERIOD = 10;

    /**
     * Fires once when a scan times out. removeTimeOutTask cancels and nulls it, and
     * discoveryDevice creates a fresh one.
     */
    private StopSearchTask stopRunnable = new StopSearchTask();
    private Timer timer;

    /**
     * 打印请求数据
     */
    private String printArgs;

    /**
     * Slot in DeviceConnFactoryManager's manager array used for every connect, open and close
     * here; nothing in this class changes it from 0.
     */
    private int id = 0;

    /**
     * Handles discovered devices and the end of discovery; initBluetooth registers it for both
     * actions.
     */
    private final BroadcastReceiver mFindBlueToothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                /** 没有配对 */
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if(device.getName() !=null && device.getName().startsWith("Printer_E7C5")) {
                        // 查找有某个特定命名的设备就直接连接
                        Log.d("aaaa", "======onActivityResult ==========连接 并 打开port =============");
                        connAndOpenPort(device.getAddress());
                        // Cleared before cancelDiscovery so the DISCOVERY_FINISHED broadcast that
                        // follows the cancel does not report a timeout for a scan that succeeded.
                        isScanning = false;
                        mBluetoothAdapter.cancelDiscovery();
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Runs whenever discovery ends, including after cancelDiscovery, and drops the
                // pending timeout task and timer. A discovery that ended by itself with no printer
                // found answers as the timeout does.
                if (isScanning && !mBluetoothAdapter.isDiscovering()) {
                    cbCtx.error("连接打印机超时");
                    GpriterPlugin.isPrinting = false;
                }
                isScanning = false; 
                removeTimeOutTask();
            }
        }

    };

    /**
     * connect printer fail count
     */
    private int failCount = 3;

    /**
     * Follows the printer connection and the end of printing. startSearch registers it, and it
     * unregisters itself once printing finishes.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DeviceConnFactoryManager.ACTION_CONN_STATE)) {
                Log.d("aaaa", "====== receiver DeviceConnFactoryManager.ACTION_CONN_STATE =============");
                int state = intent.getIntExtra(DeviceConnFactoryManager.STATE, -1);
                intent.getIntExtra(DeviceConnFactoryManager.DEVICE_ID, -1);
                switch (state) {
                    case DeviceConnFactoryManager.CONN_STATE_DISCONNECT:
                        Log.d("aaaa", "====== receiver DeviceConnFactoryManager.CONN_STATE_DISCONNECT =============");
                        break;
                    case DeviceConnFactoryManager.CONN_STATE_CONNECTING:
                        Log.d("aaaa", "====== receiver DeviceConnFactoryManager.CONN_STATE_CONNECTING =============");
                        break;
                    case DeviceConnFactoryManager.CONN_STATE_FAILED:
                        Log.d("aaaa", "====== receiver DeviceConnFactoryManager.CONN_STATE_FAILED =============");
                        if (failCount > 0) {
                            failCount--;
                                // Reads the address connAndOpenPort saved, so the retry targets
                                // the same printer whether it came from the bonded list or from
                                // discovery.
                                String macAddressStr = (String) SharePUtils.getData(cordova.getActivity(), BLUETOOTH_MAC, "");
                                connAndOpenPort(macAddressStr);
                        } else {
                            cbCtx.error("打印机连接失败");
                            GpriterPlugin.isPrinting = false;
                        }
                        break;
                    case DeviceConnFactoryManager.CONN_STATE_CONNECTED:
                        Log.d("aaaa", "====== receiver DeviceConnFactoryManager.CONN_STATE_CONNECTED =============");
                        Log.d("aaaa", "====== 可以发送打印 =============");
                        failCount = 3;

                        cordova.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.toast(cordova.getActivity(),"连接成功，开始打印");
                            }
                        });
                        // Prints with the arguments of the job that set cbCtx; completion comes
                        // back as ACTION_QUERY_PRINTER_STATE below.
                        GprinterUtil gprinterUtil = new GprinterUtil(cordova,cbCtx,printArgs);
                        gprinterUtil.print();
                        break;
                }
            }else if (action.equals(DeviceConnFactoryManager.ACTION_QUERY_PRINTER_STATE)) {
                Log.d("aaaa", "========打印结束标志===========");
                cbCtx.success("打印完成");
                GpriterPlugin.isPrinting = false;
                // Unregistering here pairs with the registration in startSearch, so each job runs
                // with one registration. Closing all ports afterwards means the next job connects
                // again.
                cordova.getActivity().unregisterReceiver(receiver);

                // 打印完关闭端口
                DeviceConnFactoryManager.closeAllPort();
            }
        }
    };

    private static final String BLUETOOTH_MAC = "bluetooth_mac";
    private static final int PRINTER_COMMAND_ERROR = 0x008;
    private static final int CONN_PRINTER = 0x12;
    private static final int CONN_STATE_DISCONN = 0x007;
    private static final int MESSAGE_UPDATE_PARAMETER = 0x009;

    /**
     * Only "printing" is handled. It returns true so Cordova accepts the call, and the result
     * arrives later through cbCtx. A call while busy is refused on its own callback, and the
     * running job keeps its caller and data.
     */
    @Override
    public boolean execute(String action, String args, CallbackContext callbackContext) throws JSONException {
        PluginTools.savePluginInfo(this, this.getServiceName(), args);
        boolean ret = false;
        if ("printing".equalsIgnoreCase(action)) {
            if(isPrinting){
                callbackContext.error("正在打印...");
            } else {
                cbCtx = callbackContext;
                printArgs = args;
                // Runtime permission checks apply from Android 6; on older versions the search
                // starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermisssion()) {
                        requestPermissions(REQUEST_CODE);
                    }else{
                        startSearch();
                    }
                } else {
                    startSearch();
                }
            }
            ret = true;
        }
        return ret;
    }

    private void startSearch() {
        // Set before any receiver or adapter work, so another execute during this setup is
        // refused.
        isPrinting = true;

        IntentFilter filter = new IntentFilter(DeviceConnFactoryManager.ACTION_CONN_STATE);
        filter.addAction(DeviceConnFactoryManager.ACTION_QUERY_PRINTER_STATE);
        // an earlier call that failed left it registered, and a second registration would print twice
        unregisterQuietly(receiver);
        cordova.getActivity().registerReceiver(receiver, filter);
        // The arguments are a JSON array whose first element carries the options; getIntValue
        // yields 0 when timeOut is missing.
        JSONObject object = JSON.parseArray(printArgs).getJSONObject(0);
        if (object != null) {
            timeOut = object.getIntValue("timeOut");
        }

        initBluetooth();
    }

    @Override
    public void requestPermissions(int requestCode) {
        // Only permissions not yet granted are asked for. The requestCode argument is not used;
        // REQUEST_CODE goes with the request instead.
        ArrayList<String> permissionsToRequire = new ArrayList<String>();
        if (!cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionsToRequire.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsToRequire.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!cordova.hasPermission(Manifest.permission.BLUETOOTH)) {
            permissionsToRequire.add(Manifest.permission.BLUETOOTH);
        }
        String[] _permissionsToRequire = new String[permissionsToRequire.size()];
        _permissionsToRequire = permissionsToRequire.toArray(_permissionsToRequire);
        cordova.requestPermissions(this, REQUEST_CODE, _permissionsToRequire);
    }

    @Override
    public boolean hasPermisssion() {
        // True only when both location permissions and BLUETOOTH are granted; execute uses it to
        // decide whether to ask first.
        return cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)&&
                cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)&& 
                cordova.hasPermission(Manifest.permission.BLUETOOTH);
    }

    /**
     * 处理权限请求的响应
     *
     * @param requestCode The code to get request action
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // A result for another request code, or one arriving before any call set cbCtx, is
        // ignored.
        if(cbCtx!=null && requestCode == REQUEST_CODE) {
            for (int r : grantResults) {
                // One denial ends the job with an error. An empty results array passes the loop,
                // and the search starts.
                if (r == PackageManager.PERMISSION_DENIED) {
                    LOG.i("requestPermission", "---请求权限失败==");
                    errorCallback("请开启定位权限、蓝牙权限");
                    return;
                }
            }
            startSearch();
        }
    }

    /**
     * Reports on the current job's callback without touching isPrinting, which on the permission
     * path startSearch has not yet set.
     */
    public void errorCallback(String errMsg) {
        cbCtx.error(errMsg);
    }

    /**
     * Lets callers register a receiver afresh whether or not an earlier job left it registered;
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    private void unregisterQuietly(BroadcastReceiver broadcastReceiver) {
        try {
            cordova.getActivity().unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    /**
     * 初始化蓝牙
     */
    private void initBluetooth() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // Registering the same receiver a second time adds the DISCOVERY_FINISHED filter to it,
        // and the single unregister call removes both registrations.
        unregisterQuietly(mFindBlueToothReceiver);
        cordova.getActivity().registerReceiver(mFindBlueToothReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        cordova.getActivity().registerReceiver(mFindBlueToothReceiver, filter);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null default adapter means the device has no Bluetooth, which ends the job.
        if (mBluetoothAdapter == null) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.toast(cordova.getActivity(),"设备不支持蓝牙");
                }
            });
            cbCtx.error("设备不支持蓝牙");
            isPrinting = false;
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) { // 判断蓝牙是否打开
            // 请求打开蓝牙
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Passing this routes the user's answer to onActivityResult, which continues with
            // getDeviceList or fails the job.
            cordova.startActivityForResult(this, enableIntent, REQUEST_ENABLE_BT);
        } else {
            getDeviceList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the enable-Bluetooth request is handled here; other results are left to the
        // superclass.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d("aaaa", "======onActivityResult ========== 蓝牙已经打开 =============");
                getDeviceList();
            } else {
                Log.d("aaaa", "======onActivityResult ========== 蓝牙未打开 =============");
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.toast(cordova.getActivity(),"蓝牙未打开");
                    }
                });
                // 蓝牙未能开启
                cbCtx.error("蓝牙未打开");
                isPrinting = false;
            }
        }
    }

    /**
     * 获取已配对打印机
     */
    protected void getDeviceList() {
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        boolean hasConn = false;
        // Each bonded device whose name starts with the printer prefix is passed to
        // connAndOpenPort. Discovery runs only when none matched.
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if(device.getName() !=null && device.getName().startsWith("Printer_E7C5")) { // 查找有某个特定命名的设备就直接连接
                    Log.d("aaaa", "======onActivityResult ========== 已经连接 可以打开port =============");
                    connAndOpenPort(device.getAddress());
                    hasConn = true;
                }
            }
        }

        if (!hasConn) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.toast(cordova.getActivity(),"未连接,开始扫描蓝牙设备");
                }
            });
            Log.d("aaaa", "======onActivityResult ========== 未连接 开始扫描蓝牙设备 =============");
            discoveryDevice();
        }
    }

    /**
     * Restarts any discovery already running, then schedules the timeout. Timer and task are
     * rebuilt after removeTimeOutTask nulls them, because a cancelled Timer or TimerTask cannot be
     * scheduled again.
     */
    private void discoveryDevice() {

        // Cancelling first lets startDiscovery begin a new scan rather than join one already
        // running.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        isScanning = true;
        mBluetoothAdapter.startDiscovery();
        if (timer == null) {
            this.timer = new Timer();
        }

        if (stopRunnable == null) {
            this.stopRunnable = new StopSearchTask();
        }

        // Example: timeOut 5 schedules the task 5000 ms out. With timeOut 0 and no earlier
        // positive value, it waits 10 * 1000 = 10000 ms.
        scanTimeOut = timeOut > 0 ? timeOut : scanTimeOut;
        Log.d("aaaa", "===超时设置===scanTimeOut:" + scanTimeOut + "===============");
        timer.schedule(this.stopRunnable, scanTimeOut * 1000);
    }

    /**
     * 连接并打开port
     * @param macAddress
     */
    private void connAndOpenPort(String macAddress) {

        // 先关闭之前的连接
        closeport();

        Log.d("aaaa", "======onActivityResult ========== 打开port 连接设备 =============");
        SharePUtils.saveData(cordova.getActivity(), BLUETOOTH_MAC, macAddress);
        // Builds the Bluetooth settings for slot id, then opens the port on Cordova's thread pool
        // so the connect runs off the calling thread. The outcome is tracked by receiver's
        // connection-state branch, not by a return value.
        new DeviceConnFactoryManager.Build()
                .setId(id)
                .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.BLUETOOTH)
                .setMacAddress(macAddress)
                .build();
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
            }
        });
    }

    /**
     * 关闭port
     */
    private void closeport() {
        try {
            // Only a slot with an open port is closed. Stopping the reader, then closing and
            // nulling mPort, leaves the slot ready for a new build, and any exception is swallowed
            // so an earlier broken connection cannot stop a new connect.
            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null &&
                    DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort != null) {
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].reader.cancel();
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort.closePort();
                DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].mPort = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the Timer's thread when a scan reaches its timeout before removeTimeOutTask cancels
     * it. It ends discovery, clears the scan flag and fails the job with the timeout message.
     */
    public class StopSearchTask extends TimerTask {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void run() {
            Log.e(TAG, "stopSearch");
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
            }
            isScanning = false; 

            GpriterPlugin.cbCtx.error("连接打印机超时");
            GpriterPlugin.isPrinting = false;
        }
    }

    /**
     * cancel the timer stopRunnable
     */
    private void removeTimeOutTask() {

        // Called from the DISCOVERY_FINISHED branch, so a scan that ends for any reason also
        // cancels the pending timeout.
        if(stopRunnable != null){
            stopRunnable.cancel();
            stopRunnable = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Runs on the looper of the thread that created the plugin. CONN_STATE_DISCONN closes the port
     * in slot id, and MESSAGE_UPDATE_PARAMETER rebuilds that slot as a Wi-Fi connection and opens
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONN_STATE_DISCONN:
                    if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] != null) {
                        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].closePort(id);
                    }
                    break;
                case MESSAGE_UPDATE_PARAMETER:
                    String strIp = msg.getData().getString("Ip");
                    // Port must hold a decimal number, since Integer.parseInt throws
                    // NumberFormatException for anything else, null included.
                    String strPort = msg.getData().getString("Port");
                    //初始化端口信息
                    new DeviceConnFactoryManager.Build()
                            //设置端口连接方式
                            .setConnMethod(DeviceConnFactoryManager.CONN_METHOD.WIFI)
                            //设置端口IP地址
                            .setIp(strIp)
                            //设置端口ID（主要用于连接多设备）
                            .setId(id)
                            //设置连接的热点端口号
                            .setPort(Integer.parseInt(strPort))
                            .build();

                    // Opening is moved onto the thread pool, as in connAndOpenPort.
                    cordova.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            //打开端口
                            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].openPort();
                        }
                    });
                    break;
            }
        }
    };

}
