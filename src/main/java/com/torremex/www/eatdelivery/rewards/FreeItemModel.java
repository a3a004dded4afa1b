package com.torremex.www.eatdelivery.rewards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FreeItemModel {

    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("BrandId")
    @Expose
    private int brandId;

    @SerializedName("CategoryId")
    @Expose
    private int categoryId;

    @SerializedName("PriceId")
    @Expose
    private int priceId;

    @SerializedName("RewardId")
    @Expose
    private int rewardId;

    @SerializedName("Instucutions")
    @Expose
    private String instucutions;

    @SerializedName("PreOrderTime")
    @Expose
    private int preOrderTime;

    @SerializedName("TotalPrice")
    @Expose
    private double totalPrice;

    @SerializedName("ExcludedFromDiscount")
    @Expose
    private boolean excludedFromDiscount;

    @SerializedName("Promo")
    @Expose
    private boolean promo;

    @SerializedName("FreeItemOptionsModels")
    @Expose
    private List<FreeItemOptionsModel> freeItemOptionsModels;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getPriceId() {
        return priceId;
    }

    public void setPriceId(int priceId) {
        this.priceId = priceId;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public String getInstucutions() {
        return instucutions;
    }

    public void setInstucutions(String instucutions) {
        this.instucutions = instucutions;
    }

    public int getPreOrderTime() {
        return preOrderTime;
    }

    public void setPreOrderTime(int preOrderTime) {
        this.preOrderTime = preOrderTime;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public boolean isExcludedFromDiscount() {
        return excludedFromDiscount;
    }

    public void setExcludedFromDiscount(boolean excludedFromDiscount) {
        this.excludedFromDiscount = excludedFromDiscount;
    }

    public boolean isPromo() {
        return promo;
    }

    public void setPromo(boolean promo) {
        this.promo = promo;
    }

    public List<FreeItemOptionsModel> getFreeItemOptionsModels() {
        return freeItemOptionsModels;
    }

    public void setFreeItemOptionsModels(List<FreeItemOptionsModel> freeItemOptionsModels) {
        this.freeItemOptionsModels = freeItemOptionsModels;
    }
}
