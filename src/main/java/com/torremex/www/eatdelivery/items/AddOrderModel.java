/*
 * Gson model of the server's reply to placing an order. It holds a success flag and errors, the
 * order id, payment data and a result object. Three lists name the items the server could not
 * supply, each entry an UnavailableItem with a product name and an option item name.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AddOrderModel {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * orderId is a boxed Integer, so it is null when the reply carries no OrderId.
     */
    @SerializedName("OrderId")
    @Expose
    private Integer orderId;

    /**
     * paymentToken and webPaymentUrl are plain strings, null when their keys are absent.
     */
    @SerializedName("PaymentToken")
    @Expose
    private String paymentToken;

    @SerializedName("WebPaymentUrl")
    @Expose
    private String webPaymentUrl;

    @SerializedName("SocialEventName")
    @Expose
    private String socialEventName;

    @SerializedName("OrderPossibilityResult")
    @Expose
    private OrderPossibilityResult orderPossibilityResult;

    /**
     * OutOfStockItem, UnavailableItems and UnavailableOptionItems all parse into the same
     * UnavailableItem type; only the JSON key decides which list an entry lands in.
     */
    @SerializedName("OutOfStockItem")
    @Expose
    private List<UnavailableItem> outOfStockItem;

    @SerializedName("UnavailableItems")
    @Expose
    private List<UnavailableItem> unavailableItems;

    @SerializedName("UnavailableOptionItems")
    @Expose
    private List<UnavailableItem> unavailableOptionItems;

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

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getWebPaymentUrl() {
        return webPaymentUrl;
    }

    public void setWebPaymentUrl(String webPaymentUrl) {
        this.webPaymentUrl = webPaymentUrl;
    }

    public String getSocialEventName() {
        return socialEventName;
    }

    public void setSocialEventName(String socialEventName) {
        this.socialEventName = socialEventName;
    }

    public OrderPossibilityResult getOrderPossibilityResult() {
        return orderPossibilityResult;
    }

    public void setOrderPossibilityResult(OrderPossibilityResult orderPossibilityResult) {
        this.orderPossibilityResult = orderPossibilityResult;
    }

    public List<UnavailableItem> getOutOfStockItem() {
        return outOfStockItem;
    }

    public void setOutOfStockItem(List<UnavailableItem> outOfStockItem) {
        this.outOfStockItem = outOfStockItem;
    }

    public List<UnavailableItem> getUnavailableItems() {
        return unavailableItems;
    }

    public void setUnavailableItems(List<UnavailableItem> unavailableItems) {
        this.unavailableItems = unavailableItems;
    }

    public List<UnavailableItem> getUnavailableOptionItems() {
        return unavailableOptionItems;
    }

    public void setUnavailableOptionItems(List<UnavailableItem> unavailableOptionItems) {
        this.unavailableOptionItems = unavailableOptionItems;
    }

    /**
     * As a static nested class it needs no enclosing AddOrderModel, so Gson can build it on its
     * own.
     */
    public static class UnavailableItem {

        @SerializedName("ProductName")
        @Expose
        private String productName;

        /**
         * productName and optionItemName are separate nullable strings, and either may be missing
         * in a given entry.
         */
        @SerializedName("OptionItemName")
        @Expose
        private String optionItemName;

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getOptionItemName() {
            return optionItemName;
        }

        public void setOptionItemName(String optionItemName) {
            this.optionItemName = optionItemName;
        }
    }
}
