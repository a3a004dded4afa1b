/*
 * Holds one delivery promotion parsed by Gson from JSON, with the setters grouped before the
 * getters and no logic in either. Every field is either boxed or a String, so each getter returns
 * null for any key the JSON left out.
 */
package com.torremex.www.eatdelivery.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainDeliveryPromotion {

    @SerializedName("Id")
    @Expose
    private Integer id;

    /**
     * Both minimum amounts are kept exactly as given; nothing here compares them to an order total
     * or to each other.
     */
    @SerializedName("MinAmountToSpend")
    @Expose
    private Double minAmountToSpend;

    @SerializedName("MinOrderAmount")
    @Expose
    private Double minOrderAmount;

    /**
     * Stored exactly as parsed, with no rounding or range check, so a zero or negative value
     * passes through unchanged.
     */
    @SerializedName("Value")
    @Expose
    private Double value;

    @SerializedName("Description")
    @Expose
    private String description;

    /**
     * Start and end times are raw strings in whatever format the JSON used; nothing here parses
     * them or checks their order, so an end time before the start time is kept as is.
     */
    @SerializedName("EndTime")
    @Expose
    private String endTime;

    @SerializedName("IconUrl")
    @Expose
    private String iconUrl;

    @SerializedName("StartTime")
    @Expose
    private String startTime;

    @SerializedName("Title")
    @Expose
    private String title;


    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMinAmountToSpend(Double minAmountToSpend) {
        this.minAmountToSpend = minAmountToSpend;
    }

    public void setMinOrderAmount(Double minOrderAmount) {
        this.minOrderAmount = minOrderAmount;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValue(Double value) {
        this.value = value;
    }


    public Double getMinAmountToSpend() {
        return minAmountToSpend;
    }

    public Double getMinOrderAmount() {
        return minOrderAmount;
    }

    public Double getValue() {
        return value;
    }

    public Integer getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }
}
