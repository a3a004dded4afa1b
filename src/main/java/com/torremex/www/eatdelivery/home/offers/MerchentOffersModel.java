/*
 * Gson envelope for the merchant offers response: a success flag, errors, a result count and the
 * brands. Each brand holds its own product items.
 */
package com.torremex.www.eatdelivery.home.offers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.items.Errors;
import java.util.List;

public class MerchentOffersModel {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * This is a primitive int, so it reads 0 when the key is missing.
     */
    @SerializedName("TotalNumberofResult")
    @Expose
    private int totalNumberofResult;

    /**
     * Gson leaves this list null, not empty, when the key is absent.
     */
    @SerializedName("Brands")
    @Expose
    private List<Brand> brands;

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

    public int getTotalNumberofResult() {
        return totalNumberofResult;
    }

    public void setTotalNumberofResult(int totalNumberofResult) {
        this.totalNumberofResult = totalNumberofResult;
    }

    public List<Brand> getBrands() {
        return brands;
    }

    public void setBrands(List<Brand> brands) {
        this.brands = brands;
    }
}
