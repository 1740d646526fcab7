/*
 * Receives step results from card operations and makes sure dispatchStep runs on the main thread:
 * directly when already there, otherwise by posting a StepReportTask.
 */
package com.nortalor.cardreader.libruary;

import com.nortalor.cardreader.libruary.entity.StepInfo;
import com.nortalor.cardreader.libruary.operation.CardOperation;

/**
 * 单个步骤结果监听
 */
class StepCallbackAdapter implements CardOperation.StepCallback {
    final SdkManager manager;

    StepCallbackAdapter(SdkManager sdkManager) {
        this.manager = sdkManager;
    }

    public void onStepResult(StepInfo stepInfo) {
        if (manager.isMainThread()) {
            manager.dispatchStep(stepInfo);
        } else SdkManager.mainHandler.post(new StepReportTask(this, stepInfo));
    }
}
