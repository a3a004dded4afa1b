/*
 * Maps the JSON reply describing one order. It holds the shared success flag and Errors list, then
 * order-level values: currency abbreviation, id, sales order number, brand name, status id,
 * creation date, delivery fees, total amount, tracking URL and rated flag. Last comes the list of
 * OrderItems lines. Amounts are bare Doubles; the only currency information in the object is
 * CurrencyAbbreviation. Nothing here parses or checks the values.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class OrderDetailItems {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    @SerializedName("CurrencyAbbreviation")
    @Expose
    private String currencyAbbreviation;

    /**
     * Id and StatusID are primitive ints, so absent keys read as 0. This class does not define
     * what each status number means.
     */
    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("SalesOrderNumber")
    @Expose
    private String salesOrderNumber;

    @SerializedName("BrandName")
    @Expose
    private String brandName;

    @SerializedName("StatusID")
    @Expose
    private int statusID;

    /**
     * CreationDate stays a raw string; no date parsing or time zone handling happens here.
     */
    @SerializedName("CreationDate")
    @Expose
    private String creationDate;

    /**
     * DeliveryFees and TotalAmount are boxed Doubles that can be null. Because they are binary
     * floating point, sums of them can show rounding, such as 0.1 + 0.2 giving
     * 0.30000000000000004.
     */
    @SerializedName("DeliveryFees")
    @Expose
    private Double deliveryFees;

    @SerializedName("TotalAmount")
    @Expose
    private Double totalAmount;

    @SerializedName("DeliveryTrackURL")
    @Expose
    private String deliveryTrackURL;

    /**
     * Boxed flag, null when IsRated is missing.
     */
    @SerializedName("IsRated")
    @Expose
    private Boolean isRated;

    /**
     * Each element is an OrderItems line with its own prices and options. The getter returns this
     * list without copying it.
     */
    @SerializedName("OrderItems")
    @Expose
    private List<OrderItems> orderItems;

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

    public String getCurrencyAbbreviation() {
        return currencyAbbreviation;
    }

    public void setCurrencyAbbreviation(String currencyAbbreviation) {
        this.currencyAbbreviation = currencyAbbreviation;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSalesOrderNumber() {
        return salesOrderNumber;
    }

    public void setSalesOrderNumber(String salesOrderNumber) {
        this.salesOrderNumber = salesOrderNumber;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public int getStatusID() {
        return statusID;
    }

    public void setStatusID(int statusID) {
        this.statusID = statusID;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public Double getDeliveryFees() {
        return deliveryFees;
    }

    public void setDeliveryFees(Double deliveryFees) {
        this.deliveryFees = deliveryFees;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDeliveryTrackURL() {
        return deliveryTrackURL;
    }

    public void setDeliveryTrackURL(String deliveryTrackURL) {
        this.deliveryTrackURL = deliveryTrackURL;
    }

    public Boolean getIsRated() {
        return isRated;
    }

    public void setIsRated(Boolean isRated) {
        this.isRated = isRated;
    }

    public List<OrderItems> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItems> orderItems) {
        this.orderItems = orderItems;
    }
}
