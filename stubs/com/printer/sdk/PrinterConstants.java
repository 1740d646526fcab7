// Stand-in for the Spirit (SPRT) printer SDK's constants (not served).
package com.printer.sdk;

public class PrinterConstants {
    /** Dots across the paper: 58 mm paper at 8 dots per mm. */
    public static int paperWidth = 384;

    public enum PAlign { START, CENTER, END, NONE }

    /** The messages that the printer's handler gets about its connection. */
    public static class Connect {
        public static final int SUCCESS = 101;
        public static final int FAILED = 102;
        public static final int CLOSED = 103;
    }
}
