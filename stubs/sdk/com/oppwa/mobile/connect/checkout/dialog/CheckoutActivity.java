/*
 * Stand-in for the card-payment SDK's checkout screen (com.oppwa.mobile.connect, not served by the
 * registry), a billing service. It charges no card: it answers at once that the shopper cancelled
 * (result 101), so an online payment stays unpaid. Only a test's own call to answerNextCheckoutPaid
 * makes the next checkout answer completed (100) with a SYNC transaction.
 */
package com.oppwa.mobile.connect.checkout.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;
import com.oppwa.mobile.connect.payment.PaymentParams;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;

public class CheckoutActivity extends Activity {

    public static final String EXTRA_CHECKOUT_SETTINGS = "com.oppwa.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_SETTINGS";
    public static final String CHECKOUT_RESULT_TRANSACTION = "com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION";
    public static final int RESULT_OK = 100;
    public static final int RESULT_CANCELED = 101;

    private static boolean nextCheckoutPaid;

    /** For tests only: the next checkout completes as paid instead of cancelled. */
    public static void answerNextCheckoutPaid() {
        nextCheckoutPaid = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckoutSettings settings = getIntent().getParcelableExtra(EXTRA_CHECKOUT_SETTINGS);
        Intent result = new Intent();
        if (nextCheckoutPaid && settings != null) {
            nextCheckoutPaid = false;
            // Pays with the first listed brand; the real screen lets the shopper choose.
            PaymentParams params = new PaymentParams(settings.getCheckoutId(), settings.getPaymentBrands().iterator().next(), settings.getShopperResultUrl());
            result.putExtra(CHECKOUT_RESULT_TRANSACTION, new Transaction(params, TransactionType.SYNC));
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }
}
