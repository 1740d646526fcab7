/*
 * Reads and writes NFC tags through Android's NfcV and MifareClassic technologies, and uses NfcV
 * when the tag supports both. The public read and write make up to four attempts over private
 * helpers. Each helper connects, does its transfer and closes the tag in a finally block, so no
 * connection outlives a call. NfcV data moves through NfcVUtil in 4-byte blocks from block 0.
 * Mifare data moves in 16-byte blocks from sector 1, and the reader joins block text until it
 * meets DEFAULT_SPLIT, a marker the writer does not add itself.
 */
package com.nortalor.utils;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcV;
import android.text.TextUtils;

import com.obvito.TLog;

import java.io.IOException;

/**
 * Reads and writes NFC tags as NfcV or MifareClassic. A failed read is reported as the string "-1"
 * (DEFAULT_ERROR), and "[" marks the end of Mifare content.
 */
public class NFCUtils {
    public static final String DEFAULT_ERROR = "-1";
    public static final String DEFAULT_SPLIT = "[";

    public static String read(Tag tag) {
        NfcV nfcV = NfcV.get(tag);
        MifareClassic mfc = MifareClassic.get(tag);
        int count = 0;
        String result = DEFAULT_ERROR;
        // count runs from 1 to 4, so there are at most four attempts, and the loop stops at the
        // first result other than DEFAULT_ERROR. A tag that supports neither technology makes four
        // empty passes and returns DEFAULT_ERROR.
        while (DEFAULT_ERROR.equals(result) && count <= 3) {
            count++;
            //尝试读取卡, 卡原型
            if (nfcV != null) {
                result = readNfcV(nfcV);
            } else if (mfc != null) {
                result = readMifareClassic(mfc);
            }
        }
        return result;
    }

    public static boolean write(Tag tag, byte[] bytes) {
        NfcV nfcV = NfcV.get(tag);
        MifareClassic mfc = MifareClassic.get(tag);
        int count = 0;
        boolean isSuccess = false;
        // Uses the same four-attempt bound. For Mifare, each attempt first reads the tag and
        // discards the text, then writes; each helper connects and closes on its own. Empty bytes
        // fail four times on NfcV, while on Mifare they succeed with nothing written.
        while (!isSuccess && count <= 3) {
            count++;
            //尝试写卡, 卡原型
            if (nfcV != null) {
                isSuccess = writeNfcV(nfcV, bytes);
            } else if (mfc != null) {
                readMifareClassic(mfc);
                isSuccess = writeMifareclassic(mfc, bytes);
            }
        }
        return isSuccess;
    }

