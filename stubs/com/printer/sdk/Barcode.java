// Stand-in for the Spirit (SPRT) printer SDK's barcode description (not served).
package com.printer.sdk;

public class Barcode {
    final byte type;
    final int param1;
    final int param2;
    final int param3;
    final String content;

    public Barcode(byte type, int param1, int param2, int param3, String content) {
        this.type = type;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.content = content;
    }
}
