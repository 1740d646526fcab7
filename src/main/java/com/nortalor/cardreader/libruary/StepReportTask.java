/*
 * Carries one StepInfo to the main thread and passes it to the manager's dispatchStep when the
 * handler runs it.
 */
package com.nortalor.cardreader.libruary;

import com.nortalor.cardreader.libruary.entity.StepInfo;

class StepReportTask implements Runnable {
    final StepCallbackAdapter outer;
    final StepInfo stepInfo;

    StepReportTask(StepCallbackAdapter stepCallbackAdapter, StepInfo stepInfo) {
        this.outer = stepCallbackAdapter;
        this.stepInfo = stepInfo;
    }

    public void run() {
        outer.manager.dispatchStep(stepInfo);
    }
}
