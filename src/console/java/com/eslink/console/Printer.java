/*
 * Acts as a Bluetooth receipt printer by shadowing BluetoothSocket. Bytes written to a socket pile
 * up in static buffers under LOCK, and parse decodes every complete ESC/POS command. Text and
 * bracketed command labels build the current line, which moves to the printed list on a line feed,
 * a feed command, a picture or close. Status queries put reply bytes in the socket's answers
 * queue, which its input stream reads. connect fails until switchOn gives a name, and takeLines
 * drains what was printed.
 */
package com.eslink.console;

import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A Bluetooth receipt printer near the phone, as Robolectric's Bluetooth socket (SPP): it reads
 * the ESC/POS commands that the app sends, answers status queries, and keeps what it prints as
 * text lines, commands shown in brackets. One printer at a time; the console switches it on.
 */
@Implements(BluetoothSocket.class)
public class Printer {
    /**
     * Decodes printed text, barcode data and QR data as GBK, so two-byte Chinese characters arrive
     * whole.
     */
    private static final Charset GBK = Charset.forName("GBK");
    /**
     * Every socket shares the static state below, so writes, close, switchOn and takeLines all
     * lock on this one object.
     */
    private static final Object LOCK = new Object();

    /** The printer's Bluetooth name, or null while no printer is on. */
    static volatile String name;
    /**
     * Holds every byte written since switchOn, and parsed is the index of the first byte not yet
     * decoded. A command split across writes is decoded once its last byte arrives.
     */
    private static final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private static int parsed;
    private static final StringBuilder line = new StringBuilder();
    private static final List<String> printed = new ArrayList<>();
    private static String qrData = "";

    /**
     * Each socket has its own queue, and connect replaces it. An input stream should be taken
     * after connect, because it keeps the queue it was made with.
     */
    private LinkedBlockingQueue<Integer> answers = new LinkedBlockingQueue<>();
    private volatile boolean connected;

    @Implementation
    protected void connect() throws IOException {
        if (name == null) {
            throw new IOException("no printer in range");
        }
        answers = new LinkedBlockingQueue<>();
        connected = true;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected void close() {
        if (connected) {
            connected = false;
            // The -1 wakes a read blocked in take() and returns end of stream.
            answers.add(-1);
            synchronized (LOCK) {
                // Flushes a line that never got a line feed, so its text still reaches takeLines.
                endLine();
            }
        }
    }

    @Implementation
    protected InputStream getInputStream() {
        LinkedBlockingQueue<Integer> queue = answers;
        return new InputStream() {
            @Override
            public int read() throws IOException {
                try {
                    int b = queue.take();
                    if (b < 0) {
                        // Puts the end marker back, so every later read also returns -1 and does
                        // not block.
                        queue.add(-1);
                    }
                    return b;
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        };
    }

    @Implementation
    protected OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Writing after close fails as a closed socket does.
                if (!connected) {
                    throw new IOException("socket closed");
                }
                synchronized (LOCK) {
                    received.write(b, off, len);
                    // Status replies go to the queue current at write time.
                    parse(answers);
                }
            }
        };
    }

    /** Switches a printer of this name on (null: off), with nothing printed yet. */
    static void switchOn(String printerName) {
        synchronized (LOCK) {
            name = printerName;
            received.reset();
            parsed = 0;
            line.setLength(0);
            printed.clear();
        }
    }

    /** The lines printed since the last call. */
    static List<String> takeLines() {
        synchronized (LOCK) {
            List<String> lines = new ArrayList<>(printed);
            printed.clear();
            return lines;
        }
    }

    /**
     * Keeps only non-empty lines, while a line feed in command() also records blank lines.
     */
    private static void endLine() {
        if (line.length() > 0) {
            printed.add(line.toString());
            line.setLength(0);
        }
    }

    /** Reads every whole command received so far. */
    private static void parse(LinkedBlockingQueue<Integer> answers) {
        byte[] data = received.toByteArray();
        int used;
        // Stops at the first command that returns 0, meaning it is still incomplete, and keeps the
        // rest for the next write.
        while (parsed < data.length && (used = command(data, parsed, answers)) > 0) {
            parsed += used;
        }
    }

    private static int at(byte[] d, int i) {
        // Returns -1 past the received bytes, which command() takes to mean that byte has not
        // arrived yet.
        return i < d.length ? d[i] & 0xff : -1;
    }

