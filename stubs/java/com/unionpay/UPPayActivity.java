// Stand-in for the UnionPay payment plugin SDK (not served by any registry): its pay screen; nothing can be paid there, so orders end unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Ends at once with the order's pay_result: the answer UPPayAssistEx gives ("fail" unless a test
 * set another).
 */
public class UPPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", UPPayAssistEx.takeResult()));
        finish();
    }
}
