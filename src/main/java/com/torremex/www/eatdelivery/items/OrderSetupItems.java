/*
 * Holds an order-setup response read from JSON, with each annotated field bound to a key by Gson's
 * @SerializedName. Nested types carry the delivery fee tiers, the delivery rules with their
 * per-day definitions, and the payment types. Most methods are plain accessors. The logic that
 * exists turns a null scheduling flag or a null order-now flag into true and converts delivery
 * durations into whole days once they are large enough. Both delivery-duration getters write the
 * shared isMustShowingInDays flag, so the flag has to be read right after the getter whose unit
 * matters.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.rewards.UserReward;

import java.util.List;

/**
 * The boxed fields (Double, Integer, Boolean) can hold null when a value is absent, while the
 * primitive ones hold 0 or false instead.
 */
public class OrderSetupItems {

    @SerializedName("SupportPickup")
    @Expose
    private boolean supportPickup;
    @SerializedName("Tax")
    @Expose
    private Double tax;
    @SerializedName("OrderTotalPriceLimitation")
    @Expose
    private Double orderTotalPriceLimitation;

    /**
     * Starts as null and stays null if the response has no such list, so iterating it needs a null
     * check first.
     */
    @SerializedName("AvailablePaymentTypes")
    @Expose
    private List<AvailablePaymentTypes> availablePaymentTypes = null;

    @SerializedName("UserRewards")
    @Expose
    private List<UserReward> userRewards = null;

    @SerializedName("DeliveryRuleModel")
    @Expose
    private DeliveryRuleModel deliveryRuleModel;

    /**
     * discount, minAmountToSpend and maxAmountToSpend are primitive doubles, so an absent value
     * reads as 0 and cannot be told apart from a real zero, unlike the boxed tax or deliveryFees.
     */
    @SerializedName("Discount")
    @Expose
    private double discount;
    @SerializedName("HasLoyaltyCard")
    @Expose
    private boolean hasLoyaltyCard;

    @SerializedName("OrderPreparationFromDuration")
    @Expose
    private Integer orderPreparationFromDuration;

    @SerializedName("OrderPreparationToDuration")
    @Expose
    private Integer orderPreparationToDuration;
    @SerializedName("DeliveryFees")
    @Expose
    private Double deliveryFees;
    @SerializedName("MinAmountToSpend")
    @Expose
    private double minAmountToSpend;
    @SerializedName("MaxAmountToSpend")
    @Expose
    private double maxAmountToSpend;

    @SerializedName("SupportPreOrderOnly")
    @Expose
    private boolean supportPreOrderOnly;

    /**
     * Each entry pairs a regular price with an offer price, and either may be null.
     */
    @SerializedName("DeliveryFeesPrices")
    @Expose
    private List<DeliveryFeesPrices> deliveryFeesPrices = null;

    /**
     * Holds the raw duration. The getters below convert it to days once it reaches 1440 (60 * 24),
     * while mustShowingExpectedDelivery tests the raw value.
     */
    @SerializedName("OrderDeliveryFromDuration")
    @Expose
    private long OrderDeliveryFromDuration;
    @SerializedName("OrderDeliveryToDuration")
    @Expose
    private long OrderDeliveryToDuration;
    @Expose
    @SerializedName("IsSucceeded")
    private Boolean isSucceeded;
    @SerializedName("ServiceFeesPercentage")
    @Expose
    private double ServiceFeesPercentage;

    /**
     * Boxed so that null can be detected; isSupportScheduleOrder reports null as true.
     */
    @Expose
    @SerializedName("SupportScheduleOrder")
    private Boolean supportScheduleOrder;

    @SerializedName("UserBalance")
    @Expose
    private Double userBalance;

    @Expose
    @SerializedName("MinimumPeriodToOrder")
    private Integer MinimumPeriodToOrder;

    @Expose
    @SerializedName("Errors")
    private List<Errors> errors = null;

