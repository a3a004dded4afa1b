/*
 * Gson model of one size and price of a product, plus a selection flag the app keeps locally.
 */
package com.torremex.www.eatdelivery.addToBasket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductItemPriceModel {

    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("Size")
    @Expose
    private String size;

    /**
     * price and offerPrice are boxed Doubles and are null when the server leaves them out, so
     * unboxing them needs a null check.
     */
    @SerializedName("Price")
    @Expose
    private Double price;

    @SerializedName("OfferPrice")
    @Expose
    private Double offerPrice;

    /**
     * The field binds to the JSON key CurrancyDisplayName exactly as spelled there.
     */
    @SerializedName("CurrancyDisplayName")
    @Expose
    private String currancyDisplayName;

    private boolean priceSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(Double offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getCurrancyDisplayName() {
        return currancyDisplayName;
    }

    public void setCurrancyDisplayName(String currancyDisplayName) {
        this.currancyDisplayName = currancyDisplayName;
    }

    public boolean isPriceSelected() {
        return priceSelected;
    }

    public void setPriceSelected(boolean priceSelected) {
        this.priceSelected = priceSelected;
    }
}
