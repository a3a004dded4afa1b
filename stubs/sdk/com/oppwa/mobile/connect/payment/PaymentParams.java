/*
 * Stand-in for the card-payment SDK (com.oppwa.mobile.connect, not served by the registry), a
 * billing service: no card is charged. See CheckoutActivity for what it answers.
 */
package com.oppwa.mobile.connect.payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/** The parameters a card payment was requested with. */
public class PaymentParams implements Parcelable {

    private final String checkoutId;
    private final String paymentBrand;
    private final String shopperResultUrl;

    public PaymentParams(String checkoutId, String paymentBrand, String shopperResultUrl) {
        this.checkoutId = checkoutId;
        this.paymentBrand = paymentBrand;
        this.shopperResultUrl = shopperResultUrl;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public String getPaymentBrand() {
        return paymentBrand;
    }

    public String getShopperResultUrl() {
        return shopperResultUrl;
    }

    public Map<String, String> getParamsForRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("checkoutId", checkoutId);
        params.put("paymentBrand", paymentBrand);
        params.put("customParameters[SHOPPER_OS]", "Android");
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkoutId);
        dest.writeString(paymentBrand);
        dest.writeString(shopperResultUrl);
    }

    public static final Creator<PaymentParams> CREATOR = new Creator<PaymentParams>() {
        @Override
        public PaymentParams createFromParcel(Parcel in) {
            return new PaymentParams(in.readString(), in.readString(), in.readString());
        }

        @Override
        public PaymentParams[] newArray(int size) {
            return new PaymentParams[size];
        }
    };
}
