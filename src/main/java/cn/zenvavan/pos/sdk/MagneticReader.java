/*
 * Declares reads of a magnetic stripe card as raw bytes, decoded text, three separate tracks, or
 * tracks encrypted under a key index.
 */
package cn.zenvavan.pos.sdk;

/**
 * 磁条卡读卡器
 */
public interface MagneticReader {

    void destory();

    byte[] readCard();

    byte[] readCardOrg();

    String getCardDecodeData();

    String[] getCardDecodeThreeTrackData();

    String[] getEncrypt3TrackData(byte dstKeyIdx);
}
