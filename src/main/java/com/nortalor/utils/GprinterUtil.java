/*
 * Turns a JSON print job into ESC/POS commands and sends them to the printer connection in slot 0
 * of DeviceConnFactoryManager. print checks the connection, moves to Cordova's thread pool and
 * schedules sendToPrintAll one second later on a one-thread executor. sendToPrintAll converts each
 * GprinterInfo entry by content type through the print helpers and sends the whole command buffer
 * in one call. Image entries are downloaded on the main thread by printImg while the print thread
 * spins on the static volatile waitFlag, which the download callbacks clear after setting bitmap.
 * Because waitFlag is static, every instance shares it.
 */
package com.nortalor.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eslink.NewOutworkCloud.R;
import com.hdl.myhttputils.MyHttpUtils;
import com.hdl.myhttputils.bean.CommCallback;
import com.nortalor.base.BaseApplication;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.plugins.GpriterPlugin;
import com.nortalor.utils.bluetooth.DeviceConnFactoryManager;
import com.nortalor.utils.bluetooth.PrinterCommand;
import com.nortalor.utils.bluetooth.ThreadFactoryBuilder;
import com.tools.command.EscCommand;
import com.tools.command.LabelCommand;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;

public class GprinterUtil {

    private static final String TAG = GpriterPlugin.class.getSimpleName();
    public CordovaInterface cordova;
    public CallbackContext cbCtx = null;
    public String printArgs;
    /**
     * Times the job is sent per print call; the constructor sets it to 1 and the first run resets
     * it to 0, so a second print on the same object sends nothing.
     */
    private int counts = 0;
    /**
     * Pixel width the downloaded image is compressed to and then rasterised at.
     */
    private static final int IMG_WIDTH = 200;
    /**
     * Set by the download callback on the main thread and read by the print thread once it sees
     * waitFlag false; the volatile write of waitFlag after this assignment makes the new bitmap
     * visible to that thread.
     */
    private Bitmap bitmap;
    /**
     * Never reassigned, so every lookup uses the connection at index 0.
     */
    private int id = 0;
    private static volatile boolean waitFlag = false;  // 改变状态标志

    public GprinterUtil(CordovaInterface cordova, CallbackContext cbCtx, String printArgs) {
        this.cordova = cordova;
        this.cbCtx = cbCtx;
        this.printArgs = printArgs;
        this.counts = 1;
    }

