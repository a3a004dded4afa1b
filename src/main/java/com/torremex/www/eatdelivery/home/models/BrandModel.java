/*
 * Holds one brand's data as parsed from JSON by Gson, with each field bound to the key named in
 * its @SerializedName annotation. Gson writes the private fields directly. The getters and setters
 * only read and write those fields, with no checks and no derived values. Primitive fields fall
 * back to false or 0 when a key is missing from the JSON, while the boxed Integer, Boolean and
 * Double fields stay null, so callers must null-check those before unboxing. The nested promotion
 * object is parsed by the same rules from its own class.
 */
package com.torremex.www.eatdelivery.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BrandModel {

    /**
     * Unlike the boxed flags further down, this field and the other primitive boolean fields read
     * false when the key is absent, so a missing key looks the same as an explicit false.
     */
    @SerializedName("CanOrderFromMerchant")
    @Expose
    private boolean canOrderFromMerchant;

    @SerializedName("SupportScheduleOrder")
    @Expose
    private boolean supportScheduleOrder;

    /**
     * A primitive double, so an absent key leaves 0.0 rather than null, and a stored 0.0 cannot be
     * told apart from no value at all.
     */
    @SerializedName("OrderRate")
    @Expose
    private double orderRate;

    /**
     * Gson throws on this key if the JSON value is not a whole number that fits an int, for
     * example 4.5.
     */
    @SerializedName("NumberOfOrderRate")
    @Expose
    private int numberOfOrderRate;

    @SerializedName("MarketingText")
    @Expose
    private String marketingText;

    @SerializedName("BusyReason")
    @Expose
    private String busyReason;

    @SerializedName("DeliveredByUs")
    @Expose
    private boolean deliveredByUs;

    @SerializedName("ReasonForStoppingOrder")
    @Expose
    private String reasonForStoppingOrder;

    @SerializedName("IsFreeDelivery")
    @Expose
    private boolean isFreeDelivery;

    @SerializedName("IsBusy")
    @Expose
    private boolean isBusy;

    /**
     * Kept as the raw JSON string; nothing in this class parses it into times.
     */
    @SerializedName("OrderingHours")
    @Expose
    private String orderingHours;


    /**
     * Both delivery-time fields are plain strings, stored and returned unchanged.
     */
    @SerializedName("ExpectedDeliveryTime")
    @Expose
    private String expectedDeliveryTime;

    @SerializedName("ExpectedDeliveryTimeText")
    @Expose
    private String expectedDeliveryTimeText;


    /**
     * Boxed, so getId() returns null when the key is missing, and unboxing that null into an int
     * throws a NullPointerException.
     */
    @SerializedName("Id")
    @Expose
    private Integer id;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;

    @SerializedName("MostPopularImageUrl")
    @Expose
    private String mostPopularImageUrl;

    @SerializedName("MostPopularText")
    @Expose
    private String mostPopularText;

    @SerializedName("HasDailyDish")
    @Expose
    private Boolean hasDailyDish;

    @SerializedName("IsComingSoon")
    @Expose
    private Boolean isComingSoon;

    @SerializedName("OrderDiscount")
    @Expose
    private Double orderDiscount;



    /**
     * Parsed as a nested object using the annotations in its own class; it stays null when the key
     * is absent or its JSON value is null.
     */
    @SerializedName("MainDeliveryPromotion")
    @Expose
    private MainDeliveryPromotion mainDeliveryPromotion;



    @SerializedName("Description")
    @Expose
    private String description;

    @SerializedName("Label")
    @Expose
    private String label;

    /**
     * Gson matches the key exactly as spelled here and ignores keys it does not know, so changing
     * this string gives no error; the field just stays null.
     */
    @SerializedName("CanRecieveOrder")
    @Expose
    private Boolean canRecieveOrder;



    /**
     * The JSON key and the field name differ here; because the field is a single String, Gson
     * throws if the key holds an array or an object.
     */
    @SerializedName("Classifications")
    @Expose
    private String brandClassification;

    public void setMainDeliveryPromotion(MainDeliveryPromotion mainDeliveryPromotion) {
        this.mainDeliveryPromotion = mainDeliveryPromotion;
    }

    public MainDeliveryPromotion getMainDeliveryPromotion() {
        return mainDeliveryPromotion;
    }

    public boolean isSupportScheduleOrder() {
        return supportScheduleOrder;
    }

    public void setSupportScheduleOrder(boolean supportScheduleOrder) {
        this.supportScheduleOrder = supportScheduleOrder;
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

    public int getNumberOfOrderRate() {
        return numberOfOrderRate;
    }

    public void setNumberOfOrderRate(int numberOfOrderRate) {
        this.numberOfOrderRate = numberOfOrderRate;
    }

    public String getBusyReason() {
        return busyReason;
    }

    public void setBusyReason(String busyReason) {
        this.busyReason = busyReason;
    }

    /**
     * Returns the primitive field, so the result is false rather than null when the key was
     * absent.
     */
    public boolean getCanOrderFromMerchant() {
        return canOrderFromMerchant;
    }

    public void setCanOrderFromMerchant(boolean canOrderFromMerchant) {
        this.canOrderFromMerchant = canOrderFromMerchant;
    }

    public String getReasonForStoppingOrder() {
        return reasonForStoppingOrder;
    }

    public void setReasonForStoppingOrder(String reasonForStoppingOrder) {
        this.reasonForStoppingOrder = reasonForStoppingOrder;
    }

    public boolean getIsFreeDelivery() {
        return isFreeDelivery;
    }

    public void setIsFreeDelivery(boolean freeDelivery) {
        isFreeDelivery = freeDelivery;
    }

    public String getExpectedDeliveryTime() {
        return expectedDeliveryTime;
    }

    public void setExpectedDeliveryTime(String expectedDeliveryTime) {
        this.expectedDeliveryTime = expectedDeliveryTime;
    }

    public void setExpectedDeliveryTimeText(String expectedDeliveryTimeText) {
        this.expectedDeliveryTimeText = expectedDeliveryTimeText;
    }

    public String getExpectedDeliveryTimeText() {
        return expectedDeliveryTimeText;
    }

    public String getOrderingHours() {
        return orderingHours;
    }

    public void setOrderingHours(String orderingHours) {
        this.orderingHours = orderingHours;
    }

    /**
     * May return null, unlike getIsBusy() below, because this field is boxed.
     */
    public Boolean getCanRecieveOrder() {
        return canRecieveOrder;
    }

    public void setCanRecieveOrder(Boolean canRecieveOrder) {
        this.canRecieveOrder = canRecieveOrder;
    }


    public boolean getIsBusy() {
        return isBusy;
    }

    public void setIsBusy(boolean isBusy) {
        this.isBusy = isBusy;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMostPopularImageUrl() {
        return mostPopularImageUrl;
    }

    public void setMostPopularImageUrl(String mostPopularImageUrl) {
        this.mostPopularImageUrl = mostPopularImageUrl;
    }

    public String getMostPopularText() {
        return mostPopularText;
    }

    public void setMostPopularText(String mostPopularText) {
        this.mostPopularText = mostPopularText;
    }


    /**
     * Returns the boxed value, which is null when the key was missing, so a plain if
     * (getHasDailyDish()) throws in that case.
     */
    public Boolean getHasDailyDish() {
        return hasDailyDish;
    }

    public void setHasDailyDish(Boolean hasDailyDish) {
        this.hasDailyDish = hasDailyDish;
    }

    public Boolean getIsComingSoon() {
        return isComingSoon;
    }

    public void setIsComingSoon(Boolean isComingSoon) {
        this.isComingSoon = isComingSoon;
    }

    /**
     * Null when the key is absent, so callers that do arithmetic on it must check for null first.
     */
    public Double getOrderDiscount() {
        return orderDiscount;
    }

    public void setOrderDiscount(Double orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isDeliveredByUs() {
        return deliveredByUs;
    }

    public void setDeliveredByUs(boolean deliveredByUs) {
        this.deliveredByUs = deliveredByUs;
    }

    public double getOrderRate() {
        return orderRate;
    }

    public void setOrderRate(double orderRate) {
        this.orderRate = orderRate;
    }

}
