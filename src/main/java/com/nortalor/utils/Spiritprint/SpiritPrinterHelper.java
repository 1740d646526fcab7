/*
 * Turns a JSON print job into printer commands, one contentList entry at a time, with infos and
 * curPosition shared across the calls. printInfo loads infos and prints index 0. printLine handles
 * one entry and normally hands over to printContinue, which advances curPosition and calls
 * printLine again, so the whole list is printed by recursion. An image entry breaks that chain:
 * printImage downloads on the UI thread, ConvertInBackground prints off it, and imagePrinted
 * finishes the same entry and resumes printContinue. Starting a second job before the first ends
 * resets curPosition under it.
 */
package com.nortalor.utils.Spiritprint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hdl.myhttputils.MyHttpUtils;
import com.hdl.myhttputils.bean.CommCallback;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.utils.BitmapUtils;
import com.nortalor.utils.SpiritPrinterUtil;
import com.printer.sdk.Barcode;
import com.printer.sdk.PrinterConstants;
import com.printer.sdk.PrinterInstance;
import com.printer.sdk.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Prints the entries of a contentList one at a time. Text, barcode and empty entries move straight
 * on to the next. An image entry resumes the chain only after its download and background printing
 * finish. Results reach mHandler: PRINT_FAIL carries an error text under TOAST, and
 * MESSAGE_WRITE arrives 4000 ms after the last entry.
 */
public class SpiritPrinterHelper {
    public final static int WIDTH_PIXEL = 384;
    public final static int IMAGE_SIZE = 320;

    private PrinterInstance myPrinter;
    private Handler mHandler;
    private OutputStream mOutputStream;
    private OutputStreamWriter mWriter;
    private List<GprinterInfo> infos;
    private Activity context;
    /**
     * Index into infos of the entry being printed. printInfo resets it to 0, only printContinue
     * advances it, and imagePrinted reads it to find the image entry whose picture just finished.
     */
    private int curPosition = 0;

    public SpiritPrinterHelper(Activity context, Handler mHandler, PrinterInstance printerInstance) throws IOException {
        this.mHandler = mHandler;
        this.context = context;
        this.myPrinter = printerInstance;

        initPrinter();
    }

    private void initPrinter() {
        myPrinter.initPrinter();
    }

    /**
     * Expects a JSON array whose first element has contentList, itself the text of a JSON array of
     * GprinterInfo objects, e.g. [{"contentList":"[...]"}]. When that list has no entries an error
     * is sent and nothing prints; otherwise the printer is reset and printing starts from index 0.
     */
    public void printInfo(String printArgs) {
        JSONArray printObject = JSON.parseArray(printArgs);
        JSONObject object = printObject.getJSONObject(0);
        String content = object.getString("contentList");
        infos = JSON.parseArray(content, GprinterInfo.class);
        Log.e("parseArray", (infos == null ? 0 : infos.size()) + "========");
        if (infos == null || infos.size() <= 0) {
            sendErrorMsg("参数为空");
            return;
        } else {
            myPrinter.initPrinter();
            curPosition = 0;
            printLine(infos.get(0));
        }
    }

