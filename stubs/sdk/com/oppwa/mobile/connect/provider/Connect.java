/*
 * Stand-in for the card-payment SDK (com.oppwa.mobile.connect, not served by the registry), a
 * billing service: no card is charged. See CheckoutActivity for what it answers.
 */
package com.oppwa.mobile.connect.provider;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The SDK's payment service: binding it hands out a payment provider. */
public class Connect extends Service {

    public enum ProviderMode {
        TEST, LIVE
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new OppPaymentProvider(this, ProviderMode.LIVE);
    }
}
