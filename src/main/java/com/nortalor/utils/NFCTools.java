package com.nortalor.utils;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

/**
 * NFC 标签信息
 */
public class NFCTools {

    /**
     * 感应到的标签的 ID (大写十六进制), 没有标签时为 null
     */
    public static String getTag(Intent intent) {
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            id = tag == null ? null : tag.getId();
        }
        return id == null || id.length == 0 ? null : HEX.bytesToHex(id);
    }
}