    /** How many bytes the command at p takes (0: not all received yet), after acting on it. */
    private static int command(byte[] d, int p, LinkedBlockingQueue<Integer> answers) {
        int b = at(d, p);
        int c = at(d, p + 1);
        int n = at(d, p + 2);
        if (b == 0x0a) {
            printed.add(line.toString());
            line.setLength(0);
            return 1;
        }
        if (b == 0x0d) {
            return 1;
        }
        if (b >= 0x20) {
            int end = p;
            while (end < d.length && (d[end] & 0xff) >= 0x20) {
                // A byte of 0x81 or above is taken with the next byte as one GBK character, so
                // that trail byte never ends the run.
                end += (d[end] & 0xff) >= 0x81 && end + 1 < d.length ? 2 : 1;
            }
            line.append(new String(d, p, end - p, GBK));
            return end - p;
        }
        // Each remaining command is at least two bytes long.
        if (c < 0) {
            return 0;
        }
        if (b == 0x1b) {
            switch (c) {
                case 0x40:
                    line.append("[init]");
                    return 2;
                case 0x70:
                    // ESC p m t1 t2 is five bytes, and ESC B n t is four.
                    return need(d, p, 5, "[cash drawer]");
                case 0x42:
                    return need(d, p, 4, "[beep " + n + "]");
                default:
                    break;
            }
            // Every other ESC command is ESC, a code and one parameter byte, three bytes in all.
            if (n < 0) {
                return 0;
            }
            switch (c) {
                case 0x61:
                    // n 1 means centre, 2 means right, and any other value means left.
                    line.append(n == 1 ? "[centre]" : n == 2 ? "[right]" : "[left]");
                    break;
                case 0x21:
                    line.append(mode(n));
                    break;
                case 0x45:
                    line.append(n == 1 ? "[bold]" : "[not bold]");
                    break;
                case 0x2d:
                    line.append(n == 0 ? "[no underline]" : "[underline]");
                    break;
                case 0x74:
                    line.append("[codepage " + n + "]");
                    break;
                case 0x4d:
                    line.append(n == 1 ? "[font B]" : "[font A]");
                    break;
                case 0x64:
                    line.append("[feed " + n + " lines]");
                    endLine();
                    break;
                case 0x4a:
                    line.append("[feed " + n + " dots]");
                    endLine();
                    break;
                default:
                    line.append(String.format("[ESC %02x %02x]", c, n));
            }
            return 3;
        }
        if (b == 0x10 && c == 0x04) {
            if (n < 0) {
                return 0;
            }
            line.append("[status?]");
            // DLE EOT n is answered with the single byte 0x12.
            answers.add(0x12);
            return 3;
        }
        if (b == 0x1d) {
            if (c == 0x28) {
                return twoDimensional(d, p);
            }
            if (c == 0x76) {
                return raster(d, p);
            }
            if (c == 0x6b) {
                int length = at(d, p + 3);
                // GS k m n followed by n data bytes: for n = 5 the command takes 9 bytes.
                if (length < 0 || d.length < p + 4 + length) {
                    return 0;
                }
                line.append("[barcode " + new String(d, p + 4, length, GBK) + "]");
                return 4 + length;
            }
            if (c == 0x56) {
                // GS V with m of 65 or 66 carries one more byte, four in all.
                return need(d, p, n == 65 || n == 66 ? 4 : 3, "[cut]");
            }
            if (n < 0) {
                return 0;
            }
            switch (c) {
                case 0x21:
                    // The high nibble gives the width multiplier and the low nibble the height, so
                    // n = 0x11 is shown as [size 2x2].
                    line.append("[size " + ((n >> 4) + 1) + "x" + ((n & 0x0f) + 1) + "]");
                    break;
                case 0x72:
                    line.append("[status?]");
                    answers.add(0x00);
                    break;
                case 0x42:
                    line.append(n == 1 ? "[reverse]" : "[no reverse]");
                    break;
                case 0x48:
                case 0x68:
                case 0x77:
                    // barcode text position, height and width: part of the barcode that follows
                    break;
                default:
                    line.append(String.format("[GS %02x %02x]", c, n));
            }
            return 3;
        }
        // Any other control byte is shown in hex and skipped on its own.
        line.append(String.format("[%02x]", b));
        return 1;
    }

    private static int need(byte[] d, int p, int length, String shown) {
        if (d.length < p + length) {
            return 0;
        }
        line.append(shown);
        return length;
    }

    /**
     * Each set bit adds a word: n = 0x38 gives [bold tall wide], and n = 0 gives [plain].
     */
    private static String mode(int n) {
        List<String> parts = new ArrayList<>();
        if ((n & 0x01) != 0) {
            parts.add("font B");
        }
        if ((n & 0x08) != 0) {
            parts.add("bold");
        }
        if ((n & 0x10) != 0) {
            parts.add("tall");
        }
        if ((n & 0x20) != 0) {
            parts.add("wide");
        }
        if ((n & 0x80) != 0) {
            parts.add("underline");
        }
        return parts.isEmpty() ? "[plain]" : "[" + String.join(" ", parts) + "]";
    }

    /** GS ( k pL pH cn fn ...: the QR code's settings, data and print. */
    private static int twoDimensional(byte[] d, int p) {
        int low = at(d, p + 3);
        int high = at(d, p + 4);
        if (high < 0) {
            return 0;
        }
        // pL and pH form a little-endian count of the bytes from cn onward, so the whole command
        // is 5 + length bytes.
        int length = low | high << 8;
        if (d.length < p + 5 + length) {
            return 0;
        }
        int function = at(d, p + 6);
        if (function == 0x50) {
            // For function 0x50, the data follows cn, fn and m: pL = 8 stores 5 bytes. Function
            // 0x51 prints the stored data, and other functions are consumed without output.
            qrData = new String(d, p + 8, length - 3, GBK);
        } else if (function == 0x51) {
            line.append("[QR " + qrData + "]");
        }
        return 5 + length;
    }

    /** GS v 0 m xL xH yL yH and the dots: a picture, shown by its size and how much of it is black. */
    private static int raster(byte[] d, int p) {
        // Once yH has arrived, all four size bytes are present.
        int yHigh = at(d, p + 7);
        if (yHigh < 0) {
            return 0;
        }
        // The width is in bytes: xL = 48 gives 384 dots per row.
        int rowBytes = at(d, p + 4) | at(d, p + 5) << 8;
        int height = at(d, p + 6) | yHigh << 8;
        int size = rowBytes * height;
        if (d.length < p + 8 + size) {
            return 0;
        }
        int black = 0;
        for (int i = p + 8; i < p + 8 + size; i++) {
            black += Integer.bitCount(d[i] & 0xff);
        }
        // Shows the share of set bits as a whole percent: 1536 bytes with 6144 bits set is 50%. An
        // empty picture avoids dividing by zero.
        line.append("[picture " + rowBytes * 8 + "x" + height + " dots, " + (size == 0 ? 0 : black * 100 / (size * 8)) + "% black]");
        // The picture ends the line, so it always stands on a line of its own.
        endLine();
        return 8 + size;
    }
}
