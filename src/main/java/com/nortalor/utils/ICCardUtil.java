/*
 * Wraps the card SDK's GasCardManager service in static helpers for an IC card reader: opening and
 * closing the module, detecting the inserted card type, reading bytes as hex text, verifying a
 * password before writing hex-encoded data, and changing a 102 card password. No state is held
 * between calls, and each method fetches the service again through WeiposImpl.as().getService. The
 * read and write helpers leave opening the module to their caller, while get102PwdErrorCount and
 * modify102Pwd call open(), checkCard(0x35) and close() themselves. Hex text comes in through the
 * write methods and hexString2Bytes and goes out through the two bytesToHexString overloads.
 */
package com.nortalor.utils;

import android.text.TextUtils;
import android.util.Log;

import cn.zenvavan.pos.sdk.GasCardManager;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

/**
 * IC卡工具类
 */
public class ICCardUtil {

    /**
     * 打开IC卡模块
     *
     * @return
     */
    public static boolean open() {
        GasCardManager gcm = WeiposImpl.as().getService(GasCardManager.class);
        int ret = gcm.open();
        Log.d("ICCardUtil", "***********open()**" + ret + "***************");

        // Any nonzero SDK code becomes false, so the specific error value survives only in the
        // log.
        if (ret == 0) {
            return true;
        }

        return false;
    }

    /**
     * 关闭IC卡模块
     *
     * @return
     */
    public static int close() {
        // Unlike open(), the raw SDK code is passed back unchanged.
        GasCardManager gcm = WeiposImpl.as().getService(GasCardManager.class);
        int ret = gcm.close();
        Log.d("ICCardUtil", "***********close()**" + ret + "***************");

        return ret;
    }

