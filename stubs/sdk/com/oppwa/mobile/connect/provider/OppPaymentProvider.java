/*
 * Stand-in for the card-payment SDK (com.oppwa.mobile.connect, not served by the registry), a
 * billing service: no card is charged. See CheckoutActivity for what it answers.
 */
package com.oppwa.mobile.connect.provider;

import android.content.Context;
import android.os.Binder;

/**
 * Only keeps the mode; the real provider submits payments.
 */
public class OppPaymentProvider extends Binder {

    private final Connect.ProviderMode providerMode;

    public OppPaymentProvider(Context context, Connect.ProviderMode providerMode) {
        this.providerMode = providerMode;
    }

    public Connect.ProviderMode getProviderMode() {
        return providerMode;
    }
}
