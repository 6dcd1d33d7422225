/**
 * Stand-in for the host's pay page (route "UNIPayService"), a billing service that is not rebuilt: it answers
 * unpaid at once, always (RESULT_CANCELED, "paid" false), and takes no payment.
 */
package com.fenvolin.jalbelor.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("paid", false));
        finish();
    }
}
