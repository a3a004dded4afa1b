/*
 * Gson model of a server reply carrying a success flag, an error list and a list of rating
 * categories, each with an id, a name, a description and a rate. It only holds values and makes no
 * checks of its own.
 */
package com.torremex.www.eatdelivery.rateing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.items.Errors;
import java.util.List;

public class RateCategoriesModel {

    /**
     * Boxed, so a missing "IsSucceeded" key reads as null rather than false. Callers that unbox it
     * must check for null first.
     */
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * Gson leaves this list null, not empty, when its key is absent, and does the same for errors,
     * so loops over either need a null check.
     */
    @SerializedName("OrderRateCategoryList")
    @Expose
    private List<OrderRateCategoryList> orderRateCategoryList;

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

    public List<OrderRateCategoryList> getOrderRateCategoryList() {
        return orderRateCategoryList;
    }

    public void setOrderRateCategoryList(List<OrderRateCategoryList> orderRateCategoryList) {
        this.orderRateCategoryList = orderRateCategoryList;
    }

    /**
     * Static so Gson can build instances without an enclosing RateCategoriesModel.
     */
    public static class OrderRateCategoryList {

        @SerializedName("Description")
        @Expose
        private String description;

        /**
         * Primitive fields such as rate and id keep 0 when their key is missing, so a 0 can't be
         * told apart from an absent value.
         */
        @SerializedName("Rate")
        @Expose
        private float rate;

        @SerializedName("Id")
        @Expose
        private int id;

        @SerializedName("Name")
        @Expose
        private String name;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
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
    }
}