    /**
     * Has no Gson annotations. It is written as a side effect by both delivery-duration getters
     * and tells whether the last value they returned is in days.
     */
    private boolean isMustShowingInDays = false;

    public void setServiceFeesPercentage(double serviceFeesPercentage) {
        ServiceFeesPercentage = serviceFeesPercentage;
    }

    public double getServiceFeesPercentage() {
        return ServiceFeesPercentage;
    }

    public void setDeliveryFeesPrices(List<DeliveryFeesPrices> deliveryFeesPrices) {
        this.deliveryFeesPrices = deliveryFeesPrices;
    }


    public List<DeliveryFeesPrices> getDeliveryFeesPrices() {
        return deliveryFeesPrices;
    }

    public double getMaxAmountToSpend() {
        return maxAmountToSpend;
    }

    public void setMaxAmountToSpend(double maxAmountToSpend) {
        this.maxAmountToSpend = maxAmountToSpend;
    }

    public double getMinAmountToSpend() {
        return minAmountToSpend;
    }

    public void setMinAmountToSpend(double minAmountToSpend) {
        this.minAmountToSpend = minAmountToSpend;
    }

    /**
     * Null counts as supported. A response without SupportScheduleOrder returns true, and only an
     * explicit false returns false.
     */
    public Boolean isSupportScheduleOrder() {
        return supportScheduleOrder == null ? true : supportScheduleOrder;
    }

    public void setSupportScheduleOrder(Boolean supportScheduleOrder) {
        this.supportScheduleOrder = supportScheduleOrder;
    }

    public boolean isSupportPickup() {
        return supportPickup;
    }

