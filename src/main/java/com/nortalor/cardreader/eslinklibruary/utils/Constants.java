/*
 * Holds fixed configuration values, including the message codes CardIDEService posts to its
 * main-thread handler, and gives the allowed wrong attempts per card type.
 */
package com.nortalor.cardreader.eslinklibruary.utils;

import android.util.Log;

import com.nortalor.cardreader.eslinklibruary.Enums.CardReaderType;
import com.nortalor.cardreader.eslinklibruary.Enums.CardType;

/**
 * @describe 配置参数
 */
public class Constants {
    public static final String watchReaderName="eslink";
    public static final String wqDeviceName2 = "WD";
    public static final CardReaderType cardReaderType= CardReaderType.WATCH;
    public static final int REQUEST_CODE_SELECT_BLEREADER=1213;
    public static final int MSG_BLE_SERCHER_READER=60967321;
    public static final int MSG_BLE_DISCONNECT_READER=60983421;

    public Constants(){
        Log.e("readerType",cardReaderType.toString());
    }
    /**
     * C1608 cards allow 4 wrong attempts and every other type allows 2. A null cardType throws
     * NullPointerException from the switch.
     */
    public static int getMaxWrongTime(CardType cardType) {
        int maxWrongTime = 2;

        switch (cardType) {
            case C1608:
                maxWrongTime = 4;
                break;
        }
        return maxWrongTime;
    }
}