    public void print() {

        // Checked on the caller's thread so the missing-printer toast appears at once; the toast
        // itself is posted to the UI thread.
        if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null
                || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.toast(cordova.getActivity(), BaseApplication.getInstance().getResources().getString(R.string.str_cann_printer));
                }
            });
            return;
        }
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Checked again because the connection may have dropped before the pool ran this
                // task.
                if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id] == null
                        || !DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getConnState()) {
                    return;
                }
                ThreadFactoryBuilder threadFactoryBuilder = new ThreadFactoryBuilder("MainActivity_sendContinuity_Timer");
                ScheduledExecutorService scheduledExecutorService = new ScheduledThreadPoolExecutor(1, threadFactoryBuilder);
                // The Thread made by newThread serves only as a Runnable: its run method executes
                // on the executor's own thread after the 1000 ms delay, and it is never started
                // itself.
                scheduledExecutorService.schedule(threadFactoryBuilder.newThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < counts; i++) {
                            // Only ESC mode sends anything; in any other mode the loop does
                            // nothing and counts is still reset.
                            if (DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].getCurrentPrinterCommand() == PrinterCommand.ESC) {
                                Log.d("aaaa", "============ sendReceiptWithResponse()============");
                                sendToPrintAll();
                            }
                        }
                        counts = 0;
                    }
                }), 1000, TimeUnit.MILLISECONDS);
                // the scheduled print still runs; the executor's thread ends after it
                scheduledExecutorService.shutdown();
            }
        });
    }

    private void sendToPrintAll() {

        // printArgs must be a JSON array whose first object holds "contentList", itself a JSON
        // array of entries parsed into GprinterInfo.
        JSONObject jsonObject = JSON.parseArray(printArgs).getJSONObject(0);
        waitFlag = false;
        List<GprinterInfo> list = JSON.parseArray(jsonObject.getString("contentList"), GprinterInfo.class);
        // A null or empty contentList reports "数据异常" and clears GpriterPlugin.isPrinting; the
        // success path touches neither the callback nor that flag here.
        if (list != null && list.size() > 0) {
            EscCommand esc = new EscCommand();
            esc.addInitializePrinter();
            for (GprinterInfo printInfo : list) {
                Log.d("aaaa", "========1======printInfo:" + printInfo + "============================");
                // Feed lines come before the entry; the count is cast to byte, so 300 becomes 44.
                if (printInfo.getNewlineNum() != 0) {
                    esc.addPrintAndFeedLines((byte) printInfo.getNewlineNum());
                }
                esc.addSelectJustification(getAlginParams(printInfo));
                // Bold follows fontstyle 1, and size 1 turns on both size arguments because the
                // same getFontSizeBigEnable value is passed twice.
                esc.addSelectPrintModes(EscCommand.FONT.FONTB, getBold(printInfo), getFontSizeBigEnable(printInfo), getFontSizeBigEnable(printInfo), EscCommand.ENABLE.OFF);
                // printLine switches all print modes off, so an entry with a cutoff line prints
                // its content in plain mode after the dashed rule.
                if (isPrintCutoff(printInfo)) {
                    printLine(esc);
                }
                Log.d("aaaa", "========2===printInfo.getContenttype():" + printInfo.getContenttype() + "=============================");
                switch (printInfo.getContenttype()) {
                    case 0://文字
                        printText(esc, printInfo);
                        break;
                    case 1://图片
                        Log.e("TAG", "11111" + Thread.currentThread().getName());
                        // Set before the call so the wait loop below cannot pass before printImg
                        // has started; printImg sets it as well.
                        waitFlag = true;
                        printImg(esc, printInfo);
                        // Spins on this print thread until a download callback, or printImg's
                        // empty-content branch, clears the flag.
                        while(waitFlag){  // 等待下载结束
                        }
                        // bitmap stays null when the content is empty, the download fails or the
                        // file is missing, and the entry then adds no image data.
                        if (bitmap != null) {
                            esc.addRastBitImage(bitmap, IMG_WIDTH, 0);
                        }
                        break;
                    case 2://条形码
                        printBarcode(esc, printInfo);

                        break;
                    case 3://二维码
                        Log.d("aaaa", "========3==============printQRcode==================");
                        printQRcode(esc, printInfo);
                        break;
                    default://其他类型按文字打印
                        printText(esc, printInfo);
                        break;
                }
            }
            esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);
            esc.addPrintAndFeedLines((byte) 2);
            esc.addQueryPrinterStatus();
            esc.addUserCommand(new byte[]{0x1d, 0x72, 0x01});
            // All entries are buffered and sent together, so nothing reaches the printer until
            // every image download has finished.
            Vector<Byte> datas = esc.getCommand(); //发送数据
            DeviceConnFactoryManager.getDeviceConnFactoryManagers()[id].sendDataImmediately(datas);
        } else {
            cbCtx.error("数据异常");
            GpriterPlugin.isPrinting = false;
        }
    }

    private void printLine(EscCommand esc) {
        // The rule is printed with all modes off; the next entry restores its own modes through
        // addSelectPrintModes.
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText("----------------------------------------------------------------");
        esc.addPrintAndLineFeed();
    }

    private static void printQRcode(EscCommand esc, GprinterInfo hsGprinterModel) {
        esc.addSelectErrorCorrectionLevelForQRCode((byte)0x31);
        esc.addSelectSizeOfModuleForQRCode((byte)0x08);
        // The data goes into the printer's QR store before the print command, so these calls must
        // stay in this order.
        esc.addStoreQRCodeData(hsGprinterModel.getContent());
        esc.addPrintQRCode();
        esc.addPrintAndLineFeed();
    }

    private static void printBarcode(EscCommand esc, GprinterInfo hsGprinterModel) {
            esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
            esc.addSetBarcodeHeight((byte) 60);
            esc.addSetBarcodeWidth((byte) 1);
            // genCodeB prepares the content for CODE128, and the human-readable text is printed
            // below the bars.
            esc.addCODE128(esc.genCodeB(hsGprinterModel.getContent()));
            esc.addPrintAndLineFeed();
    }

    public void printImg(final EscCommand esc, final GprinterInfo hsGprinterModel) {
        waitFlag = true;
        // an earlier entry's picture is not printed again when this one is not found
        bitmap = null;
        final String printContent = hsGprinterModel.getContent();
        Log.d("aaaa", "********************=== printImg ===******printContent:" + printContent + "*************");

        if (printContent != null && !printContent.equals("")) {
            // On the print path this runs on the executor thread, so the else branch posts the
            // download to the main thread; this branch covers calls already made on it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                MyHttpUtils.build()
                        .url(printContent)
                        .setConnTimeOut(5 * 1000)
                        .setReadTimeOut(30 * 1000)
                        .onExecuteDwonloadNew(new CommCallback() {
                            @Override
                            public void onSucceed(Object o) {
                                if(TextUtils.isEmpty(printContent)) {
                                    Log.d("aaaa", "******************* 打印内容为空 **********");
                                    return;
                                }
                                // The name keeps the leading slash, e.g. a URL ending in
                                // /img/logo.png gives "/logo.png", and the file is looked for in
                                // the download folder of external storage.
                                int charIndex = printContent.lastIndexOf("/");
                                String fileName = printContent.substring(charIndex);
                                File file = new File(Environment.getExternalStorageDirectory() + "/download", fileName);
                                if (file.exists()) {
                                    bitmap = BitmapUtils.compressBitmap(Environment.getExternalStorageDirectory() + "/download/" + fileName, IMG_WIDTH);
                                    bitmap = BitmapUtils.drawBg4Bitmap(Color.parseColor("#ffffff"), bitmap);
                                    // The file is deleted after decoding, so each print downloads
                                    // the image again.
                                    file.delete();
                                }
                                waitFlag = false;  // 改变while循环标志，准备开始打印（找不到文件时不打印图片）
                            }

                            @Override
                            public void onFailed(Throwable throwable) {
                                // On failure bitmap stays null and printing goes on without the
                                // image.
                                waitFlag = false;  // 改变while循环标志，退出打印任务
                            }
                        });
            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {//运行在UI线程的Runnable
                    @Override
                    public void run() {
                        MyHttpUtils.build()
                                .url(printContent)
                                .setConnTimeOut(5 * 1000)
                                .setReadTimeOut(30 * 1000)
                                .onExecuteDwonloadNew(new CommCallback() {
                                    @Override
                                    public void onSucceed(Object o) {
                                        int charIndex = printContent.lastIndexOf("/");
                                        String fileName = printContent.substring(charIndex);
                                        File file = new File(Environment.getExternalStorageDirectory() + "/download", fileName);
                                        if (file.exists()) {
                                            bitmap = BitmapUtils.compressBitmap(Environment.getExternalStorageDirectory() + "/download/" + fileName, IMG_WIDTH);
                                            bitmap = BitmapUtils.drawBg4Bitmap(Color.parseColor("#ffffff"), bitmap);
                                            file.delete();
                                        }
                                        waitFlag = false;  // 改变while循环标志，准备开始打印（找不到文件时不打印图片）
                                    }

                                    @Override
                                    public void onFailed(Throwable throwable) {
                                        waitFlag = false;  // 改变while循环标志，退出打印任务
                                    }
                                });
                    }
                });
            }
        } else {
            // Null or empty content ends the wait at once with no image.
            waitFlag = false;  // 改变while循环标志，准备开始打印
        }
    }

    private void printText(EscCommand esc, GprinterInfo hsGprinterModel) {
        esc.addText(hsGprinterModel.getContent());
        esc.addPrintAndLineFeed();
    }

    private static EscCommand.ENABLE getFontSizeBigEnable(GprinterInfo hsGprinterModel) {
        // Only size 1 enables large print; any other value, e.g. 2, gives normal size.
        return 1 == hsGprinterModel.getSize() ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF;
    }

    private static EscCommand.ENABLE getBold(GprinterInfo hsGprinterModel) {
        return 1 == hsGprinterModel.getFontstyle() ? EscCommand.ENABLE.ON : EscCommand.ENABLE.OFF;
    }

    private static boolean isPrintCutoff(GprinterInfo hsGprinterModel) {
        // Only cutoffline 1 draws the dashed rule before the entry.
        return 1 == hsGprinterModel.getCutoffline();
    }

    private EscCommand.JUSTIFICATION getAlginParams(GprinterInfo align) {
        EscCommand.JUSTIFICATION alignEnum = EscCommand.JUSTIFICATION.LEFT;
        // Positions 0, 1 and 2 map to left, center and right; any other value, e.g. 5, stays left.
        switch (align.getPosition()) {
            case 0:
                alignEnum = EscCommand.JUSTIFICATION.LEFT;
                break;
            case 1:
                alignEnum = EscCommand.JUSTIFICATION.CENTER;
                break;
            case 2:
                alignEnum = EscCommand.JUSTIFICATION.RIGHT;
                break;
        }
        return alignEnum;
    }

}
