/*
 * Represents an order payment result parsed by Gson: a Data block with a payment status code and a
 * user-facing error, plus Errors and IsSucceeded. Fields are public and also have getters and
 * setters, and both routes reach the same storage.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderDataResponse {

    @SerializedName("Data")
    @Expose
    public DataRes data;

    public void setData(DataRes data) {
        this.data = data;
    }

    public DataRes getData() {
        return data;
    }

    /**
     * Object lets any JSON shape through, so check the runtime type before casting.
     */
    @SerializedName("Errors")
    @Expose
    public Object errors;

    public void setErrors(Object errors) {
        this.errors = errors;
    }

    public Object getErrors() {
        return errors;
    }

    /**
     * This is a primitive, so a response without IsSucceeded parses as false, just like a failed
     * one.
     */
    @SerializedName("IsSucceeded")
    @Expose
    public boolean isSucceeded;

    public void setSucceeded(boolean succeeded) {
        isSucceeded = succeeded;
    }

    public boolean isSucceeded() {
        return isSucceeded;
    }

    public class DataRes {
        @SerializedName("UserFriendlyError")
        @Expose
        public UserFriendlyError userFriendlyError;
        /**
         * PaymentStatus is a bare int code whose meaning is not defined in this class; an absent
         * key gives 0.
         */
        @SerializedName("PaymentStatus")
        @Expose
        public int paymentStatus;

        public void setPaymentStatus(int paymentStatus) {
            this.paymentStatus = paymentStatus;
        }

        public void setUserFriendlyError(UserFriendlyError userFriendlyError) {
            this.userFriendlyError = userFriendlyError;
        }

        public int getPaymentStatus() {
            return paymentStatus;
        }

        public UserFriendlyError getUserFriendlyError() {
            return userFriendlyError;
        }
    }

    /**
     * Key is an int that defaults to 0 when absent, and MessageAr and MessageEn are returned
     * exactly as parsed.
     */
    public class UserFriendlyError {
        @SerializedName("Key")
        @Expose
        public int key;
        @SerializedName("MessageAr")
        @Expose
        public String messageAr;
        @SerializedName("MessageEn")
        @Expose
        public String messageEn;

        public void setKey(int key) {
            this.key = key;
        }

        public String getMessageAr() {
            return messageAr;
        }

        public void setMessageAr(String messageAr) {
            this.messageAr = messageAr;
        }

        public void setMessageEn(String messageEn) {
            this.messageEn = messageEn;
        }

        public int getKey() {
            return key;
        }

        public String getMessageEn() {
            return messageEn;
        }
    }
}
