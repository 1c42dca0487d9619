/*
 * Stand-in of the Alipay SDK's PayTask for this build. Alipay is a payment service that cannot be
 * had here: this stand-in takes the order and answers, in Alipay's result format, that it was not
 * paid ("resultStatus={6001};memo={...};result={}").
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String answer = "resultStatus={6001};memo={未支付};result={}";

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call; answers that the order was not paid. */
    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }
}
