/*
 * Room entity for one line of the cart, stored in a table named CartItem after the class. Room
 * maps each private field to a column of the same name through its getter and setter. Adding,
 * renaming or removing a field therefore changes the table and any queries that name its columns.
 * CartNumber reads the results of sum(quantity) and sum(totalPrice), which depend on two of these
 * columns.
 */
package com.torremex.www.eatdelivery.roomdatabase;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CartItem {

    @PrimaryKey
    private int uniqueId;
    /**
     * id is a separate column from uniqueId and has no uniqueness rule of its own; only uniqueId
     * must be distinct.
     */
    private int id;
    private String name;
    private String url;
    /**
     * price, offerPrice, totalPrice and totalOfferPrice are four independent columns. Nothing here
     * computes a total from price and quantity, so writers must keep them consistent.
     */
    private double price;
    private double offerPrice;
    private int priceId;
    private String priceUnit;
    private int brandId;
    private int categoryId;
    private String brandName;
    private String instucutions;
    private double discount;
    /**
     * Summed by the sum(quantity) query mapped into CartNumber. With no rows, SQLite returns NULL
     * for that sum, and CartNumber holds it in a boxed Integer that can be null.
     */
    private int quantity;
    private boolean hasOptions;
    /**
     * Feeds sum(totalPrice), which is read into CartNumber's boxed Double total and is also NULL
     * on an empty cart.
     */
    private double totalPrice;
    private double totalOfferPrice;
    private int preOrderTime;
    private boolean excludedFromDiscount;
    /**
     * String columns such as this one, name, url and brandName are nullable. The int, double and
     * boolean columns are NOT NULL, with booleans stored as 0 or 1.
     */
    private String preOrderPeriodText;
    private int stepQuantity;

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

    public double getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(double offerPrice) {
        this.offerPrice = offerPrice;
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

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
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

    public double getTotalOfferPrice() {
        return totalOfferPrice;
    }

    public void setTotalOfferPrice(double totalOfferPrice) {
        this.totalOfferPrice = totalOfferPrice;
    }

    public int getPreOrderTime() {
        return preOrderTime;
    }

    public void setPreOrderTime(int preOrderTime) {
        this.preOrderTime = preOrderTime;
    }

    public boolean isExcludedFromDiscount() {
        return excludedFromDiscount;
    }

    public void setExcludedFromDiscount(boolean excludedFromDiscount) {
        this.excludedFromDiscount = excludedFromDiscount;
    }

    public String getPreOrderPeriodText() {
        return preOrderPeriodText;
    }

    public void setPreOrderPeriodText(String preOrderPeriodText) {
        this.preOrderPeriodText = preOrderPeriodText;
    }

    public int getStepQuantity() {
        return stepQuantity;
    }

    public void setStepQuantity(int stepQuantity) {
        this.stepQuantity = stepQuantity;
    }
}