    private static boolean writeNfcV(NfcV nfcV, byte[] bytes) {
        if (nfcV == null) {
            return false;
        }
        boolean isSuccess = false;
        try {
            nfcV.connect();
            nfcV.getDsfId();
            NfcVUtil nfcVUtil = new NfcVUtil(nfcV);
            int i = 0;
            int pos = 0;
            // Splits the data into 4-byte blocks written from block 0 upward and zero-pads the
            // last one; for example, 10 bytes go to blocks 0, 1 and 2, with block 2 holding 2 data
            // bytes and 2 zeros. The first failed block stops the loop and returns false, and
            // later blocks are left as they were.
            while (i < bytes.length) {
                byte[] bytes4 = new byte[4];
                if (i + 4 > bytes.length) {
                    System.arraycopy(bytes, i, bytes4, 0, bytes.length - i);
                } else {
                    System.arraycopy(bytes, i, bytes4, 0, 4);
                }
                isSuccess = nfcVUtil.writeBlock(pos, bytes4);
                if (!isSuccess) {
                    break;
                }
                i += 4;
                pos++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                nfcV.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    private static String readNfcV(NfcV nfcV) {
        String result = DEFAULT_ERROR;
        if (nfcV == null) {
            return result;
        }
        try {
            nfcV.connect();
            nfcV.getDsfId();
            NfcVUtil nfcVUtil = new NfcVUtil(nfcV);
            //多块读取直接从0到结束
            result = nfcVUtil.readBlocksRetAsc(0, nfcVUtil.getBlockNumber());
            TLog.e("aaaa", "========onBlock:0 " + nfcVUtil.getBlockNumber() + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                nfcV.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static String readMifareClassic(MifareClassic mfc) {
        String result = DEFAULT_ERROR;
        if (mfc == null)
            return result;
        try {
            mfc.connect();
            // The text of the blocks read, up to the block that holds "[".
            String meta_info = "";

            byte[] data = null;
            boolean auth = false;
            int secCount = mfc.getSectorCount();

            // 从第1扇区开始读取，遇到分隔符结束
            for (int j = 1; j < secCount; j++) {
                boolean isBreak = false;
                auth = mfc.authenticateSectorWithKeyA(j, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
                if (auth) {
                    // 如果已经授权就将auth设为真
                    auth = true;
                    TLog.d("TAG1", "Authorization denied ");
                } else {
                    auth = mfc.authenticateSectorWithKeyA(j, MifareClassic.KEY_DEFAULT);
                    if (auth) {
                        auth = true;
                        TLog.d("TAG2", "Authorization denied ");
                    } else {
                        auth = mfc.authenticateSectorWithKeyA(j, MifareClassic.KEY_NFC_FORUM);
                        if (auth) {
                            auth = true;
                            TLog.d("TAG3", "Authorization denied ");
                        } else {
                            TLog.d("TAG", "Authorization denied ");
                        }
                    }
                }
                if (auth) {
                    int count = mfc.getBlockCountInSector(j);
                    int bIndex = mfc.sectorToBlock(j);
                    // Every block of the sector is read, the last one included. Each block's bytes
                    // become a String in the platform default charset, and trim() strips leading
                    // and trailing characters up to U+0020, which removes the zero padding
                    // writeMifareclassic leaves. The block holding "[" is appended whole, so any
                    // text after the marker in that block is kept too.
                    for (int i = 0; i < count; i++) {
                         data = mfc.readBlock(bIndex);
                        String re = new String(data).trim();
                        meta_info += re;
                        bIndex++;
                        if (!TextUtils.isEmpty(re) && re.contains(DEFAULT_SPLIT)) {
                            isBreak = true;
                            break;
                        }
                    }
                    TLog.e("cccccccccc", "" + count);
                } else {
                    return DEFAULT_ERROR;
                }
                if (isBreak) {
                    break;
                }
            }
            result = meta_info;
        } catch (Exception e) {
            TLog.e("aaa", e.getMessage());
            e.printStackTrace();
        } finally {
            if (mfc != null) {
                try {
                    mfc.close();
                } catch (IOException e) {
                    TLog.e("aaa", e.getMessage());
                }
            }
        }
        return result;
    }

    /**
     * Public, so it can be called without the retries in write(); empty bytes connect, write
     * nothing and return true.
     */
    public static boolean writeMifareclassic(MifareClassic mfc, byte[] bytes) {
        boolean isSuccess = false;
        try {
            mfc.connect();
            boolean auth = false;
            int i = 0;
            // Starts at sector 1 and fills blocks 0 to 2 of each sector (48 bytes), leaving the
            // rest of the sector untouched. For example, 60 bytes go to blocks 4, 5, 6 and 8, and
            // block 8 holds 12 data bytes and 4 zeros. Data that outgrows the tag fails.
            int secCount = 1;
            // 从第1扇区开始，每个扇区写前3块，每块16字节
            while (i < bytes.length) {
                // Running past the last sector returns false, but blocks already written in
                // earlier sectors stay written.
                if (secCount >= mfc.getSectorCount()) {
                    return false;
                }
                // Uses the same key order as the reader, all as key A; when every key fails, the
                // method returns false.
                auth = mfc.authenticateSectorWithKeyA(secCount, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
                if (auth) {
                    // 如果已经授权就将auth设为真
                    auth = true;
                    TLog.d("TAG1", "Authorization denied ");
                } else {
                    auth = mfc.authenticateSectorWithKeyA(secCount, MifareClassic.KEY_DEFAULT);
                    if (auth) {
                        auth = true;
                        TLog.d("TAG2", "Authorization denied ");
                    } else {
                        auth = mfc.authenticateSectorWithKeyA(secCount, MifareClassic.KEY_NFC_FORUM);
                        if (auth) {
                            auth = true;
                            TLog.d("TAG3", "Authorization denied ");
                        } else if (mfc.authenticateSectorWithKeyA(secCount, MifareClassic.KEY_NFC_FORUM)) {
                            auth = true;
                            TLog.d("TAG4", "Authorization denied ");
                        } else {
                            TLog.d("TAG", "Authorization denied ");
                        }
                    }
                }
                if (auth) {
                    int j = 0;
                    for (j = 0; j < 3; j++) {
                        byte[] bytes16 = new byte[16];
                        boolean isBreak = false;
                        // Worked edge case: 64 bytes fill blocks 4 to 6, and at i = 48 block 8
                        // gets 16 bytes. Since 32 + 48 > 64, block 9 then gets 0 data bytes and is
                        // written as all zeros before the loop breaks; the reader's trim() drops
                        // it.
                        if ((j + 1) * 16 + i > bytes.length) {
                            //剩余不足128位
                            System.arraycopy(bytes, i + j * 16, bytes16, 0, bytes.length - i - j * 16);
                            isBreak = true;
                        } else {
                            System.arraycopy(bytes, i + j * 16, bytes16, 0, 16);
                        }
                        TLog.e("pos", "" + secCount);
                        mfc.writeBlock(mfc.sectorToBlock(secCount) + j, bytes16);
                        if (isBreak) {
                            break;
                        }
                    }
                } else {
                    return false;
                }
                i += 48;
                secCount++;
            }
            mfc.close();
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                mfc.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }
}
