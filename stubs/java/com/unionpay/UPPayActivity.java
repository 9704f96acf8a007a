// Stand-in for the UnionPay payment plugin SDK (not served by any registry): its pay screen; nothing can be paid there, so orders end unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ends at once with the order's pay_result: "fail" for an order without a trade number, else the
 * answer UPPayAssistEx gives ("fail" unless a test set another).
 */
public class UPPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tn = getIntent().getStringExtra("tn");
        String result = UPPayAssistEx.takeResult();
        setResult(RESULT_OK, new Intent().putExtra("pay_result", tn == null || tn.isEmpty() ? "fail" : result));
        finish();
    }
}
