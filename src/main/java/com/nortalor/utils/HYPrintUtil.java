/*
 * Drives one Bluetooth print job against a fixed device name: it searches for the printer, opens a
 * port on the Cordova thread pool, then prints the items of the first JSON object's "contentList"
 * one at a time and answers the Cordova callback once. Each entry goes through printLine, which
 * hands off to printContinue for the next position. Image entries break that chain: they download
 * on their own callback and resume it from the thread pool. isPrinting is static, so it is shared
 * by all instances; it is set when a search starts and cleared on the completion and error paths.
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hdl.myhttputils.MyHttpUtils;
import com.hdl.myhttputils.bean.CommCallback;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.utils.bluetooth.BluetoothSeacher;
import com.nortalor.utils.hanyinprint.PublicAction;

import java.io.File;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;

public class HYPrintUtil {
    public CallbackContext cbCtx = null;

    private BluetoothSeacher bluetoothSeacher;
    /**
     * Filled by printInfoStr. printLine, printContinue and the image callback all index into it by
     * position, so those positions hold only while the list stays unchanged during a job.
     */
    private List<GprinterInfo> infos;
    public String printArgs;
    public CordovaInterface cordova;
    public static boolean isPrinting;

    public HYPrintUtil(CordovaInterface cordova, CallbackContext cbCtx, String printArgs) {
        this.cordova = cordova;
        this.cbCtx = cbCtx;
        this.printArgs = printArgs;
    }

    public void startSearch() {
        isPrinting = true;
        // Only the first element of the printArgs array is read. fastjson's getIntValue gives 0
        // when "timeOut" is absent, so a missing key and a null object both leave timeOut at 0.
        JSONObject jsonObject = JSON.parseArray(printArgs).getJSONObject(0);
        int timeOut = 0;
        if (jsonObject!=null) {
            timeOut = jsonObject.getIntValue("timeOut");
        }
        bluetoothSeacher = new BluetoothSeacher();
        // Unsupported Bluetooth, disabled Bluetooth and a search timeout each end the job with an
        // error. A found device goes on to openPort.
        bluetoothSeacher.init(timeOut, "HM-E300",cordova.getActivity(), new BluetoothSeacher.Callback() {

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
                openPort(device);
            }

            @Override
            public void btCountdown() {
                Log.e("aaaa", "================蓝牙搜索超时===================");
                // The searcher is dismissed before the error is reported, so the caller hears of
                // the timeout only after the search has stopped.
                bluetoothSeacher.dismiss();
                cbCtx.error("蓝牙搜索超时");
                isPrinting = false;
            }

        }, cordova.getActivity());
        // A failure here answers cbCtx and clears isPrinting.
        try {
            bluetoothSeacher.startSearch();
        } catch (Exception e) {
            e.printStackTrace();
            cbCtx.error("蓝牙搜索失败");
            isPrinting = false;
        }
    }

    private void openPort(final BluetoothDevice device) {
        // PortOpen blocks, so it runs on the Cordova thread pool. The text entries that follow are
        // printed on that same pool thread.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("aaaa", "======portOpen 开始===device.getAddress():" + device.getAddress() + "=========");
                    // Only a return of 0 counts as an open port. Any other code, or an exception,
                    // ends the job with the same connection error.
                    int portOpen = HPRTPrinterHelper.PortOpen("Bluetooth," + device.getAddress());
                    Log.e("aaaa", "======portOpen:" + portOpen + "===============");
                    if (portOpen == 0) {
                        final PublicAction PAct = new PublicAction(cordova.getActivity().getApplicationContext());
                        // infos is cleared so that no entries from an earlier job remain while the
                        // new list is parsed.
                        infos = null;
                        printInfoStr(cordova.getActivity(), PAct, printArgs);
                    } else {
                        cbCtx.error("蓝牙连接失败请重试");
                        isPrinting = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("aaaa", "======portOpen:Exception==============");
                    cbCtx.error("蓝牙连接失败请重试");
                    isPrinting = false;
                }
            }
        });
    }

    public void printInfoStr(Activity context, PublicAction pAct, String printArgStr) {
        // Reads contentList from the first element of printArgs and maps each item to a
        // GprinterInfo. A missing or empty list ends the job with an error before any print action
        // starts.
        infos = JSON.parseArray(JSON.parseArray(printArgs).getJSONObject(0).getString("contentList"), GprinterInfo.class);
        if (null != infos && infos.size() > 0) {
            // BeforePrintAction runs once per job. AfterPrintAction follows at completion and on
            // the error paths after this point.
            pAct.BeforePrintAction();
            printLine(context, pAct, infos.get(0), 0);
        } else {
            cbCtx.error("参数为空");
            isPrinting = false;
        }
    }

    /**
     * Content types: 0 is styled text; 1 is an image URL, used only when the content is not empty;
     * 2 and 3 both print a QR code with the same fixed parameters. An entry of any other type
     * prints nothing but still gets its cutoff line and feed. A null entry skips straight to the
     * next position. For text entries, printLine and printContinue call each other, so the stack
     * grows by two frames per entry.
     */
    private void printLine(final Activity context, final PublicAction pAct, GprinterInfo printInfo, final int curPosition) {
        boolean isPic = false;
        try {
            if (printInfo != null) {
                String printContent = printInfo.getContent();
                final int locationFlag = printInfo.getPosition();
                final int fontSize = printInfo.getSize();
                int fontstyle = printInfo.getFontstyle();
                int feedLines = printInfo.getNewlineNum();
                int cutoffLineFlag = printInfo.getCutoffline();
                int contenttype = printInfo.getContenttype();
                if (contenttype == 0) {//标识为字符类型
                    printLineStrByStyle(printContent, fontSize, locationFlag, fontstyle);
                } else if (1 == contenttype&&!TextUtils.isEmpty(printContent)) {
                    // The image waits on a download; its cutoff line and feed follow it in
                    // printImage.
                    isPic = true;
                    // printImage is scheduled on the UI thread and its download answers through
                    // its own callback. This method then returns at the isPic check without moving
                    // on.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            printImage(context, pAct, curPosition, printContent);
                        }
                    });
                } else if (2 == contenttype) {
                    HPRTPrinterHelper.PrintQRCode(printContent, 7, 48, 1);
                } else if (3 == contenttype) {
                    HPRTPrinterHelper.PrintQRCode(printContent, 7, 48, 1);
                }
                if (!isPic && cutoffLineFlag == 1) {
                    printCutOffLine();
                }
                if (!isPic && feedLines > 0) {
                    // The feed is ten times newlineNum; for example, newlineNum 3 gives
                    // PrintAndFeed(30).
                    HPRTPrinterHelper.PrintAndFeed(feedLines * 10);
                }
            }
            // 图片行在下载完成后继续打印
            if (isPic) {
                return;
            }
            printContinue(context, pAct, curPosition);

        } catch (Exception e) {
            // This catches an exception from this entry or from any later entry reached through
            // printContinue. It ends the job and still calls AfterPrintAction.
            e.printStackTrace();
            isPrinting = false;
            cbCtx.error("打印出错");
            pAct.AfterPrintAction();
        }

    }

    private void printContinue(Activity context, PublicAction pAct, int curPosition) {
        try {
            // Another entry follows while curPosition < size - 1. With 3 entries, positions 0 and
            // 1 move on and position 2 finishes the job.
            if (curPosition < infos.size() - 1) {
                printLine(context, pAct, infos.get(curPosition + 1), curPosition+1);
            }else{
                // Finishing order: a final feed of 100, AfterPrintAction, the success answer,
                // clearing isPrinting, then dismissing and releasing the searcher.
                HPRTPrinterHelper.PrintAndFeed(100);
                pAct.AfterPrintAction();
                cbCtx.success("打印完成");
                isPrinting = false;
                if (bluetoothSeacher!=null){
                    bluetoothSeacher.dismiss("打印完成");
                    bluetoothSeacher.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isPrinting = false;
            cbCtx.error("打印出错");
            pAct.AfterPrintAction();
        }
    }
    /**
     * Downloads printContent through MyHttpUtils with a 5 s connect and 30 s read timeout. The
     * file is then looked up in the external storage "download" folder under the URL's last path
     * segment.
     */
    private void printImage(final Activity context, final PublicAction pAct, final int curPosition, final String printContent) {
        MyHttpUtils.build()
                .url(printContent)
                .setConnTimeOut(5000)
                .setReadTimeOut(30000)
                .onExecuteDwonload(new CommCallback() {
                    @Override
                    public void onSucceed(Object response) {
                        int charIndex = printContent.lastIndexOf("/");
                        // The substring starts at the last "/", so the slash is kept:
                        // "img/a/logo.png" gives "/logo.png", which is then looked up under the
                        // download folder.
                        String fileName = printContent.substring(charIndex);
                        File file = new File(Environment.getExternalStorageDirectory() + "/download", fileName);
                        // If no such file exists, the image is skipped and the job still continues
                        // with this entry's cutoff line and feed.
                        if (file.exists()) {
                            Bitmap bitmap = BitmapUtils.compressBitmap(Environment.getExternalStorageDirectory() + "/download/" + fileName, 100f);
                            if (null == bitmap) {
                                cbCtx.error("图片下载错误，请重新打印");
                                isPrinting = false;
                                pAct.AfterPrintAction();
                                return;
                            }
                            // The compressed bitmap is drawn over a white background before it is
                            // sent to the printer.
                            bitmap = BitmapUtils.drawBg4Bitmap(Color.parseColor("#ffffff"), bitmap);
                            if (null == bitmap) {
                                cbCtx.error("图片处理错误，请重新打印");
                                isPrinting = false;
                                pAct.AfterPrintAction();
                                return;
                            }
                            try {
                                //打印图片后删除下载的文件
                                HPRTPrinterHelper.PrintBitmap(bitmap, (byte) 0, (byte) 0, 200);
                                file.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Resumes on the thread pool rather than in this callback, after the entry's
                        // cutoff line and feed.
                        cordova.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The entry is read again from infos, because only its
                                    // position was passed along to this callback.
                                    GprinterInfo printInfo = infos.get(curPosition);
                                    if (printInfo.getCutoffline() == 1) {
                                        printCutOffLine();
                                    }
                                    if (printInfo.getNewlineNum() > 0) {
                                        HPRTPrinterHelper.PrintAndFeed(printInfo.getNewlineNum() * 10);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                printContinue(context, pAct, curPosition);
                            }
                        });
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // A failed download ends the job, and the entries after this one are not
                        // printed.
                        cbCtx.error("图片下载错误，请重新打印");
                        isPrinting = false;
                        pAct.AfterPrintAction();
                    }
                });

    }

    /**
     * Text that is null, blank, or the word "null" in any letter case prints nothing. Only
     * sizeFlag 1 gives size 4; 0, 2, 3 and any other value give 2. Bold is used only when boldflag
     * is 1. Alignment uses locationFlag when it is 0 to 2 and falls back to 0 otherwise, so
     * locationFlag 5 prints with alignment 0.
     */
    private static void printLineStrByStyle(String printContent, int sizeFlag, int locationFlag, int boldflag) throws Exception {
        if (null == printContent || "".equals(printContent.trim()) || "NULL".equals(printContent.trim().toUpperCase())) {
            return;
        }
        int size = 2;
        if (sizeFlag == 0) {
            size = 2;
        } else if (1 == sizeFlag) {
            size = 2 * 2;
        } else if (2 == sizeFlag) {
            size = 2;
        } else if (3 == sizeFlag) {
            size = 2;
        }
        boolean boldFlag = false;
        if (1 == boldflag) {
            boldFlag = true;
        }
        int alignFlag = 0;
        if (locationFlag >= 0 && locationFlag <= 2) {
            alignFlag = locationFlag;
        }
        HPRTPrinterHelper.PrintText(alignFlag, boldFlag, false, false, size, printContent);
    }

    private static void printCutOffLine() throws Exception {
        // The separator is 44 dashes at size 2, alignment 0, not bold.
        HPRTPrinterHelper.PrintText(0, false, false, false, 2, "--------------------------------------------");
    }


    /**
     * Seeds five printer defaults into the SDK's shared preferences. Each key is written only when
     * its stored value is the empty string, so values already present are kept.
     */
    public void initSetting() {
        final PublicFunction mPFun = new PublicFunction(cordova.getActivity().getApplicationContext());

        if (mPFun.ReadSharedPreferencesData("Codepage").equals(""))
            mPFun.WriteSharedPreferencesData("Codepage", "0,PC437(USA:Standard Europe)");

        if (mPFun.ReadSharedPreferencesData("Cut").equals(""))
            mPFun.WriteSharedPreferencesData("Cut", "0");

        if (mPFun.ReadSharedPreferencesData("Cashdrawer").equals(""))
            mPFun.WriteSharedPreferencesData("Cashdrawer", "0");

        if (mPFun.ReadSharedPreferencesData("Buzzer").equals(""))
            mPFun.WriteSharedPreferencesData("Buzzer", "0");

        if (mPFun.ReadSharedPreferencesData("Feeds").equals(""))
            mPFun.WriteSharedPreferencesData("Feeds", "0");
    }

}
