/*
 * Prints a JSON-described job on a Bluetooth printer through HPRTPrinterHelper. startSearch reads
 * the timeout and asks BluetoothSeacher for a matching device; once one is found, openPort opens
 * the port and printInfoStr parses the printContent array into GprinterInfo entries. printLine
 * prints one entry and hands over to printContinue, which either moves to the next index or
 * finishes the job. Text and code entries chain directly, while an image entry stops the chain and
 * resumes it from its download callback in printImage. The static isPrinting flag stays true from
 * startSearch until a job ends, and each outcome reaches the host page through printCallBack.
 */
package com.nortalor.utils;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hdl.myhttputils.MyHttpUtils;
import com.hdl.myhttputils.bean.CommCallback;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.plugins.NativePageActivity;
import com.nortalor.utils.bluetooth.BluetoothSeacher;
import com.nortalor.utils.hanyinprint.PublicAction;

import java.io.File;
import java.util.List;

public class NativeHYPrintUtil {

    /**
     * Parsed entries of the current job, indexed by curPosition; printLine, printContinue and the
     * image download callback all read it, so it must keep this job's entries while the job runs.
     */
    private List<GprinterInfo> infos;

    /**
     * Raw JSON argument string, read for timeOut in startSearch and for printContent in
     * printInfoStr.
     */
    public String printArgs;

    /**
     * Static, so it is shared by every instance; it is set in startSearch and cleared by the
     * failure callbacks and at completion.
     */
    public static boolean isPrinting = false;

    /**
     * Kept so printContinue can release it after the last entry.
     */
    private BluetoothSeacher bluetoothSeacher;

    private NativePageActivity mContext;

    public NativeHYPrintUtil(Activity context, String printArg) {

        // The cast throws ClassCastException unless the activity is a NativePageActivity.
        mContext = (NativePageActivity) context;

        this.printArgs = printArg;
        Log.e("NativeHYPrintUtil", printArg);
    }

    // 初始化 打印
    public void startSearch() {
        isPrinting = true;
        // If the arguments don't parse to an object, timeOut stays 0; a missing key also gives 0
        // from getIntValue.
        JSONObject jsonObject = JSON.parseObject(this.printArgs);
        int timeOut = 0;
        if (jsonObject != null) {
            timeOut = jsonObject.getIntValue("timeOut");
        }
        bluetoothSeacher = new BluetoothSeacher();
        // The name string is the device filter for the search; only btSearched carries the job on,
        // and the other callbacks, apart from the empty btOpened, report a failure and clear the
        // flag.
        bluetoothSeacher.init(timeOut, "HM-E300", mContext, new BluetoothSeacher.Callback() {
            @Override
            public void btNotSupport() {
                mContext.printCallBack("设备不支持蓝牙");
                isPrinting = false;
            }

            @Override
            public void btNotEnable() {
                mContext.printCallBack("蓝牙未开启");
                isPrinting = false;
            }

            @Override
            public void btOpened(BluetoothSocket socket) {

            }

            @Override
            public void btSearched(BluetoothDevice device) {
                // Opening the port and the whole synchronous part of the print chain run inside
                // this callback.
                openPort(device);

            }

            @Override
            public void btCountdown() {
                Log.e("aaaa", "================蓝牙搜索超时===================");

                mContext.printCallBack("蓝牙搜索超时");
                isPrinting = false;
            }
        }, mContext);
        try {
            // A throw while starting the search ends the job here; later failures arrive through
            // the callbacks above.
            bluetoothSeacher.startSearch();
        } catch (Exception e) {
            e.printStackTrace();
            mContext.printCallBack("蓝牙搜索失败");
            isPrinting = false;
        }
    }

