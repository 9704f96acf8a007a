// Stand-in for the UnionPay payment plugin SDK (not served by any registry): starts its pay screen, where nothing can be paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** The request code the pay screen's result comes back with. */
    private static final int PAY_REQUEST = 10;
    /** startPay's answer when the pay screen was started. */
    private static final int STARTED = 0;

    /** The next order's pay_result, set only by a test; every other order ends unpaid. */
    private static String nextResult;

    /**
     * Starts the pay screen (UPPayActivity, declared in the app's manifest) for result with the
     * order's trade number.
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, UPPayActivity.class).putExtra("tn", orderInfo), PAY_REQUEST);
        return STARTED;
    }

    /** Test only: the next order's pay_result ("success", "fail" or "cancel") instead of "fail". */
    public static synchronized void answerNextPayForTest(String payResult) {
        nextResult = payResult;
    }

    /** The pay_result of this order: the test's answer once, else "fail". */
    static synchronized String takeResult() {
        String result = nextResult != null ? nextResult : "fail";
        nextResult = null;
        return result;
    }
}
