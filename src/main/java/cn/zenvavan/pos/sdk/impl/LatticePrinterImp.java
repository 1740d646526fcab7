/*
 * Forwards each print call to the terminal's printer service through its remote interface. A
 * RemoteException is logged and swallowed, so layout calls never throw. submitPrint is the only
 * call that reports back: its code goes both to the caller and to the registered listener.
 * WeiposImpl.openLatticePrinter creates instances from the binder it fetched.
 */
package cn.zenvavan.pos.sdk.impl;

import android.graphics.Bitmap;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.service.printer.ILatticePrinterService;

/**
 * 点阵打印机: 内容交给终端的打印服务, 打印结果以事件通知
 */
final class LatticePrinterImp implements LatticePrinter {
    private static final String TAG = "LatticePrinterImp";
    /**
     * Used when the remote call itself fails. It differs from EVENT_OK, EVENT_NO_PAPER and
     * EVENT_HIGH_TEMP, so listeners see it as a print error.
     */
    private static final int EVENT_SERVICE_ERROR = -1;
    private final ILatticePrinterService service;
    /**
     * May be null; submitPrint then only returns the code.
     */
    private OnEventListener listener;

    LatticePrinterImp(ILatticePrinterService service) {
        this.service = service;
    }

    @Override
    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void printText(String text, int size, int align, boolean bold) {
        try {
            service.printText(text, size, align, bold);
        } catch (RemoteException e) {
            Log.e(TAG, "printText " + e);
        }
    }

    @Override
    public void printQrCode(String content, int align) {
        try {
            service.printQrCode(content, align);
        } catch (RemoteException e) {
            Log.e(TAG, "printQrCode " + e);
        }
    }

    @Override
    public void printBarcode(String content, int align) {
        try {
            service.printBarcode(content, align);
        } catch (RemoteException e) {
            Log.e(TAG, "printBarcode " + e);
        }
    }

    @Override
    public void printImage(Bitmap bitmap, int align) {
        try {
            service.printImage(bitmap, align);
        } catch (RemoteException e) {
            Log.e(TAG, "printImage " + e);
        }
    }

    @Override
    public void feed(int lines) {
        try {
            service.feed(lines);
        } catch (RemoteException e) {
            Log.e(TAG, "feed " + e);
        }
    }

    @Override
    public int submitPrint() {
        // what is assigned on both paths, so the listener always gets a code: either the service's
        // result, or -1 with the exception message as info. String.valueOf turns a null message
        // into the text "null" rather than passing null on.
        int what;
        String info = "";
        try {
            what = service.submitPrint();
        } catch (RemoteException e) {
            what = EVENT_SERVICE_ERROR;
            info = String.valueOf(e.getMessage());
        }
        if (listener != null) {
            listener.onEvent(what, info);
        }
        return what;
    }
}