    // 连接打印机
    private void openPort( BluetoothDevice device) {
        try {

            Log.e("aaaa", "======portOpen 开始===device.getAddress():"+device.getAddress()+"=========");

            // The port is addressed as "Bluetooth," plus the device's hardware address; a return
            // of 0 is treated as connected and any other value as failure.
            int intHandle = HPRTPrinterHelper.PortOpen("Bluetooth," + device.getAddress());

            Log.e("aaaa", "======portOpen:"+intHandle+"===============");

            if (intHandle == 0) {
                PublicAction PAct=new PublicAction(mContext.getApplicationContext());
                // Clears the previous job's list before printInfoStr replaces it.
                infos = null;
                // Exceptions from parsing or from BeforePrintAction are not caught inside
                // printInfoStr, so they land in the catch below and are reported as a connection
                // failure.
                printInfoStr(mContext, PAct, this.printArgs);

            } else {
                //弹出连接失败提示
                mContext.printCallBack("蓝牙连接失败请重试");

                isPrinting = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("aaaa", "======portOpen:Exception==============");
            mContext.printCallBack("蓝牙连接失败请重试");

            isPrinting = false;
        }
    }


    // 打印字符
    public void printInfoStr(final Activity context, final PublicAction pAct, String printArgStr){

        // If the string doesn't parse to an object, getString throws and openPort's catch reports
        // it.
        JSONObject jsonObject = JSON.parseObject(printArgStr);
        // 获取需要打印内容
        String printContent = jsonObject.getString("printContent");
        // Each element of the printContent array becomes one GprinterInfo; an empty or missing
        // array ends the job with the empty-parameter message below.
        infos = JSON.parseArray(printContent, GprinterInfo.class);


        if (infos != null && infos.size() > 0) {
            //预处理
            pAct.BeforePrintAction();
            // Printing starts at index 0; each later index is reached through printContinue.
            printLine(context, pAct, infos.get(0), 0);
        } else {
            mContext.printCallBack("参数为空");

            isPrinting =false ;
        }

    }

    // 打印行
    private void printLine(final Activity context, final PublicAction pAct, final GprinterInfo printInfo, final int curPosition) {
        // Set only when an image entry with a non-empty URL hands the rest of its entry, and the
        // chain, to printImage.
        boolean isPic =false;

        try {

            if (printInfo != null) {
                String printContent = printInfo.getContent();

                //打印方位,居左,居中,居右
                int locationFlag = printInfo.getPosition();
                //文字大小标识(小、中、大)
                int fontSize = printInfo.getSize();
                //文字加粗标识(加粗：1，取消加粗：0)
                int fontstyle = printInfo.getFontstyle();
                //打印完成后空行数
                int feedLines = printInfo.getNewlineNum();
                //内容打印完成后是否打印间隔线(打印间隔线：1,不打印间隔线：0)
                int cutoffLineFlag = printInfo.getCutoffline();
                // Types 0 to 3 are handled below; any other type prints no content but still gets
                // its separator and feed.
                int contenttype = printInfo.getContenttype();

                //是否打印完成本行
                int contentFlag = 1;
                if (contenttype == 0) {// 文本
                    contentFlag = 1;
                    printLineStrByStyle(printContent, fontSize, locationFlag, fontstyle);
                    
                } else if (1 == contenttype) {//图片
                    contentFlag = 1;
                    
                    // An empty image URL prints nothing and falls through to the separator, feed
                    // and next entry like any other entry.
                    if (!TextUtils.isEmpty(printContent)) {
                        // The download runs asynchronously; the separator and feed follow the
                        // image in printImage.
                        context.runOnUiThread(new Runnable() {
                            
                            public void run() {
                                printImage(context, pAct, curPosition, printContent);
                            }
                        });
                        // With this set, the code below skips the separator, feed and
                        // printContinue, leaving the download callback as the only way forward.
                        isPic=true;
                    }
                } else if (2 == contenttype) {//一维码
                    contentFlag = 1;
                    HPRTPrinterHelper.PrintQRCode(printContent, 7, 48, 1);
                } else if (3 == contenttype) {//二维码
                    contentFlag = 1;
                    HPRTPrinterHelper.PrintQRCode(printContent, 7, 48, 1);
                }
                // Because contentFlag is 1 on every branch, the separator is printed only when
                // cutoffline is 1.
                if (!isPic && contentFlag == cutoffLineFlag) {//内容全部打印完成后再打印间隔线
                    printCutOffLine();
                }

                if (!isPic && feedLines > 0) {
                    // Feeds newlineNum times 50, e.g. 3 lines give PrintAndFeed(150).
                    HPRTPrinterHelper.PrintAndFeed(feedLines * 50);
                }
            }
            
            // 图片在下载回调中继续打印
            if (isPic) {
                return;
            }
            
            // Text and code entries chain synchronously: printContinue calls printLine for the
            // next index, so a run of such entries nests one call per entry.
            printContinue(context, pAct, curPosition);

        } catch (Exception e) {
            // An exception while printing this entry ends the job: the flag is cleared, the page
            // is told, and AfterPrintAction still runs.
            e.printStackTrace();

            isPrinting = false;
            mContext.printCallBack("打印出错");

            pAct.AfterPrintAction();
        }
    }
    
    
    private void printContinue(final Activity context, final PublicAction pAct, final int curPosition){
        try {
            // With 3 entries, indexes 0 and 1 move on to the next entry and index 2 takes the
            // finishing branch.
            if (curPosition < infos.size() - 1) {
                //递归打印调用
                printLine(context, pAct, infos.get(curPosition + 1), curPosition + 1);
            } else {
                // 拉出一段纸
                HPRTPrinterHelper.PrintAndFeed(100);
                // AfterPrintAction runs after the final feed and before the page is told the job
                // finished.
                pAct.AfterPrintAction();

                mContext.printCallBack("打印完成");

                isPrinting = false ;
                if (bluetoothSeacher!=null) {
                    // The searcher is released only on this finishing branch.
                    bluetoothSeacher.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isPrinting = false;

            mContext.printCallBack("打印出错");

            pAct.AfterPrintAction();
        }
        
    }
    
    // 打印图片
    private void printImage(final Activity context, final PublicAction pAct, final int curPosition, final  String printContent) {
        // The URL is downloaded with a 5 second connect and a 30 second read timeout; onSucceed or
        // onFailed decides whether the job goes on.
        MyHttpUtils.build()
                .url(printContent)
                .setConnTimeOut(5 * 1000)
                .setReadTimeOut(30 * 1000)
                .onExecuteDwonload(new CommCallback() {
                    @Override
                    public void onSucceed(Object response) {
                        // The file name runs from the last slash onward and keeps that slash, e.g.
                        // ".../img/logo.png" gives "/logo.png"; both lookups below use it to find
                        // the file under the external storage download folder.
                        int charIndex = printContent.lastIndexOf("/");
                        String fileName = printContent.substring(charIndex);
                        File file = new File(Environment.getExternalStorageDirectory() + "/download", fileName);
                        // If the file isn't there, no picture is printed, but the separator, feed
                        // and next entry still follow.
                        if (file.exists()) {
                            Bitmap bitmap = BitmapUtils.compressBitmap(Environment.getExternalStorageDirectory() + "/download/" + fileName, 100f);
                            // A failed decode ends the job without moving on, and the downloaded
                            // file is left in place.
                            if (bitmap == null) {
                                mContext.printCallBack("图片下载错误，请重新打印");
                                isPrinting = false;
                                pAct.AfterPrintAction();
                                return;
                            }
                            bitmap = BitmapUtils.drawBg4Bitmap(Color.parseColor("#ffffff"), bitmap);//打印图片不支持透明背景
                            if (bitmap == null) {
                                mContext.printCallBack("图片处理错误，请重新打印");
                                isPrinting = false;
                                pAct.AfterPrintAction();
                                return;
                            }
                            try {
                                HPRTPrinterHelper.PrintBitmap(bitmap, (byte) 0, (byte) 0, 200);
                                // The file is deleted only after PrintBitmap returns; an exception
                                // from either is logged and the chain still continues.
                                file.delete();// 删除下载图片
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        try {
                            // the entry's separator and feed follow its image
                            GprinterInfo printInfo = infos.get(curPosition);
                            // Reads the entry back by index from infos, so the list must still
                            // hold this job's entries when the download returns.
                            if (printInfo.getCutoffline() == 1) {
                                printCutOffLine();
                            }
                            if (printInfo.getNewlineNum() > 0) {
                                HPRTPrinterHelper.PrintAndFeed(printInfo.getNewlineNum() * 50);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Resumes the chain from inside the download callback; a following image
                        // entry starts another download from here.
                        printContinue(context, pAct, curPosition);
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // A failed download ends the job, and later entries aren't printed.
                        mContext.printCallBack("图片下载错误，请重新打印");

                        isPrinting = false;
                        pAct.AfterPrintAction();
                    }
                });

    }


    //判断文字打印格式
    private static void printLineStrByStyle(String printContent, int sizeFlag, int locationFlag, int boldflag) throws Exception {
        // Null, blank and any-case "null" text (after trimming) print nothing and raise no error,
        // so the entry's separator and feed still apply.
        if (printContent == null || "".equals(printContent.trim()) || "NULL".equals(printContent.trim().toUpperCase())) {
            return;
        }
        // Only sizeFlag 1 selects size 4; flags 0, 2, 3 and any other value leave the default of
        // 2.
        int size = 2;
        //文字大小
        if (sizeFlag == 0) {//小
            size = 2;
        } else if (1 == sizeFlag) {//中
            size = 4;
        } else if (2 == sizeFlag) {//大
            size = 2;
        } else if (3 == sizeFlag) {//超大
            size = 2;
        }
        //加粗
        boolean boldFlag = false;
        // Bold is on only for exactly 1; any other value prints normal weight.
        if (1 == boldflag) {
            boldFlag = true;
        }
        //打印方位
        int location = 0;
        // Positions outside 0 to 2 fall back to 0, e.g. a flag of 5 prints at position 0.
        if (locationFlag >= 0 && locationFlag <= 2) {
            location = locationFlag;
        }
        HPRTPrinterHelper.PrintText(location, boldFlag, false, false, 
                size, printContent);
    }

    //打印结尾分隔线
    private static void printCutOffLine() throws Exception {
        // Printed at position 0 in size 2, not bold; the string ends in its own newline.
        HPRTPrinterHelper.PrintText(0, false, false, false, 2, "--------------------------------------------\n");
    }

    //初始化设置
    public void initSetting() {
        // Seeds printer defaults in shared preferences: each key is written only when it reads
        // back empty, so existing values are kept.
        PublicFunction mPFun = new PublicFunction(mContext.getApplicationContext());
        if (mPFun.ReadSharedPreferencesData("Codepage").equals("")) {
            mPFun.WriteSharedPreferencesData("Codepage", "0,PC437(USA:Standard Europe)");
        }

        if (mPFun.ReadSharedPreferencesData("Cut").equals("")) {
            mPFun.WriteSharedPreferencesData("Cut", "0");
        }

        if (mPFun.ReadSharedPreferencesData("Cashdrawer").equals("")) {
            mPFun.WriteSharedPreferencesData("Cashdrawer", "0");
        }

        if (mPFun.ReadSharedPreferencesData("Buzzer").equals("")) {
            mPFun.WriteSharedPreferencesData("Buzzer", "0");
        }

        if (mPFun.ReadSharedPreferencesData("Feeds").equals("")) {
            mPFun.WriteSharedPreferencesData("Feeds", "0");
        }
    }


}
