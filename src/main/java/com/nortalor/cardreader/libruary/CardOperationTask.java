/*
 * Runs on a worker thread once the reader reports a connection. It checks that the manager holds
 * parameters for its current operation and looks up the card configuration for the parameters' dll
 * type. It then maps that configuration's IC type code to a card type, builds the matching
 * operation and starts a read, write or make. Progress flows to the manager's step listener. A
 * missing or unsupported card type is reported on the main thread through CardTypeFailureTask. It
 * reads the manager's optType, params, context and reader, so those fields must be set before the
 * connection event arrives.
 */
package com.nortalor.cardreader.libruary;

import com.nortalor.cardreader.libruary.util.CardService;
import com.nortalor.cardreader.libruary.entity.CardConfigBean;
import com.nortalor.cardreader.libruary.entity.StepInfo;
import com.nortalor.cardreader.libruary.enums.ICCardTypeEnum;
import com.nortalor.cardreader.libruary.operation.Card102Operation;
import com.nortalor.cardreader.libruary.operation.Card4442Operation;
import com.nortalor.cardreader.libruary.operation.CardOperation;

class CardOperationTask implements Runnable {
    final ReaderEventListener listener;

    CardOperationTask(ReaderEventListener eventListener) {
        this.listener = eventListener;
    }

    public void run() {
        ICCardTypeEnum cardType;
        // READ or WRITE without params or a dll type, and MAKE without params, end the run with no
        // step reported.
        if ((listener.manager.optType.name() == "READ" || listener.manager.optType.name() == "WRITE") && (listener.manager.readParams == null || listener.manager.readParams.getDllType() == null)) ;
        else if (listener.manager.optType.name() == "MAKE" && listener.manager.makeParams == null) {
        } else {
            String dllType;
            if (listener.manager.optType.name() == "MAKE") dllType = listener.manager.makeParams.getDllType();
            else dllType = listener.manager.readParams.getDllType();
            StepInfo stepInfo;
            CardOperation screencardoperation;
            // A failed or null result leaves cardType null, which leads to the failure step in the
            // else branch below.
            stepInfo = CardService.getCardConfig(listener.manager.context, dllType);
            cardType = null;
            if (stepInfo != null && stepInfo.isSuccess()) {
                // Codes map as "00" to C102, "01" to C4442 and "03" to C1608; any other code, or a
                // null config or icType, leaves cardType null.
                if (((CardConfigBean) stepInfo.getInfo()) != null && ((CardConfigBean) stepInfo.getInfo()).getIcType() != null)
                    if ("00".equals(((CardConfigBean) stepInfo.getInfo()).getIcType()))
                        cardType = ICCardTypeEnum.C102;
                    else if ("01".equals(((CardConfigBean) stepInfo.getInfo()).getIcType()))
                        cardType = ICCardTypeEnum.C4442;
                    else if ("03".equals(((CardConfigBean) stepInfo.getInfo()).getIcType()))
                        cardType = ICCardTypeEnum.C1608;
            }

            if (cardType != null) {
                switch (cardType) {
                    case C102: {
                        screencardoperation = new Card102Operation(this.listener.manager.reader);
                    }
                    break;
                    case C4442:
                        screencardoperation = new Card4442Operation(this.listener.manager.reader);
                        break;
                    default: {
                        screencardoperation = null;
                    }
                    break;
                }
                if (screencardoperation == null) {
                    // no operation for this card type (C1608)
                    SdkManager.mainHandler.post(new CardTypeFailureTask(this));
                    return;
                }
                try {
                    // Waits 600 ms before the card operation starts; an interrupt is only printed,
                    // and the operation still runs.
                    Thread.sleep(600L);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
                screencardoperation.setContext(this.listener.manager.context);
                screencardoperation.setCardName(dllType);
                // MAKE passes makeParams, while READ and WRITE share readParams.
                switch (listener.manager.optType) {
                    case READ: {
                        screencardoperation.startRead(listener.manager.stepListener, listener.manager.readParams);
                    }
                    break;

                    case WRITE:
                        screencardoperation.startWrite(listener.manager.stepListener, listener.manager.readParams);
                        break;
                    case MAKE:
                        screencardoperation.makeCard(listener.manager.stepListener, listener.manager.makeParams);
                        break;
                }

            } else {
                //sdk 显示卡类型获取失败
                SdkManager.mainHandler.post(new CardTypeFailureTask(this));
            }

        }
    }
}