    /**
     * @param cardType 卡类型：5 为CPU卡，21(0x15) 为4442卡，53(0x35) 为102卡
     */
    public static int checkCard(int cardType) {
        // These buffers are only logged, and the SDK calls here never receive them, so resplen[0]
        // stays 0 and bytesToHexString(respdata, 0) returns null for the log.
        byte[] respdata = new byte[50];
        int[] resplen = new int[1];
        boolean check = true;
        int checkCount = 0;
        GasCardManager gcm = WeiposImpl.as().getService(GasCardManager.class);
        // Polls at most 10 times. A pass returns 0 when check() reports the requested 4442 (0x15)
        // or 102 (0x35) type, or reports 0x25 whatever type was asked for. Otherwise check() is
        // called a second time, and 0x5 there returns 1; if not, the thread sleeps 50 ms and tries
        // again. Ten misses give -1. Example: checkCard(0x35) with check() returning 0x15 falls to
        // the else branch and ends with -1 unless a later check gives 0x5 or 0x25.
        while (check && checkCount < 10) {
            checkCount++;
            //返回0x15 表示4442类型卡
            int  retcheck = gcm.check();
            Log.d("ICCardUtil", "retcheck retcheck:" + retcheck);
            Log.d("ICCardUtil", "retcheck resplen:" + resplen[0]);
            // Because cardType must also be 0x15 here, passing 0x5 never matches this branch; a
            // CPU card is found only through the second check() below, which returns 1 rather than
            // 0.
            if (retcheck == cardType && cardType == 0x15) {
                Log.d("ICCardUtil", "4442 respdata:" + HEX.bytesToHex(respdata));
                String strdata = bytesToHexString(respdata, resplen[0]);
                Log.d("ICCardUtil", "strdata :" + strdata);
                return 0;
            } else if (retcheck == 0x25) {
                Log.d("ICCardUtil", "4442 respdata:" + HEX.bytesToHex(respdata));
                return 0;
            } else if (retcheck == cardType && cardType == 0x35) {
                Log.d("ICCardUtil", "102 respdata:" + HEX.bytesToHex(respdata));
                String strdata = bytesToHexString(respdata, resplen[0]);
                Log.d("ICCardUtil", "strdata :" + strdata);
                return 0;
            } else {
                retcheck = gcm.check();
                Log.d("ICCardUtil", "retcheck@@ :" + retcheck);
                if (retcheck == 0x5) {
                    Log.d("ICCardUtil", "cpu respdata:" + HEX.bytesToHex(respdata));
                    return 1;
                }
                try {
                    // The InterruptedException is printed and swallowed, so polling continues and
                    // the thread's interrupt flag stays cleared.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return -1;
    }

    /**
     * 以字节为单位读指定位置的IC卡的数据
     *
     * @param addr     起始位置
     * @param number   长度
     * @return
     */
    public static String readCardInfo(int addr, int number) {
        // Returns lowercase hex, two characters per byte, through the public bytesToHexString. A
        // null or empty SDK result gives null rather than an empty string; for example, bytes
        // {0x0A, 0xFF} become "0aff".
        GasCardManager gcm = WeiposImpl.as().getService(GasCardManager.class);
        byte[] outdata = gcm.readCardInfo(addr, number);
        Log.d("ICCardUtil", "=======readCardInfo=========retread :" + outdata);

        if (outdata != null && outdata.length > 0) {
            String cardinfo = bytesToHexString(outdata);
            Log.d("ICCardUtil", "=======readCardInfo=========cardinfo :" + cardinfo);
            return cardinfo;
        }

        return null;
    }

    /**
     * 以字节为单位读指定位置的IC卡的数据
     *
     * @param addr     起始位置
     * @param number   长度
     * @return
     */
    public static String read102CardInfo(String pwd102Str, int addr, int number) {
        GasCardManager gcm = WeiposImpl.as().getService(GasCardManager.class);

        // With a non-empty pwd102Str, its first four characters are read as two hex bytes and sent
        // to verify() after a leading 0xFF, so "1A2B" becomes {0xFF, 0x1A, 0x2B}. A shorter string
        // throws StringIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
        // The verify code is only logged, so the read below runs whether or not it passed.
        if (!TextUtils.isEmpty(pwd102Str)) {
            String pwd1 = pwd102Str.substring(0, 2);
            String pwd2 = pwd102Str.substring(2, 4);
            byte[] pwd = new byte[]{(byte) 0xFF, (byte) Integer.parseInt(pwd1, 16),
                    (byte) Integer.parseInt(pwd2, 16)};
            Log.d("ICCardUtil", "==========102==verifyPwdCode:" + pwd[0] + "=====" + pwd[1]);
            int verifyPwdCode = gcm.verify(pwd);
            Log.d("ICCardUtil", "==========102==verifyPwdCode:" + verifyPwdCode + "===============");
        }

        byte[] outdata = gcm.readCardInfo(addr, number);
        Log.d("ICCardUtil", "=======readCardInfo=========retread :" + outdata);

        if (outdata != null && outdata.length > 0) {
            String cardinfo = bytesToHexString(outdata);
            Log.d("ICCardUtil", "=======readCardInfo=========cardinfo :" + cardinfo);
            return cardinfo;
        }

        return null;
    }


    /**
     * 获取卡的密码信息（读取数据的前两个字节）
     *
     * @param addr
     * @param number
     * @return
     */

    public static String getCardPwdInfo(int addr, int number) {
        // Keeps only the first two bytes of the SDK result, so at least two bytes must come back;
        // a one-byte result throws ArrayIndexOutOfBoundsException. Example: {0x12, 0x34, 0x56}
        // returns "1234".
        GasCardManager gcm = WeiposImpl.as().getService(GasCardManager.class);
        byte[] outdata = gcm.readCardInfo(addr, number);
        Log.d("ICCardUtil", "=======readCardInfo=========retread :" + outdata);

        if (outdata != null && outdata.length > 0) {
            byte[] pwdData = new byte[2];
            pwdData[0] = outdata[0];
            pwdData[1] = outdata[1];
            String cardinfo = bytesToHexString(pwdData);
            Log.d("ICCardUtil", "cardinfo :" + cardinfo);
            return cardinfo;
        }

        return null;
    }


    /**
     * 向IC卡指定位置写入数据,数据必须以HEX传输
     *
     * @param pwdStr       密码的16进制字符串
     * @param writeDataStr 以HEX格式数据
     * @param addr         起始位置
     * @param len          长度
     * @return
     */
    public static int writeCardInfo(String pwdStr, String writeDataStr, int addr, int len) {
        // Returns -1 unless pwdStr has exactly six characters (three password bytes) and
        // writeDataStr has exactly two characters per byte to write; a null argument throws
        // NullPointerException instead.
        if (pwdStr.length() != 6 || writeDataStr.length() != len * 2) {
            return -1;
        }

        String pwd1 = pwdStr.substring(0, 2);
        String pwd2 = pwdStr.substring(2, 4);
        String pwd3 = pwdStr.substring(4);
        // Example: "A1B2C3" becomes {0xA1, 0xB2, 0xC3}. Non-hex characters throw
        // NumberFormatException before any SDK call is made.
        byte[] pwd = new byte[]{(byte) Integer.parseInt(pwd1, 16),
                (byte) Integer.parseInt(pwd2, 16), (byte) Integer.parseInt(pwd3, 16)};
        GasCardManager gcm = WeiposImpl.as().getService(GasCardManager.class);
        // The same three bytes go to verify() and again to write(); a nonzero verify result
        // returns -1 without writing anything.
        int verifyPwdCode = gcm.verify(pwd);
        Log.d("ICCardUtil", "============verifyPwdCode:" + verifyPwdCode + "===============");

        if (verifyPwdCode == 0) {
            byte[] data = new byte[len];
            // Each pair of characters becomes one byte. The last byte takes the rest of the
            // string, which the length check above keeps at exactly two characters. Example: len 2
            // with "0A1B" gives {0x0A, 0x1B}.
            for (int i = 0; i < len; i++) {
                if (i == len - 1) {
                    data[i] = (byte) Integer.parseInt(writeDataStr.substring(i * 2), 16);
                } else {
                    data[i] = (byte) Integer.parseInt(writeDataStr.substring(i * 2, i * 2 + 2), 16);
                }
            }
            int retCode = gcm.write(pwd, addr, data);
            Log.d("ICCardUtil", "============SDK_Write4442CardData:" + retCode + "===============");

            return retCode;
        } else {
            return -1;
        }
    }

    /**
     * 向IC卡指定位置写入数据,数据必须以HEX传输
     *
     * @param pwdStr       //密码的16进制字符
     * @param writeDataStr 以HEX格式数据
     * @param addr         起始位置
     * @param len          长度
     * @return
     */
    public static int write102CardInfo(String pwdStr, String writeDataStr, int addr, int len) {
        // Follows the same flow as writeCardInfo, but the password is four hex characters. A fixed
        // 0xFF is put in front of them to build the three-byte value passed to verify() and
        // write(), so "1A2B" becomes {0xFF, 0x1A, 0x2B}.
        if (pwdStr.length() != 4 || writeDataStr.length() != len * 2) {
            return -1;
        }

        String pwd1 = pwdStr.substring(0, 2);
        String pwd2 = pwdStr.substring(2);
        byte[] pwd = new byte[]{(byte) 0xFF, (byte) Integer.parseInt(pwd1, 16),
                (byte) Integer.parseInt(pwd2, 16)};
        GasCardManager gcm = WeiposImpl.as().getService(GasCardManager.class);
        int verifyPwdCode = gcm.verify(pwd);
        Log.d("ICCardUtil", "=========102写卡===verifyPwdCode:" + verifyPwdCode + "===============");

        if (verifyPwdCode == 0) {
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                if (i == len - 1) {
                    data[i] = (byte) Integer.parseInt(writeDataStr.substring(i * 2), 16);
                } else {
                    data[i] = (byte) Integer.parseInt(writeDataStr.substring(i * 2, i * 2 + 2), 16);
                }
            }
            int retCode = gcm.write(pwd, addr, data);
            Log.d("ICCardUtil", "============SDK_Write102CardData:" + retCode + "===============");

            return retCode;
        } else {
            return -1;
        }
    }


    /**
     * Produces lowercase hex and adds a leading zero for values below 0x10, so every byte gives
     * exactly two characters; for example, {0x05, 0xC8} becomes "05c8". Null or empty input
     * returns null.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();

        if (src == null || src.length <= 0) {
            return null;
        }

        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a negative byte such as (byte) 0xC8 (-56) into 200, which
            // avoids the sign-extended "ffffffc8".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);

            if (hv.length() < 2) {
                stringBuilder.append(0);
            }

            stringBuilder.append(hv);
        }

        return stringBuilder.toString();
    }


    /**
     * Unlike the public overload, this one emits uppercase hex and converts only the first len
     * bytes. A len of 0 or less returns null, and a len beyond src.length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String bytesToHexString(byte[] src, int len) {
        StringBuilder stringBuilder = new StringBuilder();

        if (len <= 0) {
            return null;
        }

        for (int i = 0; i < len; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();

            if (hv.length() < 2) {
                stringBuilder.append(0);
            }

            stringBuilder.append(hv);
        }

        return stringBuilder.toString();
    }


    /**
     * Every two characters make one byte, high nibble first. An odd-length string is padded with
     * '0' on the right, so "ABC" becomes {0xAB, 0xC0}, with the size taken from the unpadded
     * length as (3 + 1) / 2 = 2. Empty text gives an empty array, and null gives null.
     */
    public static byte[] hexString2Bytes(String data) {
        if (data == null) {
            return null;
        }

        byte[] result = new byte[(data.length() + 1) / 2];

        if ((data.length() & 1) == 1) {
            data += '0';
        }

        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) ((hex2byte(data.charAt(i * 2)) << 4)
                    | (hex2byte(data.charAt(i * 2 + 1))));
        }

        return result;
    }

