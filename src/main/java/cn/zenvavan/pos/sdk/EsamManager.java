/*
 * Declares the secure-module operations: device serial code storage and reading, data decryption,
 * the web server public key and its request parameters, uid storage and clearing all files.
 * ServiceLoader supplies EsamManagerImp for this interface.
 */
package cn.zenvavan.pos.sdk;

/**
 * 安全模块 (ESAM)
 */
public interface EsamManager {

    void destory();

    boolean isInit();

    boolean isEnable();

    int getStoreType();

    String getDeviceSNCode();

    boolean saveDeviceSNCode(String code);

    byte[] getSN();

    byte[] dataDecrypt(byte[] cipherText);

    byte[] getWebServerPublicKey();

    void saveSNAndWebServerPublicKey(byte[] WebsPublicKeyCipherText);

    byte[] getReqWebServerParam();

    boolean saveUid(byte[] uid);

    void clearAllFile();

    void setSnCode(String sncode);
}
