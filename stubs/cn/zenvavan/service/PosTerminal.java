// Stand-in for the POS terminal's system service app (package cn.zenvavan.service; the terminal's
// own, a device host): the root binder hands out the gas card reader ("service_gascard") and the
// built-in lattice printer ("service_printer"); the terminal's other abilities are absent. The
// printer keeps what it printed as text lines, commands in brackets.
package cn.zenvavan.service;

import android.graphics.Bitmap;
import android.os.IBinder;

import cn.zenvavan.service.gasCard.GasCardReader;
import cn.zenvavan.service.printer.ILatticePrinterService;

import java.util.ArrayList;
import java.util.List;

public class PosTerminal {
    public static final String PACKAGE = "cn.zenvavan.service";
    public static final String ACTION = "cn.zenvavan.action.wangposservice";

    public static final GasCardReader gasCardReader = new GasCardReader();
    private static final List<String> page = new ArrayList<>();
    private static final List<String> printed = new ArrayList<>();

    private static final IBinder printer = new ILatticePrinterService.Stub() {
        @Override
        public void printText(String text, int size, int align, boolean bold) {
            add(align(align) + (size == 1 ? "[large]" : "") + (bold ? "[bold]" : "") + text);
        }

        @Override
        public void printQrCode(String content, int align) {
            add(align(align) + "[QR " + content + "]");
        }

        @Override
        public void printBarcode(String content, int align) {
            add(align(align) + "[barcode " + content + "]");
        }

        @Override
        public void printImage(Bitmap bitmap, int align) {
            add(align(align) + "[picture " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
        }

        @Override
        public void feed(int lines) {
            add("[feed " + lines + " lines]");
        }

        @Override
        public int submitPrint() {
            synchronized (page) {
                synchronized (printed) {
                    printed.addAll(page);
                }
                page.clear();
            }
            return 0;
        }
    };

    private static final IBinder root = new IWeiposService.Stub() {
        @Override
        public IBinder getService(String name) {
            switch (name) {
                case "service_gascard":
                    return gasCardReader;
                case "service_printer":
                    return printer;
                default:
                    return null;
            }
        }
    };

    public static IBinder binder() {
        return root;
    }

    private static String align(int align) {
        return align == 1 ? "[centre]" : align == 2 ? "[right]" : "";
    }

    private static void add(String line) {
        synchronized (page) {
            page.add(line);
        }
    }

    /** The lines printed since the last call. */
    public static List<String> takePrinted() {
        synchronized (printed) {
            List<String> lines = new ArrayList<>(printed);
            printed.clear();
            return lines;
        }
    }
}
