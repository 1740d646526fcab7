/*
 * Reads the printer settings stored through PublicFunction and sends the matching helper commands:
 * a character set before printing, and feed, cut, cash drawer and buzzer after it. Both actions
 * catch every exception and only log it, so a bad setting never stops the print job.
 */
package com.nortalor.utils.hanyinprint;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 汉印打印机打印前后的动作, 按打印机设置 (Codepage, Feeds, Cut, Cashdrawer, Buzzer) 执行
 */
public class PublicAction {
    private static final String TAG = PublicAction.class.getSimpleName();
    private final PublicFunction mPFun;

    public PublicAction(Context context) {
        mPFun = new PublicFunction(context);
    }

    /**
     * 打印前: 选择代码页, 设置形如 "0,PC437(USA:Standard Europe)", 逗号前为编号
     */
    public void BeforePrintAction() {
        try {
            String codepage = mPFun.ReadSharedPreferencesData("Codepage");
            if (!TextUtils.isEmpty(codepage)) {
                // Only the text before the first comma is parsed and cast to a byte, so the
                // documented form selects character set 0.
                HPRTPrinterHelper.SetCharacterSet((byte) Integer.parseInt(codepage.split(",")[0]));
            }
        } catch (Exception e) {
            Log.e(TAG, "BeforePrintAction " + e);
        }
    }

    /**
     * 打印后: 走纸 Feeds 点, Cut 为 1 时切纸, Cashdrawer 为 1 时开钱箱, 蜂鸣 Buzzer 次
     */
    public void AfterPrintAction() {
        try {
            if (setting("Feeds") > 0) {
                HPRTPrinterHelper.PrintAndFeed(setting("Feeds"));
            }
            // Cut and Cashdrawer act only on exactly 1, while Feeds and Buzzer act on any positive
            // count.
            if (setting("Cut") == 1) {
                HPRTPrinterHelper.CutPaper(0);
            }
            if (setting("Cashdrawer") == 1) {
                HPRTPrinterHelper.OpenCashdrawer();
            }
            if (setting("Buzzer") > 0) {
                HPRTPrinterHelper.BeepBuzzer(setting("Buzzer"));
            }
        } catch (Exception e) {
            Log.e(TAG, "AfterPrintAction " + e);
        }
    }

    private int setting(String key) {
        String value = mPFun.ReadSharedPreferencesData(key);
        // A missing or empty value counts as 0 and spaces are trimmed. Non-numeric text throws
        // NumberFormatException, which the caller's catch logs, and the remaining after-print
        // steps are skipped.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
    }
}
