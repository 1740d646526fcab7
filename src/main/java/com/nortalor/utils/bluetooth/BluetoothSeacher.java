/*
 * Searches for one Bluetooth device whose name starts with printerName and reports the outcome
 * through Callback. init must run first: it registers the receivers, takes the default adapter and
 * creates the list, timer and ProgressDialog. startSearch either enables the adapter, with the
 * search then starting from a STATE_ON broadcast, or calls scan, which arms a StopTask timeout and
 * starts discovery. BluetoothReceiver feeds matching devices to addDevice, where the first one
 * ends the search. A timeout, or a discovery that finishes without a match, calls btCountdown and
 * dismiss instead.
 */
package com.nortalor.utils.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothSeacher {
    /** 搜索附近没有蓝牙的时候，多重试的次数*/
    public static final int RETRY_CNT = 0;
    /** 上下文*/
    private Context context;
    /** 设备列表*/
    private List<BluetoothDevice> deviceList;
    /** 状态回调*/
    private Callback callback;
    /** 蓝牙搜索广播接收器*/
    private BroadcastReceiver broadcastReceiver;
    /** 是否处在搜索状态*/
    private boolean isSearching = false;
    /** 设备mac地址*/
    private String mac;
    /** 搜索设备名称*/
    private String printerName;
    /** 搜索到的设备*/
    private BluetoothDevice searchedDevice;
    /** sp存放mac*/
    public static final String SP_MAC = "BTMAC";
    /** 默认搜索时间(秒)*/
    private final static long DEFAULT_SCAN_PERIOD = 10;
    /** 搜索超时时间(秒)*/
    private long scanTimeOut = DEFAULT_SCAN_PERIOD;
    /** 蓝牙适配器*/
    public BluetoothAdapter mBluetoothAdapter;
    /** 定时器*/
    private Timer timer;
    /** 进度条*/
    private ProgressDialog progressDialog;
    private Activity activity;
    /** 取消搜索*/
    private TimerTask stopRunnable = new StopTask();

    /** A TimerTask runs once, so each scan schedules a new one. */
    private class StopTask extends TimerTask {
        /**
         * Fires scanTimeOut seconds after scan, on the Timer's own thread, so btCountdown is
         * called off the UI thread. When the search is still on with nothing found, it ends the
         * search and shows the timeout toast. Discovery is cancelled either way.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        public void run() {
            Log.e("aaaa","stopSearch");
            if(isSearching && searchedDevice == null){
                isSearching=false;
                Log.e("aaaa","搜索超时");
                callback.btCountdown();
                dismiss();
            }
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
            }
        }
    }
    /**
     * Extra discovery rounds left in the current search; startSearch sets it to RETRY_CNT. With
     * RETRY_CNT 0, the first finished discovery ends the search.
     */
    private int retryCnt;

    /**
     * timeOut is in seconds; 0 or less keeps the 10 s default. progressDialog is created by a post
     * to the UI thread, so it stays null until that post runs.
     */
    public void init(int timeOut, String printerName, Context c, Callback callback, Activity activity) {//初始化搜索
        broadcastReceiver = new BluetoothReceiver();
        this.printerName = printerName;
        this.callback = callback;
        this.context = c;
        //1.注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        c.registerReceiver(broadcastReceiver, filter);
        //2.初始化蓝牙适配器等信息
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        deviceList = new ArrayList<BluetoothDevice>();
        timer = new Timer();
        if(timeOut>0){
            this.scanTimeOut = timeOut;
        }
        this.activity = activity;
        isFlag = false;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progressDialog = new ProgressDialog(activity);
            }
        });
        activity.registerReceiver(blueStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        Log.e("aaaa","=========init___scanTimeOut:"+scanTimeOut+"====================");
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.getBondedDevices();
        }
    }
    /**
     * Within the 10 s window in which open keeps isFlag set, STATE_ON shows the dialog and starts
     * discovery through searchDevice, which arms no timeout.
     */
    BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if(blueState == BluetoothAdapter.STATE_ON && isFlag){
                progressDialog.show();
                Log.e(TAG, "111111111111111蓝牙打开");
                searchDevice();
            }
        }
    };
    public void release (){//资源回收
        try {

            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, hence the catch. After release, isOpen is false and the timer is gone,
            // so init must run again before another search.
            context.unregisterReceiver(broadcastReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
        removeTimeOutTask();
        broadcastReceiver = null;
        mBluetoothAdapter = null;
        deviceList = null;
    }
    /**
     * Called when a device is found, when discovery finishes without a match, and from release.
     * Cancelling the StopTask keeps a pending timeout from firing.
     */
    private void removeTimeOutTask(){//删除搜索任务
        Log.e("aaaa","=========    removeTimeOutTask      =================");
        if(stopRunnable != null){
            stopRunnable.cancel();
            stopRunnable = null;
        }
        if (timer != null){
            timer.cancel();
            timer = null;
        }
    }
    /**
     * Writes mac under the key SP_MAC into preferences also named SP_MAC; commit writes
     * synchronously.
     */
    public void saveMac(String mac){//保存mac地址
        SharedPreferences sp = context.getSharedPreferences(SP_MAC, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(SP_MAC, mac);
        ed.commit();
    }
    /** 是否支持蓝牙*/
    public boolean isSurportBluetooth(){
        // Support means an adapter with a non-null address. Otherwise btNotSupport fires as a side
        // effect, also when stopSearchDevice calls this.
        if(mBluetoothAdapter!=null && mBluetoothAdapter.getAddress()!=null){
            return true;
        }
        if(callback!=null){
            callback.btNotSupport();
        }
        return false;
    }
    /** 蓝牙是否打开*/
    public boolean isOpen(){
        if(mBluetoothAdapter==null) return false;
        return mBluetoothAdapter.isEnabled();
    }
    /** 打开蓝牙*/
    private void open(){
        // If enable() refuses, btNotEnable is reported. If it accepts but the adapter is not on
        // yet, btNotEnable is also reported and isFlag is set for 10 s. new Handler() binds to the
        // calling thread's Looper, so this must run on a thread that has one.
        if (mBluetoothAdapter == null) {
            // a device without Bluetooth
            callback.btNotSupport();
        } else {
            if(mBluetoothAdapter.enable() == false){
                callback.btNotEnable();
                Log.e("TAG","------------------------------------------------");

            }else if(!mBluetoothAdapter.isEnabled()){
                callback.btNotEnable();
                isFlag = true;
                Log.e("TAG","-------------------222----------------------"+isFlag);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFlag = false;
                        Log.e(TAG,"-------------------333----------------------");
                    }
                },10000);
            }
        }
    }
    /** 清空列表*/
    private void reload(){
        if(deviceList != null){
            deviceList.clear();
        }
    }
    /** 开始搜索*/
    public void startSearch(){//主入口
        Log.e("aaaa","================ search 搜索蓝牙设备 ==================");
        reload();
        retryCnt = RETRY_CNT;
        // With the adapter off, the search starts later from a STATE_ON broadcast instead of here.
        if(!isOpen()){
            Log.e("aaaa","=================open()=======================");
            open();
        }else{
            Log.e("aaaa","=================scan()=======================");
            scan();
        }
    }
    private void scan(){
        if (timer != null){
            // A TimerTask cannot be scheduled twice, so each scan gets a new one. Once
            // removeTimeOutTask has run, timer is null, and later scans on this instance have no
            // timeout.
            stopRunnable = new StopTask();
            timer.schedule(stopRunnable, scanTimeOut*1000);
        }
        searchDevice();
    }
    void getDevice(String mac){//指定mac地址取得设备
        // Looks up the device by address without discovery and passes it to addDevice, so it stops
        // any search and calls btSearched. getRemoteDevice throws IllegalArgumentException for a
        // malformed address.
        if(isOpen()){
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
            addDevice(device);
        }else{
            callback.btNotEnable();
        }
    }
    /** 搜索设备*/
    void searchDevice(){
        if(isOpen()){
            mBluetoothAdapter.startDiscovery();
            Log.e("search","starttingsssssssssssssss");
        }else{
            callback.btNotEnable();
        }
        // isSearching is set even when the adapter is off, so a scheduled StopTask can still end
        // the search with btCountdown.
        isSearching=true;
    }
    /** 结束搜索设备*/
    public void stopSearchDevice(){
        // deviceList is cleared here too. Because addDevice calls this right after adding, a found
        // device reaches btSearched but is not kept in the list.
        if(isSurportBluetooth() && isOpen()){
            mBluetoothAdapter.cancelDiscovery();
        }
        reload();
        isSearching=false;
    }

    public List<BluetoothDevice> getDeviceList() {
        return deviceList;
    }
    /** 取得指定设备*/
    public BluetoothDevice popDeviceAtIndex(int index){
        // An out-of-range index or a null list returns null; a null element is left in place and
        // also gives null.
        if(deviceList != null && index < deviceList.size() && index >= 0){
            BluetoothDevice device = deviceList.get(index);
            if(device != null){
                deviceList.remove(index);
                return device;
            }
        }
        return null;
    }
    private void addDevice(BluetoothDevice device){
        // The first new device ends the search: discovery stops, the list is cleared and the
        // timeout is cancelled before btSearched runs. With isSearching now false,
        // BluetoothReceiver ignores any further devices it finds.
        if(deviceList != null && deviceList.contains(device)){
            return;
        }
        if(deviceList == null){
            deviceList = new ArrayList<BluetoothDevice>();
        }
        deviceList.add(device);
        stopSearchDevice();
        removeTimeOutTask();
        if(callback != null){
            callback.btSearched(device);
        }
    }
    /** 状态处理接口*/
    public interface Callback{
        void btNotSupport();
        void btNotEnable();
        void btSearched(BluetoothDevice device);
        void btOpened(BluetoothSocket socket);
        void btCountdown();
    }
    /** 操作蓝牙结果的广播接收*/
    private class BluetoothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // While searching, only found and finished events count; otherwise only state changes
            // do, so the adapter turning on mid-search starts no second scan.
            String action = intent.getAction();
            if(isSearching){
                // 发现新设备
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.e("aaaa","================BluetoothDevice.ACTION_FOUND====device.getName():"+device.getName()+"================");
                    // An unbonded device must be in the IMAGING major class and start with
                    // printerName; a bonded one needs only the prefix. For example, printerName AB
                    // matches a bonded AB-123 of any class. A device that is still bonding matches
                    // neither branch.
                    if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                        // 未配对：只接收名称匹配的成像类设备
                        if(device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING && device.getName()!=null && device.getName().startsWith(printerName)){
                            Log.e("aaaa","***********==BluetoothDevice.ACTION_FOUND=======printerName====**********");
                            searchedDevice = device;
                            addDevice(device);
                        }
                    }else if(device.getBondState() == BluetoothDevice.BOND_BONDED){
                       if(device.getName()!=null && device.getName().startsWith(printerName)){
                           Log.e("aaaa","=========  搜索到已经配对设备  =================");
                           searchedDevice = device;
                           addDevice(device);
                       }
                    }
                    // 到搜索结束的时候仍然没有找到
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Post-decrement: with retryCnt 1, discovery restarts once, and the next
                    // finish ends the search.
                    if (retryCnt-- > 0) {
                        mBluetoothAdapter.startDiscovery();
                    }else{//超过搜索次数
                        // Discovery ending without a match ends the search as its timeout does.
                        removeTimeOutTask();
                        isSearching = false;
                        callback.btCountdown();
                        dismiss();
                    }
                }
            }else{//蓝牙状态切换消息
                if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){//开关机
                    try {
                        int curState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                        if (curState == BluetoothAdapter.STATE_ON) {//蓝牙打开后开始搜索
                            scan();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Always shows the timeout text, unlike dismiss(String). Both post to the UI thread, so the
     * Timer thread and receivers may call them.
     */
    public void dismiss(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity,"搜索超时",Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }
    public void dismiss(final String msg){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity,msg,Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Set only by open, and cleared after 10 s or by init; while it is set,
     * blueStateBroadcastReceiver reacts to STATE_ON.
     */
    boolean isFlag=false;
    private String TAG="blueStateBroadcastReceiver";
}
