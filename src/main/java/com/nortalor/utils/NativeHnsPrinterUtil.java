/*
 * Sends a print job to a Bluetooth printer through NativeHnsBluetoothService, driven by Handler
 * messages. startSearch reads the timeout, releases whatever the previous job left behind, and
 * asks BluetoothSeacher for a matching device. btSearched then builds the Handler before openPort
 * creates the service with it, so the service has a live Handler to report back to. A state change
 * to connected triggers sendPrintMsg, which writes the raw argument string, and the write message
 * reports completion and releases everything. Both isPrinting and mService are static, so all
 * instances share them.
 */
package com.nortalor.utils;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.plugins.NativePageActivity;
import com.nortalor.utils.bluetooth.BluetoothSeacher;
import com.nortalor.utils.hnsprint.HnsBluetoothService;
import com.nortalor.utils.hnsprint.NativeHnsBluetoothService;

import java.util.List;

public class NativeHnsPrinterUtil {


    public static boolean isPrinting = false;

    /**
     * Handler message codes; handleMessage switches on them as msg.what.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_RELEASE = 6;
    public static final int MESSAGE_FAIL = 7;

    public static final int  PRINT_FAIL = 8;

    /**
     * Bundle keys: DEVICE_NAME holds the connected device's name and TOAST carries the failure
     * text read for PRINT_FAIL.
     */
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    /**
     * Static, so one service spans all instances; openPort and releasePrinter stop it before
     * dropping it.
     */
    private static NativeHnsBluetoothService mService;

    private List<GprinterInfo> infos;

    public String printArgs;

    private BluetoothSeacher bluetoothSeacher;

    private NativePageActivity context ;
    /**
     * Created in btSearched and nulled in releasePrinter, so it exists only between finding a
     * device and releasing.
     */
    private Handler mHandler = null ;

    public NativeHnsPrinterUtil(Activity cordova, String printArg ) {

        context = (NativePageActivity) cordova;

        this.printArgs = printArg;
    }

    // 初始化 打印
    public void startSearch() {

        isPrinting =true;

        JSONObject jsonObject = JSON.parseObject(this.printArgs);

        int timeOut = 0;

        if (jsonObject != null) {
            timeOut =jsonObject.getIntValue("timeOut");
        }



        // Clears the previous job's service, searcher and handler; on a new instance only the
        // static service can still be set.
        releasePrinter();

        bluetoothSeacher=new BluetoothSeacher();


        bluetoothSeacher.init(timeOut, "SP200", context, new BluetoothSeacher.Callback() {
            @Override
            public void btNotSupport() {
                context.printCallBack("不支持蓝牙");
                isPrinting = false;
            }

            @Override
            public void btNotEnable() {
                context.printCallBack("蓝牙未开启");
                isPrinting = false;
            }

            @Override
            public void btOpened(BluetoothSocket socket) {

            }

            @Override
            public void btSearched(BluetoothDevice device) {

                initHandler();

                openPort( device);

            }

            @Override
            public void btCountdown() {
                Log.e("aaaa", "================蓝牙搜索超时===================");

                // On timeout the searcher is dismissed before the page is told.
                bluetoothSeacher.dismiss();

                context.printCallBack("蓝牙搜索超时");
                isPrinting = false;
            }
        }, context);
        try {
            Log.e("aaaa", "================ hns 搜索蓝牙设备 ==================");
            bluetoothSeacher.startSearch();
        } catch (Exception e) {
            e.printStackTrace();
            context.printCallBack("蓝牙搜索失败");
            isPrinting = false;
        }
    }

    // 连接打印机
    private void openPort(BluetoothDevice device) {
        // 1.开启打开机

        if (mService != null) {
            mService.stop();
            mService = null;
        }
        // The service posts its state changes to mHandler, which initHandler set up just before
        // this call.
        mService = new NativeHnsBluetoothService(context, mHandler);
        // 如果蓝牙服务状态处于未开始(0)则开始蓝牙服务
        if (mService.getState() == 0) {
            mService.start();
        }
        // 2.连接打印机(3: 已连接)
        if (mService.getState() != 3) {
            // 连接设备
            mService.connect(device);
        } else {
            Log.e("aaaaa", "===========sendPrintMsg   1   ======================");
            // 2.发送 打印数据
            sendPrintMsg();
        }
    }


    private void initHandler() {

        // The no-argument Handler constructor binds to the calling thread's Looper, so btSearched
        // must run on a thread that has one.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Connecting completes asynchronously, so the change to STATE_CONNECTED is what
                    // triggers sending after mService.connect.
                    case MESSAGE_STATE_CHANGE:
                        switch (msg.arg1) {
                            //蓝牙已经连接，就发送打印消息
                            case HnsBluetoothService.STATE_CONNECTED:
                                Log.e("aaaaa", "===========sendPrintMsg   2   ======================");
                                //发送打印数据
                                sendPrintMsg();
                                break;
                        }


                        break;
                    //蓝牙连接时候的设备名字
                    case MESSAGE_DEVICE_NAME:

                        String mDeviceName = msg.getData().getString(DEVICE_NAME);

                        break;
                    // A write message counts as a finished job: the page is told, the flag is
                    // cleared, and everything is released, this handler included.
                    case MESSAGE_WRITE:
                        context.printCallBack("打印完成");

                        isPrinting =false;

                        releasePrinter();
                        break;
                    //关闭蓝牙连接
                    case MESSAGE_RELEASE:
                        releasePrinter();
                        break;
                    // The failure text comes from the message's bundle under TOAST; the service
                    // stays open until the next release.
                    case PRINT_FAIL:
                        String value = msg.getData().getString(TOAST);
                        context.printCallBack(value);
                        isPrinting =false;
                        break;

                }
            }
        };
    }

    /**
     * Reached both from openPort and from the handler; anything other than the connected state
     * ends the job instead of writing.
     */
    private void sendPrintMsg() {

        // 3: 已连接
        if (mService.getState() != 3){
            //弹出连接失败提示
            context.printCallBack("打印设备未连接");
            isPrinting  = false ;

            return ;
        }

        // The whole argument string goes to the service unparsed, timeOut included; turning it
        // into printer data is left to the service.
        mService.write(printArgs);

    }


    // 释放打印机资源
    public void releasePrinter() {
        // Each field is nulled after release, so a second call does nothing.
        if (mService != null) {
            mService.stop();
            mService = null;
        }

        if (bluetoothSeacher != null) {
            bluetoothSeacher.release();
            bluetoothSeacher =null;
        }

        if (mHandler != null) {
            // Every queued message goes before the handler is dropped, so none reaches a job
            // whose service is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
