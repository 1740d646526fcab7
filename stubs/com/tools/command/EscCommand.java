// Stand-in for the Gprinter SDK's ESC/POS command builder (not served): each call appends the
// ESC/POS bytes of that command, and getCommand() gives them all, ready to send to the printer.
package com.tools.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
    private static final Charset GBK = Charset.forName("GBK");

    public enum ENABLE { OFF, ON }

    public enum FONT { FONTA, FONTB }

    public enum JUSTIFICATION { LEFT, CENTER, RIGHT }

    public enum HRI_POSITION { NO_PRINT, ABOVE, BELOW, ABOVE_AND_BELOW }

    private final Vector<Byte> command = new Vector<>();

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(0x1b, 0x40);
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(0x0a);
    }

    /** ESC d n */
    public void addPrintAndFeedLines(byte n) {
        add(0x1b, 0x64, n);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(0x1b, 0x61, justification.ordinal());
    }

    /** ESC ! n: font B, emphasized, double height, double width and underline bits. */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int mode = font.ordinal() | emphasized.ordinal() << 3 | doubleHeight.ordinal() << 4
                | doubleWidth.ordinal() << 5 | underline.ordinal() << 7;
        add(0x1b, 0x21, mode);
    }

    public void addText(String text) {
        add(text.getBytes(GBK));
    }

    /** GS ( k, function 169: the QR error correction level (0x30 to 0x33). */
    public void addSelectErrorCorrectionLevelForQRCode(byte level) {
        add(0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x45, level);
    }

    /** GS ( k, function 167: the QR module size in dots. */
    public void addSelectSizeOfModuleForQRCode(byte size) {
        add(0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x43, size);
    }

    /** GS ( k, function 180: stores the QR data. */
    public void addStoreQRCodeData(String content) {
        byte[] data = content.getBytes(GBK);
        int length = data.length + 3;
        add(0x1d, 0x28, 0x6b, length & 0xff, length >> 8, 0x31, 0x50, 0x30);
        add(data);
    }

    /** GS ( k, function 181: prints the stored QR code. */
    public void addPrintQRCode() {
        add(0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x51, 0x30);
    }

    /** GS H n */
    public void addSelectPrintingPositionForHRICharacters(HRI_POSITION position) {
        add(0x1d, 0x48, position.ordinal());
    }

    /** GS h n */
    public void addSetBarcodeHeight(byte height) {
        add(0x1d, 0x68, height);
    }

    /** GS w n */
    public void addSetBarcodeWidth(byte width) {
        add(0x1d, 0x77, width);
    }

    /** The CODE128 data for code set B: "{B" and the content. */
    public String genCodeB(String content) {
        return "{B" + content;
    }

    /** GS k 73 n data: CODE128. */
    public void addCODE128(String data) {
        byte[] bytes = data.getBytes(GBK);
        add(0x1d, 0x6b, 73, bytes.length);
        add(bytes);
    }

    /**
     * GS v 0: the bitmap scaled to nWidth dots (rounded up to whole bytes), a dot printed where
     * the pixel is dark.
     */
    public void addRastBitImage(Bitmap bitmap, int nWidth, int nMode) {
        int width = (nWidth + 7) / 8 * 8;
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int rowBytes = width / 8;
        add(0x1d, 0x76, 0x30, nMode, rowBytes & 0xff, rowBytes >> 8, height & 0xff, height >> 8);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < rowBytes; x++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int pixel = scaled.getPixel(x * 8 + bit, y);
                    int grey = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                    if (Color.alpha(pixel) > 127 && grey < 128) {
                        b |= 0x80 >> bit;
                    }
                }
                add(b);
            }
        }
    }

    /** ESC p m t1 t2: a pulse to the cash drawer. */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
        add(0x1b, 0x70, foot.value, t1, t2);
    }

    /** DLE EOT 2: asks the printer for its offline status, which it answers with one byte. */
    public void addQueryPrinterStatus() {
        add(0x10, 0x04, 0x02);
    }

    public void addUserCommand(byte[] bytes) {
        add(bytes);
    }
}
