package com.eslink.console;

import android.nfc.INfcTag;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Bundle;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An NFC tag held to the phone: an ISO 15693 (NfcV) tag of 28 four-byte blocks, or a MIFARE
 * Classic 1K tag (16 sectors of 4 sixteen-byte blocks, keys FF…FF), with its memory. It answers
 * the commands the phone's NFC controller passes on (read, write, authenticate, system
 * information), as the tag would.
 */
public class NfcTag {
    private static final int NFC_A = 1;
    private static final int NFC_V = 5;
    private static final int MIFARE_CLASSIC = 8;
    private static final byte[] KEY = {-1, -1, -1, -1, -1, -1};

    final boolean nfcV;
    final byte[] id;
    final byte[][] blocks;
    private int authenticatedSector = -1;

    /** A tag of the type ("v" or "mifare") holding the text from its first data block on. */
    NfcTag(String type, String text) {
        nfcV = "v".equals(type);
        id = nfcV ? new byte[]{0x21, 0x43, 0x65, (byte) 0x87, 0x09, 0x01, 0x04, (byte) 0xE0} : new byte[]{0x5A, 0x3C, 0x1E, 0x70};
        blocks = new byte[nfcV ? 28 : 64][nfcV ? 4 : 16];
        if (!nfcV) {
            for (int sector = 0; sector < 16; sector++) {
                byte[] trailer = blocks[sector * 4 + 3];
                System.arraycopy(KEY, 0, trailer, 0, 6);
                System.arraycopy(new byte[]{(byte) 0xFF, 0x07, (byte) 0x80, 0x69}, 0, trailer, 6, 4);
                System.arraycopy(KEY, 0, trailer, 10, 6);
            }
        }
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        int block = nfcV ? 0 : 4;
        for (int i = 0; i < bytes.length; block++) {
            if (!nfcV && block % 4 == 3) {
                continue;
            }
            int n = Math.min(blocks[block].length, bytes.length - i);
            System.arraycopy(bytes, i, blocks[block], 0, n);
            i += n;
        }
    }

    /** The tag as the system gives it to apps. */
    Tag tag() {
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "transceive":
                            return transceive((byte[]) args[1]);
                        case "isPresent":
                        case "isTagUpToDate":
                            return true;
                        case "connect":
                        case "reconnect":
                        case "setTimeout":
                            return 0;
                        case "getTimeout":
                            return 1000;
                        case "getMaxTransceiveLength":
                            return 253;
                        case "asBinder":
                            return null;
                        default:
                            return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                    }
                });
        Bundle tech = new Bundle();
        Tag tag;
        if (nfcV) {
            tech.putByte("respflags", (byte) 0);
            tech.putByte("dsfid", (byte) 0);
            tag = new Tag(id, new int[]{NFC_V}, new Bundle[]{tech}, 1, 0, service);
        } else {
            tech.putShort("sak", (short) 0x08);
            tech.putByteArray("atqa", new byte[]{0x04, 0x00});
            tag = new Tag(id, new int[]{NFC_A, MIFARE_CLASSIC}, new Bundle[]{tech, new Bundle()}, 1, 0, service);
        }
        // Robolectric's connect() does not tell the tag which technology is connected; the app uses one
        tag.setConnectedTechnology(nfcV ? NFC_V : MIFARE_CLASSIC);
        return tag;
    }

    /** The text the tag holds from its first data block up to the first zero byte. */
    String text() {
        StringBuilder text = new StringBuilder();
        for (int b = nfcV ? 0 : 4; b < blocks.length; b++) {
            if (!nfcV && b % 4 == 3) {
                continue;
            }
            for (byte c : blocks[b]) {
                if (c == 0) {
                    return text.toString();
                }
                text.append((char) c);
            }
        }
        return text.toString();
    }

    private synchronized TransceiveResult transceive(byte[] cmd) {
        byte[] answer = nfcV ? iso15693(cmd) : mifare(cmd);
        return answer == null ? new TransceiveResult(TransceiveResult.RESULT_FAILURE, null)
                : new TransceiveResult(TransceiveResult.RESULT_SUCCESS, answer);
    }

    /** flags, command, [UID when addressed], parameters; the answer starts with its flags (0: ok). */
    private byte[] iso15693(byte[] cmd) {
        int p = 2;
        if ((cmd[0] & 0x20) != 0) {
            if (!Arrays.equals(Arrays.copyOfRange(cmd, 2, 10), id)) {
                return null;
            }
            p = 10;
        }
        switch (cmd[1]) {
            case 0x2B: {
                byte[] info = new byte[15];
                info[1] = 0x0F;
                System.arraycopy(id, 0, info, 2, 8);
                info[12] = (byte) (blocks.length - 1);
                info[13] = 0x03;
                info[14] = 0x01;
                return info;
            }
            case 0x20: {
                int block = cmd[p] & 0xff;
                if (block >= blocks.length) {
                    return new byte[]{0x01, 0x10};
                }
                byte[] answer = new byte[5];
                System.arraycopy(blocks[block], 0, answer, 1, 4);
                return answer;
            }
            case 0x21: {
                int block = cmd[p] & 0xff;
                if (block >= blocks.length || cmd.length < p + 5) {
                    return new byte[]{0x01, 0x10};
                }
                System.arraycopy(cmd, p + 1, blocks[block], 0, 4);
                return new byte[]{0x00};
            }
            default:
                return new byte[]{0x01, 0x01};
        }
    }

    /** Authenticate with key A (60), read (30) and write (A0) a block of the sector last authenticated. */
    private byte[] mifare(byte[] cmd) {
        int block = cmd.length > 1 ? cmd[1] & 0xff : -1;
        if (block < 0 || block >= blocks.length) {
            return null;
        }
        switch (cmd[0] & 0xff) {
            case 0x60:
                byte[] key = Arrays.copyOfRange(cmd, cmd.length - 6, cmd.length);
                authenticatedSector = Arrays.equals(key, Arrays.copyOfRange(blocks[block / 4 * 4 + 3], 0, 6)) ? block / 4 : -1;
                return authenticatedSector >= 0 ? new byte[0] : null;
            case 0x30:
                if (block / 4 != authenticatedSector) {
                    return null;
                }
                byte[] data = blocks[block].clone();
                if (block % 4 == 3) {
                    // key A is never read back
                    Arrays.fill(data, 0, 6, (byte) 0);
                }
                return data;
            case 0xA0:
                if (block / 4 != authenticatedSector || cmd.length < 18) {
                    return null;
                }
                System.arraycopy(cmd, 2, blocks[block], 0, 16);
                return new byte[0];
            default:
                return null;
        }
    }
}
