/*
 * Stand-in for the card-payment SDK (com.oppwa.mobile.connect, not served by the registry), a
 * billing service: no card is charged. See CheckoutActivity for what it answers.
 */
package com.oppwa.mobile.connect.checkout.meta;

public enum CheckoutStorePaymentDetailsMode {
    NEVER, PROMPT, ALWAYS
}
