/*
 * Gson envelope for a brand list response: a success flag, errors, a result count and the list of
 * brands. DiscountBrands, FeaturedBrand, MerchantBrands and SearchModel extend it unchanged.
 */
package com.torremex.www.eatdelivery.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.items.Errors;
import java.util.List;

public class BrandsListModel {

    /**
     * The boxed Boolean is null when the key is missing, so check it before unboxing.
     */
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * This count comes from the server separately from brandModel's size; as an int it reads 0
     * when the key is absent.
     */
    @SerializedName("TotalNumberofResult")
    @Expose
    private int totalNumberofResult;

    /**
     * The list is null, not empty, when the key is absent.
     */
    @SerializedName("BrandModel")
    @Expose
    private List<BrandModel> brandModel;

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

    public List<BrandModel> getBrandModel() {
        return brandModel;
    }

    public void setBrandModel(List<BrandModel> brandModel) {
        this.brandModel = brandModel;
    }
}
