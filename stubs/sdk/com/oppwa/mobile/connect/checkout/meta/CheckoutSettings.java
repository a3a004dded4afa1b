/*
 * Stand-in for the card-payment SDK (com.oppwa.mobile.connect, not served by the registry), a
 * billing service: no card is charged. See CheckoutActivity for what it answers.
 */
package com.oppwa.mobile.connect.checkout.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.oppwa.mobile.connect.provider.Connect;

import java.util.LinkedHashSet;
import java.util.Set;

/** What the checkout screen is opened with: the checkout id, the card brands and the mode. */
public class CheckoutSettings implements Parcelable {

    private final String checkoutId;
    private final Set<String> paymentBrands;
    private final Connect.ProviderMode providerMode;
    private String locale;
    private String shopperResultUrl;
    private CheckoutStorePaymentDetailsMode storePaymentDetailsMode = CheckoutStorePaymentDetailsMode.NEVER;

    public CheckoutSettings(String checkoutId, Set<String> paymentBrands, Connect.ProviderMode providerMode) {
        this.checkoutId = checkoutId;
        this.paymentBrands = paymentBrands;
        this.providerMode = providerMode;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public Set<String> getPaymentBrands() {
        return paymentBrands;
    }

    public String getShopperResultUrl() {
        return shopperResultUrl;
    }

    /**
     * The locale and the store-payment-details mode are only kept and carried through the parcel,
     * because CheckoutActivity here shows no screen and stores no card, whereas the SDK shows its
     * checkout in that locale and stores card details as the mode says.
     */
    public CheckoutSettings setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public CheckoutSettings setShopperResultUrl(String shopperResultUrl) {
        this.shopperResultUrl = shopperResultUrl;
        return this;
    }

    public CheckoutSettings setStorePaymentDetailsMode(CheckoutStorePaymentDetailsMode mode) {
        this.storePaymentDetailsMode = mode;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkoutId);
        dest.writeStringList(new java.util.ArrayList<>(paymentBrands));
        dest.writeString(providerMode.name());
        dest.writeString(locale);
        dest.writeString(shopperResultUrl);
        dest.writeString(storePaymentDetailsMode.name());
    }

    public static final Creator<CheckoutSettings> CREATOR = new Creator<CheckoutSettings>() {
        @Override
        public CheckoutSettings createFromParcel(Parcel in) {
            String id = in.readString();
            java.util.List<String> brands = new java.util.ArrayList<>();
            in.readStringList(brands);
            CheckoutSettings settings = new CheckoutSettings(id, new LinkedHashSet<>(brands), Connect.ProviderMode.valueOf(in.readString()));
            settings.locale = in.readString();
            settings.shopperResultUrl = in.readString();
            settings.storePaymentDetailsMode = CheckoutStorePaymentDetailsMode.valueOf(in.readString());
            return settings;
        }

        @Override
        public CheckoutSettings[] newArray(int size) {
            return new CheckoutSettings[size];
        }
    };
}
