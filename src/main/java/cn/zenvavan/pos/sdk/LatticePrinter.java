/*
 * Builds a print job one item at a time with the size and alignment constants below. Only
 * submitPrint finishes the job, and it returns an IPrint event code.
 */
package cn.zenvavan.pos.sdk;

import android.graphics.Bitmap;

/**
 * 终端内置的点阵打印机: 逐行加入内容, submitPrint 后打印并返回事件码 (IPrint)
 */
public interface LatticePrinter extends IPrint {
    int SIZE_NORMAL = 0;
    int SIZE_LARGE = 1;
    int ALIGN_LEFT = 0;
    int ALIGN_CENTER = 1;
    int ALIGN_RIGHT = 2;

    void printText(String text, int size, int align, boolean bold);

    void printQrCode(String content, int align);

    void printBarcode(String content, int align);

    void printImage(Bitmap bitmap, int align);

    void feed(int lines);

    int submitPrint();
}
