/*
 * Stand-in for the card-payment SDK (com.oppwa.mobile.connect, not served by the registry), a
 * billing service: no card is charged. See CheckoutActivity for what it answers.
 */
package com.oppwa.mobile.connect.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.oppwa.mobile.connect.payment.PaymentParams;

/** A card transaction: its type and the payment parameters it was made with. */
public class Transaction implements Parcelable {

    private final PaymentParams paymentParams;
    private final TransactionType transactionType;

    public Transaction(PaymentParams paymentParams, TransactionType transactionType) {
        this.paymentParams = paymentParams;
        this.transactionType = transactionType;
    }

    public PaymentParams getPaymentParams() {
        return paymentParams;
    }

    public TransactionType getTransactionType() {
        return transactionType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(paymentParams, flags);
        dest.writeString(transactionType == null ? null : transactionType.name());
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            PaymentParams params = in.readParcelable(PaymentParams.class.getClassLoader());
            String type = in.readString();
            return new Transaction(params, type == null ? null : TransactionType.valueOf(type));
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };
}
