/*
 * Fixes the reader type that SdkManager builds and gives the block size for each IC card type.
 */
package com.nortalor.cardreader.libruary;

import com.nortalor.cardreader.libruary.enums.CardReaderType;
import com.nortalor.cardreader.libruary.enums.ICCardTypeEnum;

public class CardReaderConfig {
    // 默认读取器的类型
    public static final CardReaderType defaultReaderType = CardReaderType.WATCH;

    // 每个块的大小
    public static int getBlockSize(ICCardTypeEnum icCardType) {
        // C1608 uses a block size of 4; every other type, including C102 and C4442, falls to the
        // default of 2.
        switch (icCardType) {
            case C1608:
                return 4;

            default:
                return 2;
        }
    }


}
