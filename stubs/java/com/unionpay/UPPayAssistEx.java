// Stand-in for the UnionPay payment plugin SDK (not served by any registry): the plugin is never present, nothing is paid.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

    /** startPay's answer when the payment plugin is not installed. */
    private static final int PLUGIN_NOT_FOUND = -1;

    /**
     * Starts nothing (so no result ever comes back) and answers that the plugin is missing.
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