    public void setSupportPickup(boolean supportPickup) {
        this.supportPickup = supportPickup;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public List<UserReward> getUserRewards() {
        return userRewards;
    }

    public void setUserRewards(List<UserReward> userRewards) {
        this.userRewards = userRewards;
    }

    public List<AvailablePaymentTypes> getAvailablePaymentTypes() {
        return availablePaymentTypes;
    }

    public void setAvailablePaymentTypes(List<AvailablePaymentTypes> availablePaymentTypes) {
        this.availablePaymentTypes = availablePaymentTypes;
    }

    public boolean getSupportPreOrderOnly() {
        return supportPreOrderOnly;
    }

    public void setSupportPreOrderOnly(boolean supportPreOrderOnly) {
        this.supportPreOrderOnly = supportPreOrderOnly;
    }

    public boolean getHasLoyaltyCard() {
        return hasLoyaltyCard;
    }

    public void setHasLoyaltyCard(boolean hasLoyaltyCard) {
        this.hasLoyaltyCard = hasLoyaltyCard;
    }

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public Double getDeliveryFees() {
        return deliveryFees;
    }

    public void setDeliveryFees(Double deliveryFees) {
        this.deliveryFees = deliveryFees;
    }

    public Integer getOrderPreparationFromDuration() {
        return orderPreparationFromDuration;
    }

    public void setOrderPreparationFromDuration(Integer orderPreparationFromDuration) {
        this.orderPreparationFromDuration = orderPreparationFromDuration;
    }

    public void setOrderDeliveryFromDuration(long orderDeliveryFromDuration) {
        OrderDeliveryFromDuration = orderDeliveryFromDuration;
    }

    public void setOrderDeliveryToDuration(long orderDeliveryToDuration) {
        OrderDeliveryToDuration = orderDeliveryToDuration;
    }

    /**
     * Needs both raw durations to be nonzero, so From 30 with To 0 gives false. It does not touch
     * isMustShowingInDays.
     */
    public boolean mustShowingExpectedDelivery() {
        return OrderDeliveryFromDuration != 0 && OrderDeliveryToDuration != 0;
    }

    /**
     * Divides by 60 and then by 24 with integer division. For 2880: hours 48, days 2, so it
     * returns 2 with the flag true. For 2000: hours 33, days 1, so it returns 1 and drops the
     * remainder. For 1439: days 0, so it returns 1439 unchanged with the flag false. Zero and
     * negative values also take the raw path.
     */
    public long getOrderDeliveryFromDuration() {
        long hours = OrderDeliveryFromDuration / 60;
        long days = hours / 24;

        // This side effect is what lets a caller choose the unit label for the number just
        // returned.
        if(days > 0) {
            isMustShowingInDays = true;
            return days;
        }
        isMustShowingInDays = false;
        return OrderDeliveryFromDuration;
    }

    /**
     * Uses the same conversion as getOrderDeliveryFromDuration and overwrites the same flag. With
     * From 2880 and To 1000, calling From then To returns 2 and then 1000, and leaves the flag
     * false.
     */
    public long getOrderDeliveryToDuration() {
        long hours = OrderDeliveryToDuration / 60;
        long days = hours / 24;
        if(days > 0) {
            isMustShowingInDays = true;
            return days;
        }
        isMustShowingInDays = false;
        return OrderDeliveryToDuration;
    }

    /**
     * Stays false until one of the delivery-duration getters runs, and after that reflects only
     * the most recent of the two calls.
     */
    public boolean isMustShowingInDays() {
        return isMustShowingInDays;
    }

    public Integer getOrderPreparationToDuration() {
        return orderPreparationToDuration;
    }

    public void setOrderPreparationToDuration(Integer orderPreparationToDuration) {
        this.orderPreparationToDuration = orderPreparationToDuration;
    }

    public Double getOrderTotalPriceLimitation() {
        return orderTotalPriceLimitation;
    }

    public void setOrderTotalPriceLimitation(Double orderTotalPriceLimitation) {
        this.orderTotalPriceLimitation = orderTotalPriceLimitation;
    }

    public Double getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(Double userBalance) {
        this.userBalance = userBalance;
    }

    public DeliveryRuleModel getDeliveryRuleModel() {
        return deliveryRuleModel;
    }

    public void setDeliveryRuleModel(DeliveryRuleModel deliveryRuleModel) {
        this.deliveryRuleModel = deliveryRuleModel;
    }



    public Integer getMinimumPeriodToOrder() {
        return MinimumPeriodToOrder;
    }

    public void setMinimumPeriodToOrder(Integer MinimumPeriodToOrder) {
        this.MinimumPeriodToOrder = MinimumPeriodToOrder;
    }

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



    /**
     * A single fee tier. Both values are boxed, so either can be null when the response leaves it
     * out.
     */
    public class DeliveryFeesPrices {

        @SerializedName("OfferPrice")
        @Expose
        private Double offerPrice;
        @SerializedName("Price")
        @Expose
        private Double price;

        public void setPrice(Double price) {
            this.price = price;
        }

        public void setOfferPrice(Double offerPrice) {
            this.offerPrice = offerPrice;
        }


        public Double getOfferPrice() {
            return offerPrice;
        }

        public Double getPrice() {
            return price;
        }

    }

    /**
     * Holds the delivery limits: minimum and maximum order days, its own preparation durations,
     * and a per-day list of definitions. It is nested in the outer response and set apart from it.
     */
    public class DeliveryRuleModel {

        @SerializedName("MinimumDayToOrder")
        @Expose
        private Integer minimumDayToOrder;
        @SerializedName("MaximumDayToOrder")
        @Expose
        private Integer maximumDayToOrder;
        @SerializedName("OrderPreparationFromDuration")
        @Expose
        private Integer orderPreparationFromDuration;
        @SerializedName("OrderPreparationToDuration")
        @Expose
        private Integer orderPreparationToDuration;
        @SerializedName("DeliveryRuleDefinitionsModel")
        @Expose
        private List<DeliveryRuleDefinitionsModel> deliveryRuleDefinitionsModel = null;

        public Integer getMinimumDayToOrder() {
            return minimumDayToOrder;
        }

        public void setMinimumDayToOrder(Integer minimumDayToOrder) {
            this.minimumDayToOrder = minimumDayToOrder;
        }

        public Integer getMaximumDayToOrder() {
            return maximumDayToOrder;
        }

        public void setMaximumDayToOrder(Integer maximumDayToOrder) {
            this.maximumDayToOrder = maximumDayToOrder;
        }

        public Integer getOrderPreparationFromDuration() {
            return orderPreparationFromDuration;
        }

        public void setOrderPreparationFromDuration(Integer orderPreparationFromDuration) {
            this.orderPreparationFromDuration = orderPreparationFromDuration;
        }

        public Integer getOrderPreparationToDuration() {
            return orderPreparationToDuration;
        }

        public void setOrderPreparationToDuration(Integer orderPreparationToDuration) {
            this.orderPreparationToDuration = orderPreparationToDuration;
        }

        public List<DeliveryRuleDefinitionsModel> getDeliveryRuleDefinitionsModel() {
            return deliveryRuleDefinitionsModel;
        }

        public void setDeliveryRuleDefinitionsModel(List<DeliveryRuleDefinitionsModel> deliveryRuleDefinitionsModel) {
            this.deliveryRuleDefinitionsModel = deliveryRuleDefinitionsModel;
        }

        /**
         * One day's rule, keyed by DayId. The order and delivery time windows are stored as raw
         * strings and are never parsed here.
         */
        public class DeliveryRuleDefinitionsModel {

            @SerializedName("DayId")
            @Expose
            private Integer dayId;
            @SerializedName("CanOrder")
            @Expose
            private Boolean canOrder;

            @SerializedName("CanOrderNow")
            @Expose
            private Boolean canOrderNow;

            @SerializedName("CanDeliver")
            @Expose
            private Boolean canDeliver;
            @SerializedName("OrderFromTime")
            @Expose
            private String orderFromTime;
            @SerializedName("OrderToTime")
            @Expose
            private String orderToTime;
            @SerializedName("DeliveryFromTime")
            @Expose
            private String deliveryFromTime;
            @SerializedName("DeliveryToTime")
            @Expose
            private String deliveryToTime;

            /**
             * Null becomes true, whereas getCanOrder and getCanDeliver return null unchanged.
             */
            public Boolean getCanOrderNow() {
                return canOrderNow == null ? true : canOrderNow;
            }

            public void setCanOrderNow(Boolean canOrderNow) {
                this.canOrderNow = canOrderNow;
            }

            public Integer getDayId() {
                return dayId;
            }

            public void setDayId(Integer dayId) {
                this.dayId = dayId;
            }

            public Boolean getCanOrder() {
                return canOrder;
            }

            public void setCanOrder(Boolean canOrder) {
                this.canOrder = canOrder;
            }

            public Boolean getCanDeliver() {
                return canDeliver;
            }

            public void setCanDeliver(Boolean canDeliver) {
                this.canDeliver = canDeliver;
            }

            public String getOrderFromTime() {
                return orderFromTime;
            }

            public void setOrderFromTime(String orderFromTime) {
                this.orderFromTime = orderFromTime;
            }

            public String getOrderToTime() {
                return orderToTime;
            }

            public void setOrderToTime(String orderToTime) {
                this.orderToTime = orderToTime;
            }

            public String getDeliveryFromTime() {
                return deliveryFromTime;
            }

            public void setDeliveryFromTime(String deliveryFromTime) {
                this.deliveryFromTime = deliveryFromTime;
            }

            public String getDeliveryToTime() {
                return deliveryToTime;
            }

            public void setDeliveryToTime(String deliveryToTime) {
                this.deliveryToTime = deliveryToTime;
            }

        }
    }

    /**
     * One payment option as an id and a display name, with both boxed and possibly null.
     */
    public class AvailablePaymentTypes {

        @SerializedName("Id")
        @Expose
        private Integer id;
        @SerializedName("Name")
        @Expose
        private String name;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }



    }
}
