/*
 * Holds a parsed response with a list of featured searches, three nested brand groups, a success
 * flag and a list of errors, each mapped by Gson from the key in its annotation. The getters hand
 * back the stored references as they are, so a caller can change a returned list in place.
 */
package com.torremex.www.eatdelivery.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.items.Errors;

import java.util.List;

public class HomeBrandsModel {

    /**
     * The explicit null is the same as the default; the list stays null, not empty, when the key
     * is missing.
     */
    @SerializedName("FeaturedSearch")
    @Expose
    private List<FeaturedSearch> featuredSearch = null;



    @SerializedName("FeaturedBrands")
    @Expose
    private FeaturedBrand featuredBrand;

    @SerializedName("DiscountBrands")
    @Expose
    private DiscountBrands discountBrands;

    @SerializedName("MerchantBrands")
    @Expose
    private MerchantBrands merchantBrands;

    /**
     * Boxed, so it is null when the response leaves out the key, and unboxing it then throws a
     * NullPointerException.
     */
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;



    public List<FeaturedSearch> getFeaturedSearch() {
        return featuredSearch;
    }

    public void setFeaturedSearch(List<FeaturedSearch> featuredSearch) {
        this.featuredSearch = featuredSearch;
    }

    public FeaturedBrand getFeaturedBrand() {
        return featuredBrand;
    }

    public void setFeaturedBrand(FeaturedBrand featuredBrand) {
        this.featuredBrand = featuredBrand;
    }

    public DiscountBrands getDiscountBrands() {
        return discountBrands;
    }

    public void setDiscountBrands(DiscountBrands discountBrands) {
        this.discountBrands = discountBrands;
    }

    public MerchantBrands getMerchantBrands() {
        return merchantBrands;
    }

    public void setMerchantBrands(MerchantBrands merchantBrands) {
        this.merchantBrands = merchantBrands;
    }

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


}
