package com.nortalor.utils;

import android.nfc.tech.NfcV;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * ISO 15693 (NfcV) 标签的块读写, 标签须已连接; 命令按标签 UID 寻址
 */
public class NfcVUtil {
    /** 高速率, 寻址 */
    private static final byte FLAGS = 0x22;
    private static final byte READ_SINGLE_BLOCK = 0x20;
    private static final byte WRITE_SINGLE_BLOCK = 0x21;
    private static final byte GET_SYSTEM_INFO = 0x2B;

    private final NfcV nfcV;
    private final byte[] uid;
    private int blockNumber;
    private int blockSize;

    public NfcVUtil(NfcV nfcV) throws IOException {
        this.nfcV = nfcV;
        this.uid = nfcV.getTag().getId();
        readSystemInfo();
    }

    private byte[] command(byte command, int extra) {
        byte[] cmd = new byte[2 + uid.length + extra];
        cmd[0] = FLAGS;
        cmd[1] = command;
        System.arraycopy(uid, 0, cmd, 2, uid.length);
        return cmd;
    }

    private byte[] send(byte[] cmd) throws IOException {
        byte[] resp = nfcV.transceive(cmd);
        if (resp == null || resp.length == 0 || (resp[0] & 0x01) != 0) {
            throw new IOException("NfcV command " + (cmd[1] & 0xff) + " failed");
        }
        return resp;
    }

    /**
     * 系统信息中的块数和块大小 (信息标志第 3 位表示含存储大小)
     */
    private void readSystemInfo() throws IOException {
        byte[] resp = send(command(GET_SYSTEM_INFO, 0));
        int infoFlags = resp[1];
        int pos = 10;
        if ((infoFlags & 0x01) != 0) {
            pos++;
        }
        if ((infoFlags & 0x02) != 0) {
            pos++;
        }
        if ((infoFlags & 0x04) != 0) {
            blockNumber = (resp[pos] & 0xff) + 1;
            blockSize = (resp[pos + 1] & 0x1f) + 1;
        }
    }

    public int getBlockNumber() {
        return blockNumber;
    }

    private byte[] readBlock(int position) throws IOException {
        byte[] cmd = command(READ_SINGLE_BLOCK, 1);
        cmd[cmd.length - 1] = (byte) position;
        byte[] resp = send(cmd);
        byte[] data = new byte[resp.length - 1];
        System.arraycopy(resp, 1, data, 0, data.length);
        return data;
    }

    /**
     * 从 start 起读 count 块, 以 ASCII 文本返回
     */
    public String readBlocksRetAsc(int start, int count) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = start; i < start + count; i++) {
            bytes.write(readBlock(i));
        }
        return new String(bytes.toByteArray(), StandardCharsets.US_ASCII);
    }

    /**
     * 写一块 (blockSize 字节, 一般为 4)
     */
    public boolean writeBlock(int position, byte[] data) throws IOException {
        if (data.length != blockSize) {
            return false;
        }
        byte[] cmd = command(WRITE_SINGLE_BLOCK, 1 + data.length);
        cmd[2 + uid.length] = (byte) position;
        System.arraycopy(data, 0, cmd, 3 + uid.length, data.length);
        send(cmd);
        return true;
    }
}
