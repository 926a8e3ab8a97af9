package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay app SDK's PayTask (a billing service, not to be had here). It pays
 * nothing: every order answers the user-cancelled result (6001) unless a test's own call sets the
 * result that the next payments get.
 */
public class PayTask {
    private static volatile String nextResult;

    public PayTask(Activity activity) {
    }

    /** Sets the result string that pay() answers from now on; null goes back to unpaid. */
    public static void setResultForTest(String result) {
        nextResult = result;
    }

    /** Answers the Alipay result string for the order string. */
    public String pay(String orderInfo, boolean showLoading) {
        // Shows no cashier and ignores showLoading, unlike Alipay.
        String result = nextResult;
        return result != null ? result
                : "resultStatus={6001};result={};memo={用户中途取消 " + orderInfo + "}";
    }
}
