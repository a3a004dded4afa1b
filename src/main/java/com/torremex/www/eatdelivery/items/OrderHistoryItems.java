/*
 * Describes an order history response Gson parses: a list of UserOrderModel entries, IsSucceeded,
 * a total result count and an Errors list. Each UserOrderModel holds one order's brand, amount,
 * currency, delivery, status and rating fields plus its OrderItems list. The only logic is
 * getTotalAmount, which passes the stored amount to UtilityHelper.roundCEILING on every read. The
 * field itself keeps the raw parsed value.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.util.List;

public class OrderHistoryItems {


    @SerializedName("UserOrderModel")
    @Expose
    private List<UserOrderModel> userOrderModel = null;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    /**
     * Sent separately from the list; nothing here ties it to userOrderModel.size().
     */
    @SerializedName("TotalNumberofResult")
    @Expose
    private Integer totalNumberofResult;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

    public List<UserOrderModel> getUserOrderModel() {
        return userOrderModel;
    }

    public void setUserOrderModel(List<UserOrderModel> userOrderModel) {
        this.userOrderModel = userOrderModel;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public Integer getTotalNumberofResult() {
        return totalNumberofResult;
    }

    public void setTotalNumberofResult(Integer totalNumberofResult) {
        this.totalNumberofResult = totalNumberofResult;
    }

    /**
     * A non-static inner class with one instance per element of the UserOrderModel array.
     */
    public class UserOrderModel {

        @SerializedName("BrandName")
        @Expose
        private String brandName;

        /**
         * Holds the amount exactly as parsed; setTotalAmount also stores whatever it is given
         * unrounded. Rounding is applied only on the way out, in getTotalAmount.
         */
        @SerializedName("TotalAmount")
        @Expose
        private Double totalAmount;
        @SerializedName("CurrencyAbbreviation")
        @Expose
        private String currencyAbbreviation;
        /**
         * DeliveryMethodId, IsScheduled and IsRated are primitives, so missing keys read as 0 or
         * false and can't be told apart from real values.
         */
        @SerializedName("DeliveryMethodId")
        @Expose
        private int deliveryMethodId;
        @SerializedName("DeliveryTrackURL")
        @Expose
        private String deliveryTrackURL;

        @SerializedName("Id")
        @Expose
        private Integer id;

        /**
         * CreationDate and DeliveryDate are kept as raw strings with no date parsing.
         */
        @SerializedName("CreationDate")
        @Expose
        private String creationDate;

        @SerializedName("IsScheduled")
        @Expose
        private boolean isScheduled;

        @SerializedName("DeliveryDate")
        @Expose
        private String deliveryDate;

        /**
         * A boxed status code with no mapping to names here; it is null when absent.
         */
        @SerializedName("StatusID")
        @Expose
        private Integer statusID;

        /**
         * Null when the key is absent and empty for an empty JSON array, so check before
         * iterating.
         */
        @SerializedName("OrderItems")
        @Expose
        private List<OrderItems> orderItems = null;

        @SerializedName("SalesOrderNumber")
        @Expose
        private String salesOrderNumber;

        /**
         * The field keeps the capitalised JSON name; getIsRated and setIsRated are its accessors.
         */
        @SerializedName("IsRated")
        @Expose
        private boolean IsRated;

        public int getDeliveryMethodId() {
            return deliveryMethodId;
        }

        public void setDeliveryMethodId(int deliveryMethodId) {
            this.deliveryMethodId = deliveryMethodId;
        }

        public String getCurrencyAbbreviation() {
            return currencyAbbreviation;
        }

        public void setCurrencyAbbreviation(String currencyAbbreviation) {
            this.currencyAbbreviation = currencyAbbreviation;
        }

        public Double getTotalAmount() {
            // A null amount is returned as null without calling the helper. Otherwise the value
            // and a scale argument of 2 go to UtilityHelper.roundCEILING; for example, a parsed
            // 12.341 returns whatever roundCEILING(12.341, 2) yields. The result is recomputed
            // from the field on each call.
            return totalAmount != null ? UtilityHelper.roundCEILING(totalAmount, 2) : null;

        }

        public void setTotalAmount(Double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public List<OrderItems> getOrderItems() {
            return orderItems;
        }

        public void setOrderItems(List<OrderItems> orderItems) {
            this.orderItems = orderItems;
        }

        public String getDeliveryTrackURL() {
            return deliveryTrackURL;
        }

        public void setDeliveryTrackURL(String deliveryTrackURL) {
            this.deliveryTrackURL = deliveryTrackURL;
        }

        public boolean getIsRated() {
            return IsRated;
        }

        public void setIsRated(boolean isRated) {
            this.IsRated = isRated;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getCreationDate() {
            return creationDate;
        }

        public void setCreationDate(String creationDate) {
            this.creationDate = creationDate;
        }

        public String getDeliveryDate() {
            return deliveryDate;
        }

        public void setDeliveryDate(String deliveryDate) {
            this.deliveryDate = deliveryDate;
        }

        public Integer getStatusID() {
            return statusID;
        }

        public void setStatusID(Integer statusID) {
            this.statusID = statusID;
        }

        public String getSalesOrderNumber() {
            return salesOrderNumber;
        }

        public void setSalesOrderNumber(String salesOrderNumber) {
            this.salesOrderNumber = salesOrderNumber;
        }

        public boolean getIsScheduled() {
            return isScheduled;
        }

        public void setIsScheduled(boolean scheduled) {
            isScheduled = scheduled;
        }
    }
}
