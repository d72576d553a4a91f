// Stand-in for the store's purchase screen (a billing service that can't be had here): the user
// does not pay, so it answers RESULT_CANCELED with the response code OK at once.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.OK));
        finish();
    }
}