    /**
     * Accepts either case. Any character outside 0-9, a-f and A-F is read as 0 rather than
     * rejected, so "G1" converts to 0x01.
     */
    public static byte hex2byte(char hex) {
        if ((hex <= 'f') && (hex >= 'a')) {
            return (byte) (hex - 'a' + 10);
        }

        if ((hex <= 'F') && (hex >= 'A')) {
            return (byte) (hex - 'A' + 10);
        }

        if ((hex <= '9') && (hex >= '0')) {
            return (byte) (hex - '0');
        }

        return 0;
    }

    /**
     * 读102卡密码剩余出错次数
     *
     * @return
     */
    public static int get102PwdErrorCount() {
        open();
        checkCard(0x35);
        byte[] outdata = new byte[64];
        GasCardManager gcm = WeiposImpl.as().getService(GasCardManager.class);
        // The method returns ret, the value this SDK call returns. outdata is passed to the call
        // and only hex-logged; its length is always 64, so the branch below always runs.
        int ret = gcm.Logic_ReadPWDegree(outdata);
        Log.d("ICCardUtil", "============SDK_102=====读密码剩余出错次数==========" + ret);

        if (outdata.length > 0) {
            String cardinfo = bytesToHexString(outdata);
            Log.d("ICCardUtil", "cardinfo :" + cardinfo);
        }

        close();
        return ret;
    }

