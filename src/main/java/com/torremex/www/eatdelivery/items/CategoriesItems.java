/*
 * Carries a brand payload parsed by Gson: brand texts and amounts, rating figures, a list of
 * CategoryModel entries and a list of MainDeliveryPromotion entries, plus IsSucceeded, Errors and
 * a total result count. @SerializedName fixes each JSON key, so a Java field name can differ from
 * its key, as Title does for BrandName, and renaming a field does not change parsing. Each
 * accessor reads or writes a single field; nothing is computed or validated here.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.home.models.MainDeliveryPromotion;

import java.util.List;

public class CategoriesItems {

    @SerializedName("BrandImageUrl")
    @Expose
    private String brandURL;
    /**
     * The plural BrandClassifications key is held as one String, not a list. A JSON array under
     * that key would make Gson reject the response.
     */
    @SerializedName("BrandClassifications")
    @Expose
    private String brandClassification;
    @SerializedName("BrandDescription")
    @Expose
    private String BrandDescription;
    /**
     * The min, max and discount amounts are boxed Doubles and stay null when a key is missing. The
     * primitive orderRate and numberOfOrderRate fall back to 0.0 and 0 instead, which can't be
     * told apart from a real zero.
     */
    @SerializedName("BrandMinAmountToSpend")
    @Expose
    private Double brandMinAmountToSpend;
    @SerializedName("BrandMaxAmountToSpend")
    @Expose
    private Double brandMaxAmountToSpend;
    @SerializedName("BrandDiscount")
    @Expose
    private Double brandDiscount;
    @SerializedName("BrandLabel")
    @Expose
    private String BrandLabel;
    @SerializedName("BrandMarketingText")
    @Expose
    private String marketingText;


    @SerializedName("FreeDeliveryFeesText")
    @Expose
    private String freeDeliveryFeesText;

    @SerializedName("Description")
    @Expose
    private String Description;
    /**
     * Unlike brandDiscount, this discount arrives and is returned as a String, with no numeric
     * parsing.
     */
    @SerializedName("Discount")
    @Expose
    private String Discount;

    /**
     * The JSON key is BrandName, but the field and its accessors use Title, so getTitle returns
     * the BrandName value.
     */
    @SerializedName("BrandName")
    @Expose
    private String Title;

    /**
     * This is a primitive boolean, so a missing DeliveredByUs key reads as false, the same as an
     * explicit false. HasDailyDish behaves the same way.
     */
    @SerializedName("DeliveredByUs")
    @Expose
    private boolean deliveredByUs;

    @SerializedName("MostPopularImageUrl")
    @Expose
    private String MostPopularImageUrl;

    @SerializedName("MostPopularText")
    @Expose
    private String MostPopularText;

    @SerializedName("HeaderText")
    @Expose
    private String HeaderText;

    @SerializedName("HasDailyDish")
    @Expose
    private boolean HasDailyDish;

    /**
     * Starts as null and stays null when the key is absent, so callers must check it before
     * iterating. An empty JSON array gives an empty list instead.
     */
    @SerializedName("CategoryModel")
    @Expose
    private List<CategoryModel> categoryModel = null;

    /**
     * Gson uses the declared generic type to build each element as a MainDeliveryPromotion.
     */
    @SerializedName("DeliveryPromotions")
    @Expose
    private List<MainDeliveryPromotion> deliveryPromotions;

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    @SerializedName("Errors")
    @Expose
    private Errors errors;

    public void setDeliveryPromotions(List<MainDeliveryPromotion> deliveryPromotions) {
        this.deliveryPromotions = deliveryPromotions;
    }

    public List<MainDeliveryPromotion> getDeliveryPromotions() {
        return deliveryPromotions;
    }

    /**
     * The rated-order count and OrderRate are sent as separate values; nothing here recomputes
     * either one from brandRateDetails.
     */
    @SerializedName("NumberOfOrderRate")
    @Expose
    private int numberOfOrderRate;

    @SerializedName("OrderRate")
    @Expose
    private double orderRate;

    /**
     * Each entry is parsed into the inner BrandRateDetail class and holds a RateValue and a
     * NumberOfOrderRated count.
     */
    @SerializedName("BrandRateDetails")
    @Expose
    private List<BrandRateDetail> brandRateDetails = null;

    /**
     * Uses the same field as getIsSucceeded and setIsSucceeded, so both accessor pairs read and
     * write one value.
     */
    public Boolean getSucceeded() {
        return isSucceeded;
    }

    public void setSucceeded(Boolean succeeded) {
        isSucceeded = succeeded;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getMostPopularImageUrl() {
        return MostPopularImageUrl;
    }

    public void setMostPopularImageUrl(String mostPopularImageUrl) {
        this.MostPopularImageUrl = mostPopularImageUrl;
    }

    public String getHeaderText() {
        return HeaderText;
    }

    public void setHeaderText(String headerText) {
        this.HeaderText = headerText;
    }

    public boolean isHasDailyDish() {
        return HasDailyDish;
    }

    public void setHasDailyDish(boolean hasDailyDish) {
        this.HasDailyDish = hasDailyDish;
    }

    public String getBrandURL() {
        return brandURL;
    }

    public void setBrandURL(String brandURL) {
        this.brandURL = brandURL;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        this.Discount = discount;
    }

    public String getBrandLabel() {
        return BrandLabel;
    }

    public void setBrandLabel(String brandLabel) {
        BrandLabel = brandLabel;
    }

    public Double getBrandMinAmountToSpend() {
        return brandMinAmountToSpend;
    }

    public void setBrandMinAmountToSpend(Double brandMinAmountToSpend) {
        this.brandMinAmountToSpend = brandMinAmountToSpend;
    }

    public Double getBrandMaxAmountToSpend() {
        return brandMaxAmountToSpend;
    }

    public void setBrandMaxAmountToSpend(Double brandMaxAmountToSpend) {
        this.brandMaxAmountToSpend = brandMaxAmountToSpend;
    }

    public Double getBrandDiscount() {
        return brandDiscount;
    }

    public void setBrandDiscount(Double brandDiscount) {
        this.brandDiscount = brandDiscount;
    }

    public String getFreeDeliveryFeesText() {
        return freeDeliveryFeesText;
    }

    public void setFreeDeliveryFeesText(String freeDeliveryFeesText) {
        this.freeDeliveryFeesText = freeDeliveryFeesText;
    }

    public String getBrandDescription() {
        return BrandDescription;
    }

    public void setBrandDescription(String brandDescription) {
        BrandDescription = brandDescription;
    }

    public String getMarketingText() {
        return marketingText;
    }

    public void setMarketingText(String marketingText) {
        this.marketingText = marketingText;
    }

    public String getBrandClassification() {
        return brandClassification;
    }

    public void setBrandClassification(String brandClassification) {
        this.brandClassification = brandClassification;
    }

    public boolean isDeliveredByUs() {
        return deliveredByUs;
    }

    public void setDeliveredByUs(boolean deliveredByUs) {
        this.deliveredByUs = deliveredByUs;
    }

    public int getNumberOfOrderRate() {
        return numberOfOrderRate;
    }

    public void setNumberOfOrderRate(int numberOfOrderRate) {
        this.numberOfOrderRate = numberOfOrderRate;
    }

    public List<BrandRateDetail> getBrandRateDetails() {
        return brandRateDetails;
    }

    public void setBrandRateDetails(List<BrandRateDetail> brandRateDetails) {
        this.brandRateDetails = brandRateDetails;
    }

    public String getMostPopularText() {
        return MostPopularText;
    }

    public void setMostPopularText(String mostPopularText) {
        MostPopularText = mostPopularText;
    }

    public double getOrderRate() {
        return orderRate;
    }

    public void setOrderRate(double orderRate) {
        this.orderRate = orderRate;
    }

    public List<CategoryModel> getCategoryModel() {
        return categoryModel;
    }

    public void setCategoryModel(List<CategoryModel> categoryModel) {
        this.categoryModel = categoryModel;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public Errors getErrors() {
        return errors;
    }

    public void setErrors(Errors errors) {
        this.errors = errors;
    }

    /**
     * The field is declared further down; its position in the class doesn't affect how Gson binds
     * TotalNumberofResult.
     */
    public Integer getTotalNumberofResult() {
        return totalNumberofResult;
    }

    public void setTotalNumberofResult(Integer totalNumberofResult) {
        this.totalNumberofResult = totalNumberofResult;
    }

    @SerializedName("TotalNumberofResult")
    @Expose
    private Integer totalNumberofResult;

    /**
     * A non-static inner class holding one BrandRateDetails row. Both values are boxed Integers
     * and are null if their keys are missing.
     */
    public class BrandRateDetail {
        @SerializedName("NumberOfOrderRated")
        @Expose
        private Integer numberOfOrderRated;
        @SerializedName("RateValue")
        @Expose
        private Integer rateValue;

        public Integer getRateValue() {
            return rateValue;
        }

        public void setRateValue(Integer rateValue) {
            this.rateValue = rateValue;
        }

        public Integer getNumberOfOrderRated() {
            return numberOfOrderRated;
        }

        public void setNumberOfOrderRated(Integer numberOfOrderRated) {
            this.numberOfOrderRated = numberOfOrderRated;
        }
    }
}
