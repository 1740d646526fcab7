package cn.zenvavan.pos.sdk;

/**
 * 燃气 IC 卡 (4442, 102) 读写; 各方法失败时返回 -1 或 null
 */
public interface GasCardManager {

    int open();

    int close();

    /** 卡类型: 0x15 4442 卡, 0x35 102 卡, 0x05 CPU 卡 */
    int check();

    byte[] readCardInfo(int offset, int len);

    int verify(byte[] key);

    int write(byte[] key, int offset, byte[] indata);

    int Logic_ReadPWDegree(byte[] outData);

    int Logic_ModifyPW(int nlenght, byte[] str);
}