    /**
     * 用原密码1953校验102卡，校验通过后将密码修改为001953；
     * 校验失败返回-1
     *
     * @return
     */
    public static int modify102Pwd(String nPwd) {
        // This hex string is turned into three bytes by hexString2Bytes and passed to
        // Logic_ModifyPW together with its length. ret stays -1 when checkCard does not return 0
        // or when verify of the fixed two-byte code with its 0xFF prefix fails; otherwise the SDK
        // return code comes back. close() runs after either outcome.
        String nPwdStore = "001953";
        open();
        int checkRet = checkCard(0x35);
        int verifyPwdCode = -1;
        int ret = -1;
        GasCardManager gcm = WeiposImpl.as().getService(GasCardManager.class);
        if (checkRet == 0) {
            String pwd102Str = "1953";
            if (!TextUtils.isEmpty(pwd102Str)) {
                String pwd1 = pwd102Str.substring(0, 2);
                String pwd2 = pwd102Str.substring(2, 4);
                byte[] pwd = new byte[]{(byte) 0xFF, (byte) Integer.parseInt(pwd1, 16),
                        (byte) Integer.parseInt(pwd2, 16)};
                Log.d("ICCardUtil", "==========102==verifyPwdCode:" + pwd[0] + "=====" + pwd[1]);
                verifyPwdCode = gcm.verify(pwd);
                Log.d("ICCardUtil", "==========102==verifyPwdCode:" + verifyPwdCode + "===============");
            }
        }
        // 修改密码
        if (verifyPwdCode == 0) {
            byte[] upPwd = hexString2Bytes(nPwdStore);
            if (upPwd != null && upPwd.length > 0) {
                String cardinfo = bytesToHexString(upPwd);
                Log.d("ICCardUtil", "cardinfo :" + cardinfo + "=====length:" + upPwd.length);
            }
            ret = gcm.Logic_ModifyPW(upPwd.length, upPwd);
            Log.d("ICCardUtil", "============SDK_102=====修改密码==========" + ret);
        }
        close();
        return ret;
    }

}