    /**
     * Handles one entry by contenttype: 0 text, 1 image, 2 or 3 barcode. Any other value prints
     * nothing but still gets its cut-off line and blank lines. Each non-image entry calls
     * printContinue, which calls back here, so a run of n entries nests about 2n calls deep. An
     * exception sends an error and skips printContinue, so the rest of the job is dropped.
     */
    private void printLine(GprinterInfo printInfo) {
        boolean isPic = false;
        try {
            if (printInfo != null) {
                String content = printInfo.getContent();
                int position = printInfo.getPosition();
                int size = printInfo.getSize();
                int fontstyle = printInfo.getFontstyle(); //1加粗  0不加粗
                int newlineNum = printInfo.getNewlineNum();
                int cutoffline = printInfo.getCutoffline();
                int contenttype = printInfo.getContenttype();//0文字 1图片 2、3条码
                if (contenttype == 0) {
                    printLineStrByStyle(content, size, position, fontstyle);
                } else if (1 == contenttype) {
                    // An image entry with empty content leaves isPic false, so it is handled like
                    // a non-image entry and the job goes straight on.
                    if (!TextUtils.isEmpty(content)) {
                        isPic = true;
                        // Only the download starts here. The cut-off line and blank lines follow
                        // this entry's image (imagePrinted).
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                printImage(content);
                            }
                        });
                    }
                } else if (3 == contenttype || 2 == contenttype) {
                    printQrCode(contenttype, content);
                }
                if (!isPic && 1 == cutoffline) {
                    printCutOffLine();
                }
                if (!isPic && newlineNum > 0) {
                    printLine(newlineNum);
                }
            }
            if (!isPic) {
                printContinue();
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorMsg("打印出错");
        }
    }

    /**
     * Passes the count to setPrinter with code 1, then prints one newline; printContinue calls it
     * with 4 after the last entry.
     */
    private void printLine(int newlineNum) {
        myPrinter.setPrinter(1, newlineNum);
        myPrinter.printText("\n");
    }

    /** After an image entry's picture (or its absence): its cut-off line and blank lines, then the next entry. */
    private void imagePrinted() {
        // Runs on the UI thread, called either straight from printImage when the downloaded file
        // is missing or posted by ConvertInBackground. curPosition still points at the image entry
        // here, because printLine skipped printContinue for it.
        try {
            GprinterInfo printInfo = infos.get(curPosition);
            if (1 == printInfo.getCutoffline()) {
                printCutOffLine();
            }
            if (printInfo.getNewlineNum() > 0) {
                printLine(printInfo.getNewlineNum());
            }
            printContinue();
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorMsg("打印出错");
        }
    }

    private void printContinue() {
        try {
            // Advances while curPosition is below the last index. With 3 entries, the calls after
            // indexes 0 and 1 print indexes 1 and 2; the call after index 2 takes the else branch.
            if (curPosition < infos.size() - 1) {
                curPosition++;
                printLine(infos.get(curPosition));
            }else {
                printLine(4);
                if (mHandler != null) {
                    Message msgMessage = new Message();
                    msgMessage.what = SpiritPrinterUtil.MESSAGE_WRITE;
                    // MESSAGE_WRITE is sent 4000 ms after the final commands are issued, not when
                    // the printer reports completion; with no handler nothing signals the end.
                    mHandler.sendMessageDelayed(msgMessage, 4000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendErrorMsg("打印出错");
        }
    }

    private void sendErrorMsg(String errorMsg) {
        // Without a handler the error is dropped; otherwise the text travels in the message's
        // Bundle under SpiritPrinterUtil.TOAST.
        if (mHandler == null) return;
        Message msg = mHandler.obtainMessage(SpiritPrinterUtil.PRINT_FAIL);
        Bundle bundle = new Bundle();
        bundle.putString(SpiritPrinterUtil.TOAST, errorMsg);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    //打印指定风格的单行指令
    private void printLineStrByStyle(String content, int size, int position, int fontstyle)
            throws Exception {
        // Blank text and text that reads NULL in any case, e.g. " null ", print nothing; both
        // checks trim first.
        if (content == null || "".equals(content.trim()) || "NULL".equals(content.trim().toUpperCase())) {
            return;
        }
        myPrinter.setPrinter(1, 1);
        // Any fontstyle other than 1, e.g. 2 or -1, is passed to setFont as 0.
        if (fontstyle == 1) {//1加粗  0不加粗
            fontstyle = 1;
        } else {
            fontstyle = 0;
        }
        // Only size 1 sets the second and third setFont arguments to 1; every other size passes 0.
        if (size == 1) {
            myPrinter.setFont(0, 1, 1, fontstyle, 0);
        } else {
            myPrinter.setFont(0, 0, 0, fontstyle, 0);
        }
        // Only position 1 and 2 reach setPrinter code 13 unchanged; any other value becomes 0.
        if (position == 2) {
            myPrinter.setPrinter(13, 2);
        } else if (position == 1) {
            myPrinter.setPrinter(13, 1);
        } else {
            myPrinter.setPrinter(13, 0);
        }
        myPrinter.printText(content);

    }

    /**
     * 画切割线
     */
    private void printCutOffLine() throws Exception {
        myPrinter.setPrinter(1, 1);
        myPrinter.printText("----------------------------------------------\n");
    }

    private void printQrCode(int contentType, String content) {
        myPrinter.setPrinter(1, 1);
        myPrinter.setPrinter(13, 1);//居中
        Barcode barcode = null;
        // Only type 2 gets the first Barcode setup; type 3, the other value printLine sends here,
        // gets the second. The numbers go to the printer SDK as they are.
        if (contentType == 2) {
            barcode = new Barcode((byte) 73, 2, 100, 2, content);
        } else {
            barcode = new Barcode((byte) 102, 2, 3, 6, content);
        }
        myPrinter.printBarCode(barcode);
    }

    /**
     * Runs on the UI thread. Downloads content with a 5 s connect and a 30 s read timeout, then
     * looks in the download folder of external storage for the name after the last slash, e.g.
     * content ending in /a/b.png gives download/b.png.
     */
    private void printImage(String content) {
        //下载
        MyHttpUtils.build().url(content)
                .setConnTimeOut(5000).setReadTimeOut(30000)
                .onExecuteDwonload(new CommCallback() {
                    @Override
                    public void onSucceed(Object o) {
                        //下载成功后的操作
                        int size = 100;
                        int charIndex = content.lastIndexOf("/");
                        // substring keeps the last slash itself, e.g. /b.png.
                        String substring = content.substring(charIndex);
                        File f = new File(Environment.getExternalStorageDirectory() + "/download", substring);
                        // When the file is absent, the image is skipped and the job goes on.
                        if (f.exists()) {
                            Bitmap bitmap = BitmapUtils.compressBitmap(Environment.getExternalStorageDirectory()
                                    + "/download/" + substring, (float) size);
                            // A null bitmap after compression or after drawBg4Bitmap ends the job
                            // with an error. imagePrinted is not reached, so later entries and
                            // MESSAGE_WRITE never follow.
                            if (bitmap == null) {
                                sendErrorMsg("图片下载错误，请重新打印");
                                return;
                            }
                            bitmap = BitmapUtils.drawBg4Bitmap(Color.parseColor("#ffffff"), bitmap);
                            if (bitmap == null) {
                                sendErrorMsg("图片处理错误，请重新打印");
                                return;
                            }
                            try {
                                // execute returns at once, so the file is deleted while the task
                                // may still be printing; the task needs only the bitmap already in
                                // memory.
                                new ConvertInBackground().execute(bitmap);
                                f.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            imagePrinted();
                        }
                    }

                    @Override
                    public void onFailed(Throwable throwable) {
                        // A failed download stops the job the same way, with no imagePrinted.
                        sendErrorMsg("图片下载错误，请重新打印");
                    }
                });
    }

    /**
     * Prints one bitmap off the UI thread, then posts imagePrinted back to it, so the rest of the
     * chain runs on the UI thread again. A null bitmap or printer makes it return without posting,
     * which stops the job without an error message.
     */
    class ConvertInBackground extends AsyncTask<Bitmap, String, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Bitmap... params) {
            Bitmap monoChromeBitmap = params[0];
            if (monoChromeBitmap == null || myPrinter == null) {
                Log.d("aaaa", "monoChromeBitmap为空!");
                return null;
            }
            Log.d("aaaa", "heightD:" + monoChromeBitmap.getHeight() + "----widthD:" + monoChromeBitmap.getWidth()
            );
            // Only images wider than PrinterConstants.paperWidth are scaled, down to that width;
            // narrower ones print at their own size.
            if (monoChromeBitmap.getWidth() > PrinterConstants.paperWidth) {
                monoChromeBitmap = Utils.zoomImage(monoChromeBitmap, PrinterConstants.paperWidth);
            }
            myPrinter.printColorImg2Gray(monoChromeBitmap, PrinterConstants.PAlign.NONE, 0, false);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imagePrinted();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

}
