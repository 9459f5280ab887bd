// Stand-in for the pay SDK's PayTask (a billing service, not served by any registry): it records
// each order and answers unpaid, unless a test's own call sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={用户取消};result={}";
    public static final List<String> orders = new ArrayList<String>();
    private static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /** For tests only: the answer the next payments get. */
    public static void setAnswer(String result) {
        answer = result == null ? UNPAID : result;
    }

    /**
     * Shows no pay page, unlike the SDK; it only records the order and returns the answer set.
     */
    public String pay(String orderInfo, boolean showLoading) {
        synchronized (orders) {
            orders.add(orderInfo);
        }
        return answer;
    }

    public String getVersion() {
        return "standin";
    }
}
