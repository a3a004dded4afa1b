/*
 * Maps one line of an order as JSON: the product name, quantity, a free flag and several price
 * figures. It also holds special instructions, a URL and a list of chosen options, each with id,
 * name and price. Prices are primitive doubles, so any missing price key reads as 0.0 rather than
 * null.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class OrderItems {

    @SerializedName("Name")
    @Expose
    private String name;

    /**
     * Primitive int, so an absent Quantity reads as 0.
     */
    @SerializedName("Quantity")
    @Expose
    private int quantity;

    /**
     * Boxed Boolean, unlike the price fields, so IsFree can be null.
     */
    @SerializedName("IsFree")
    @Expose
    private Boolean isFree;

    @SerializedName("OfferPrice")
    @Expose
    private double offerPrice;

    /**
     * TotalPrice, NoneOfferTotalPrice and TotalPriceWithOptionItemsPrices arrive precomputed from
     * JSON. This class never derives one from another or from Quantity, so they agree only if the
     * server sent consistent numbers.
     */
    @SerializedName("TotalPrice")
    @Expose
    private double totalPrice;

    @SerializedName("NoneOfferTotalPrice")
    @Expose
    private double noneOfferTotalPrice;

    @SerializedName("TotalPriceWithOptionItemsPrices")
    @Expose
    private double totalPriceWithOptionItemsPrices;

    /**
     * Stored as sent, and null when the key is absent.
     */
    @SerializedName("SpecialInstructions")
    @Expose
    private String specialInstructions;

    @SerializedName("Url")
    @Expose
    private String url;

    /**
     * Null when the OrderItemOptions key is absent; an empty array gives an empty list.
     */
    @SerializedName("OrderItemOptions")
    @Expose
    private List<OrderItemOption> orderItemOptions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public void setIsFree(Boolean isFree) {
        this.isFree = isFree;
    }

    public double getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(double offerPrice) {
        this.offerPrice = offerPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getNoneOfferTotalPrice() {
        return noneOfferTotalPrice;
    }

    public void setNoneOfferTotalPrice(double noneOfferTotalPrice) {
        this.noneOfferTotalPrice = noneOfferTotalPrice;
    }

    public double getTotalPriceWithOptionItemsPrices() {
        return totalPriceWithOptionItemsPrices;
    }

    public void setTotalPriceWithOptionItemsPrices(double totalPriceWithOptionItemsPrices) {
        this.totalPriceWithOptionItemsPrices = totalPriceWithOptionItemsPrices;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<OrderItemOption> getOrderItemOptions() {
        return orderItemOptions;
    }

    public void setOrderItemOptions(List<OrderItemOption> orderItemOptions) {
        this.orderItemOptions = orderItemOptions;
    }

    /**
     * Static nested class, so it can be created without an enclosing OrderItems instance.
     */
    public static class OrderItemOption {

        @SerializedName("Id")
        @Expose
        private int id;

        @SerializedName("Name")
        @Expose
        private String name;

        /**
         * Primitive double, so a missing Price becomes 0.0 and cannot be told apart from a free
         * option.
         */
        @SerializedName("Price")
        @Expose
        private double price;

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

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
