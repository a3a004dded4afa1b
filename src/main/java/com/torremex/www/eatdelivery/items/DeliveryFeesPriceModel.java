/*
 * Maps the reply that carries a delivery fee: the shared success flag and Errors list plus one
 * DeliveryFees number.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class DeliveryFeesPriceModel {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * Boxed Double, so an absent fee is null rather than 0.0. Only 0.0 means the server actually
     * sent zero.
     */
    @SerializedName("DeliveryFees")
    @Expose
    private Double deliveryFees;

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

    public Double getDeliveryFees() {
        return deliveryFees;
    }

    public void setDeliveryFees(Double deliveryFees) {
        this.deliveryFees = deliveryFees;
    }
}
