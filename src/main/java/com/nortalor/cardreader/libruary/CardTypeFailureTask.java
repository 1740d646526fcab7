/*
 * Posted to the main thread to report that the card type could not be determined, as a failed INIT
 * step carrying a fixed message.
 */
package com.nortalor.cardreader.libruary;

import com.nortalor.cardreader.libruary.entity.StepInfo;
import com.nortalor.cardreader.libruary.enums.Card102Step;

class CardTypeFailureTask implements Runnable {
    final CardOperationTask task;

    CardTypeFailureTask(CardOperationTask cardOperationTask) {
        this.task = cardOperationTask;
    }

    public void run() {
        StepInfo stepInfo = new StepInfo();
        stepInfo.setSuccess(false);
        stepInfo.setStep(Card102Step.INIT.name());
        stepInfo.setMessage("\u5361\u7c7b\u578b\u83b7\u53d6\u5931\u8d25");
        // dispatchStep stamps the current optType on the step and, because success is false,
        // routes it to callBack.onStep.
        this.task.listener.manager.dispatchStep(stepInfo);
    }
}
