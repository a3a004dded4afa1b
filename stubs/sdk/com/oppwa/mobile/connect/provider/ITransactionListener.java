/*
 * Stand-in for the card-payment SDK (com.oppwa.mobile.connect, not served by the registry), a
 * billing service: no card is charged. See CheckoutActivity for what it answers.
 */
package com.oppwa.mobile.connect.provider;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.payment.BrandsValidation;
import com.oppwa.mobile.connect.payment.CheckoutInfo;
import com.oppwa.mobile.connect.payment.ImagesRequest;

public interface ITransactionListener {
    void transactionCompleted(Transaction transaction);

    void transactionFailed(Transaction transaction, PaymentError paymentError);

    void brandsValidationRequestSucceeded(BrandsValidation brandsValidation);

    void brandsValidationRequestFailed(PaymentError paymentError);

    void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo);

    void paymentConfigRequestFailed(PaymentError paymentError);

    void imagesRequestSucceeded(ImagesRequest imagesRequest);

    void imagesRequestFailed();
}
