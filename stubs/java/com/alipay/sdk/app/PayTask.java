// Stand-in for the Alipay payment SDK (not served by any registry): no payment is ever made; an order ends as cancelled unless a test says otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The next order's resultStatus, set only by a test; every other order ends unpaid. */
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** Test only: the next order's resultStatus (for example "9000" or "6002") instead of "6001". */
    public static synchronized void answerNextPayForTest(String resultStatus) {
        nextStatus = resultStatus;
    }

    /**
     * Answers as if the user cancelled (resultStatus "6001"), or the status a test set for this
     * order; empty result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Returns at once, unlike Alipay's payV2, which blocks until payment ends.
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            result.put("resultStatus", nextStatus != null ? nextStatus : "6001");
            nextStatus = null;
        }
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
