// Stand-in for the Alipay SDK's PayTask, a billing service. The served SDK cannot pay here: it needs Alipay's
// app or servers. This stand-in answers every payment unpaid, as Alipay does when the user cancels.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
