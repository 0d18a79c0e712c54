// Stand-in for the Alipay SDK's PayTask (not served on Maven Central). There is no Alipay behind it: pay() answers
// "not paid" (resultStatus 6001, the user left the payment) in Alipay's result-string form. Only a test's own call
// to setTestPaid(true) makes it answer "paid" (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean sTestPaid;

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** For tests only: whether pay() answers "paid" (true) or "not paid" (false, the default). */
    public static void setTestPaid(boolean paid) {
        sTestPaid = paid;
    }

    /** Blocking in the real SDK; here it answers at once. */
    public String pay(String orderInfo, boolean showLoading) {
        // showLoading is ignored here; in the SDK it decides whether a loading view shows.
        if (sTestPaid) {
            return "resultStatus={9000};memo={};result={" + (orderInfo == null ? "" : orderInfo) + "}";
        }
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
