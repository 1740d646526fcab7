package com.nortalor.utils;

import android.graphics.Bitmap;
import android.util.Log;

import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.pos.sdk.LatticePrinter;

import com.alibaba.fastjson.JSON;
import com.nortalor.entity.GprinterInfo;

import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

/**
 * 终端内置打印机打印: 每行为 GprinterInfo (文字, 图片地址, 条形码, 二维码; 分割线, 走纸)
 */
public class PrintUtil {
    private static final String TAG = "PrintUtil";
    /** 图片宽度 (点) */
    private static final int IMG_WIDTH = 200;

    /**
     * 逐行加入打印内容, 提交打印, 按打印机事件回复
     */
    public static void printInfoStr(CordovaInterface cordova, CallbackContext callbackContext, LatticePrinter printer, JSONArray rows) {
        for (int i = 0; i < rows.length(); i++) {
            GprinterInfo row = JSON.parseObject(rows.optString(i), GprinterInfo.class);
            if (row == null) {
                continue;
            }
            String content = row.getContent() == null ? "" : row.getContent();
            int align = Math.max(0, Math.min(2, row.getPosition()));
            switch (row.getContenttype()) {
                case 1:
                    try {
                        printer.printImage(download(content), align);
                    } catch (IOException e) {
                        Log.e(TAG, "image " + e);
                        callbackContext.error("图片下载错误，请重新打印");
                        return;
                    }
                    break;
                case 2:
                    printer.printBarcode(content, align);
                    break;
                case 3:
                    printer.printQrCode(content, align);
                    break;
                default:
                    printer.printText(content, row.getSize() == 1 ? LatticePrinter.SIZE_LARGE : LatticePrinter.SIZE_NORMAL,
                            align, row.getFontstyle() == 1);
                    break;
            }
            if (row.getCutoffline() == 1) {
                printer.printText("--------------------------------", LatticePrinter.SIZE_NORMAL, LatticePrinter.ALIGN_LEFT, false);
            }
            if (row.getNewlineNum() > 0) {
                printer.feed(row.getNewlineNum());
            }
        }
        int what = printer.submitPrint();
        if (what == IPrint.EVENT_OK) {
            callbackContext.success(getPrintErrorInfo(what, ""));
        } else {
            callbackContext.error(getPrintErrorInfo(what, ""));
        }
    }

    /**
     * 打印机事件的说明
     */
    public static String getPrintErrorInfo(int what, String info) {
        switch (what) {
            case IPrint.EVENT_OK:
                return "打印完成";
            case IPrint.EVENT_NO_PAPER:
                return "打印机缺纸";
            case IPrint.EVENT_HIGH_TEMP:
                return "打印机过热";
            default:
                return info == null || info.isEmpty() ? "打印出错" : "打印出错:" + info;
        }
    }

    private static Bitmap download(String url) throws IOException {
        Bitmap bitmap = BitmapUtils.download(url);
        int height = Math.max(1, bitmap.getHeight() * IMG_WIDTH / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, IMG_WIDTH, height, true);
    }
}
