/*
 * Gson model of one reward as the server sends it: type codes, discount values, a purchase limit,
 * a linked product and display texts. It also has a selected flag that the app keeps for itself,
 * and it only holds values.
 */
package com.torremex.www.eatdelivery.rewards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserReward {

    @SerializedName("Id")
    @Expose
    private int id;

    /**
     * The three type codes are boxed Integers, so an absent key reads as null; unboxing them
     * without a null check throws a NullPointerException.
     */
    @SerializedName("RewardTypes")
    @Expose
    private Integer rewardTypes;

    @SerializedName("RewardActionTypes")
    @Expose
    private Integer rewardActionTypes;

    @SerializedName("DiscountTypes")
    @Expose
    private Integer discountTypes;

    /**
     * Primitive amounts such as discountValue, maxAmountToSpend and purshaseAmountLimit stay 0.0
     * when their key is missing, so a zero can mean either case.
     */
    @SerializedName("DiscountValue")
    @Expose
    private double discountValue;

    @SerializedName("MaxAmountToSpend")
    @Expose
    private double maxAmountToSpend;

    /**
     * Boxed, so it has three states: true, false, and null when the key is absent.
     */
    @SerializedName("HasPurshaseAmountLimit")
    @Expose
    private Boolean hasPurshaseAmountLimit;

    @SerializedName("PurshaseAmountLimit")
    @Expose
    private double purshaseAmountLimit;

    /**
     * Reads 0 when the key is absent, the same as a real id of 0 would.
     */
    @SerializedName("ProductId")
    @Expose
    private int productId;

    @SerializedName("ProductName")
    @Expose
    private String productName;

    private boolean selected;

    @SerializedName("Title")
    @Expose
    private String title;

    @SerializedName("Description")
    @Expose
    private String description;

    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getRewardTypes() {
        return rewardTypes;
    }

    public void setRewardTypes(Integer rewardTypes) {
        this.rewardTypes = rewardTypes;
    }

    public Integer getRewardActionTypes() {
        return rewardActionTypes;
    }

    public void setRewardActionTypes(Integer rewardActionTypes) {
        this.rewardActionTypes = rewardActionTypes;
    }

    public Integer getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(Integer discountTypes) {
        this.discountTypes = discountTypes;
    }

    public double getDiscountValue() {
        return discountValue;
    }

    public void setDiscountValue(double discountValue) {
        this.discountValue = discountValue;
    }

    public double getMaxAmountToSpend() {
        return maxAmountToSpend;
    }

    public void setMaxAmountToSpend(double maxAmountToSpend) {
        this.maxAmountToSpend = maxAmountToSpend;
    }

    public Boolean getHasPurshaseAmountLimit() {
        return hasPurshaseAmountLimit;
    }

    public void setHasPurshaseAmountLimit(Boolean hasPurshaseAmountLimit) {
        this.hasPurshaseAmountLimit = hasPurshaseAmountLimit;
    }

    public double getPurshaseAmountLimit() {
        return purshaseAmountLimit;
    }

    public void setPurshaseAmountLimit(double purshaseAmountLimit) {
        this.purshaseAmountLimit = purshaseAmountLimit;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
