/*
 * Serializable holder for one free item and its chosen options. It does no calculation: every
 * value is whatever the caller passes to the constructor or setters. It shares most fields with
 * CartItem but keeps its options inline in freeItemOptionsModels and adds promo, promoCode and
 * rewardId. It has no quantity, offer price or discount. Because it implements Serializable, a
 * whole instance can be placed in an Intent extra or a Bundle.
 */
package com.torremex.www.eatdelivery.rewards;

import java.io.Serializable;
import java.util.List;

/**
 * A free item picked for a promo code or a reward, handed back to the checkout as it is added to the order.
 */
public class FreeItemModel implements Serializable {

    /**
     * uniqueId and id are separate values and nothing here relates them; the elements of the
     * options list carry an itemUniqueId of their own.
     */
    private int uniqueId;
    private int id;
    private String name;
    private String url;
    /**
     * price and totalPrice are stored as given and never derived from each other or from option
     * prices, so whoever builds the item must keep them in step.
     */
    private double price;
    private int priceId;
    private String priceUnit;
    private int brandId;
    private int categoryId;
    private String brandName;
    private String instucutions;
    private boolean hasOptions;
    private double totalPrice;
    /**
     * For serialization to succeed, this list object and each element in it must be serializable;
     * FreeItemOptionsModel is, and a standard ArrayList is too. The field may be null.
     */
    private List<FreeItemOptionsModel> freeItemOptionsModels;
    /**
     * promo, promoCode and rewardId stay false, null and 0 when the no-argument constructor is
     * used.
     */
    private boolean promo;
    private String promoCode;
    private int rewardId;
    private boolean excludedFromDiscount;
    private int preOrderTime;

    /**
     * Leaves every field at its Java default (0, false or null) until setters fill it in.
     */
    public FreeItemModel() {
    }

    /**
     * Parameters follow field order. Runs of same-typed neighbours, such as priceId, brandId and
     * categoryId (all int) or name and url (both String), compile in any order, so call sites must
     * match this order exactly.
     */
    public FreeItemModel(int uniqueId, int id, String name, String url, double price, int priceId, String priceUnit, int brandId, int categoryId, String brandName, String instucutions, boolean hasOptions, double totalPrice, List<FreeItemOptionsModel> freeItemOptionsModels, boolean promo, String promoCode, int rewardId, boolean excludedFromDiscount, int preOrderTime) {
        this.uniqueId = uniqueId;
        this.id = id;
        this.name = name;
        this.url = url;
        this.price = price;
        this.priceId = priceId;
        this.priceUnit = priceUnit;
        this.brandId = brandId;
        this.categoryId = categoryId;
        this.brandName = brandName;
        this.instucutions = instucutions;
        this.hasOptions = hasOptions;
        this.totalPrice = totalPrice;
        this.freeItemOptionsModels = freeItemOptionsModels;
        this.promo = promo;
        this.promoCode = promoCode;
        this.rewardId = rewardId;
        this.excludedFromDiscount = excludedFromDiscount;
        this.preOrderTime = preOrderTime;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getPriceId() {
        return priceId;
    }

    public void setPriceId(int priceId) {
        this.priceId = priceId;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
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

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getInstucutions() {
        return instucutions;
    }

    public void setInstucutions(String instucutions) {
        this.instucutions = instucutions;
    }

    public boolean isHasOptions() {
        return hasOptions;
    }

    public void setHasOptions(boolean hasOptions) {
        this.hasOptions = hasOptions;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public List<FreeItemOptionsModel> getFreeItemOptionsModels() {
        return freeItemOptionsModels;
    }

    public void setFreeItemOptionsModels(List<FreeItemOptionsModel> freeItemOptionsModels) {
        this.freeItemOptionsModels = freeItemOptionsModels;
    }

    public boolean isPromo() {
        return promo;
    }

    public void setPromo(boolean promo) {
        this.promo = promo;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public int getRewardId() {
        return rewardId;
    }

    public void setRewardId(int rewardId) {
        this.rewardId = rewardId;
    }

    public boolean isExcludedFromDiscount() {
        return excludedFromDiscount;
    }

    public void setExcludedFromDiscount(boolean excludedFromDiscount) {
        this.excludedFromDiscount = excludedFromDiscount;
    }

    public int getPreOrderTime() {
        return preOrderTime;
    }

    public void setPreOrderTime(int preOrderTime) {
        this.preOrderTime = preOrderTime;
    }
}
