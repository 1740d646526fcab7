// Stand-in for the WD BLE card reader SDK's byte helpers (the vendor's, not served), written from
// their callers: hex text, per-byte bit reversal, XOR check and big-endian short.
package com.garbebex.BleReaderSDK;

public class UtilTool {

    /** Hex text (either case) to bytes. */
    public static byte[] string2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** Upper-case hex text of the bytes. */
    public static String bytes2HEX(byte[] bytes) {
        return bytes2HEX(bytes, 0, bytes.length);
    }

    public static String bytes2HEX(byte[] bytes, int offset, int length) {
        StringBuilder hex = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            hex.append(String.format("%02X", bytes[i] & 0xff));
        }
        return hex.toString();
    }

    /** Each byte of src with its bits in reverse order, into dst (which may be src). */
    public static void ByteArrayChange(byte[] src, byte[] dst) {
        for (int i = 0; i < src.length; i++) {
            dst[i] = (byte) (Integer.reverse(src[i] & 0xff) >>> 24);
        }
    }

    /** The XOR of the first length bytes. */
    public static byte calXor(byte[] buffer, int length) {
        byte xor = 0;
        for (int i = 0; i < length; i++) {
            xor ^= buffer[i];
        }
        return xor;
    }

    /** The unsigned big-endian 16-bit value at offset. */
    public static int bytes2shortBE(byte[] buffer, int offset) {
        return (buffer[offset] & 0xff) << 8 | (buffer[offset + 1] & 0xff);
    }
}
