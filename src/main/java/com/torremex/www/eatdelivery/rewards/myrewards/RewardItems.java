/*
 * Gson model of a server reply listing rewards: a success flag, an error list, the reward entries
 * and a total count. Each entry carries texts, an image URL, an expiry date kept as a raw string,
 * taken and expired flags, and a nested brand with its own id, name and image URL. Nothing here
 * parses, validates or cross-checks the values.
 */
package com.torremex.www.eatdelivery.rewards.myrewards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.items.Errors;
import java.util.List;

public class RewardItems {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * Gson leaves errors and rewardModel null, not empty, when their keys are absent, so loops
     * over them need a null check.
     */
    @SerializedName("RewardModel")
    @Expose
    private List<RewardModel> rewardModel;

    /**
     * Read on its own and never compared with rewardModel.size(), so the two may disagree.
     */
    @SerializedName("TotalNumberofResult")
    @Expose
    private int totalNumberofResult;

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

    public List<RewardModel> getRewardModel() {
        return rewardModel;
    }

    public void setRewardModel(List<RewardModel> rewardModel) {
        this.rewardModel = rewardModel;
    }

    public int getTotalNumberofResult() {
        return totalNumberofResult;
    }

    public void setTotalNumberofResult(int totalNumberofResult) {
        this.totalNumberofResult = totalNumberofResult;
    }

    /**
     * Static nested classes let Gson build RewardModel and RewardBrand without an enclosing
     * RewardItems instance.
     */
    public static class RewardModel {

        @SerializedName("Title")
        @Expose
        private String title;

        @SerializedName("Description")
        @Expose
        private String description;

        @SerializedName("ImageUrl")
        @Expose
        private String imageUrl;

        /**
         * Stored exactly as sent; any date format handling happens wherever the string is read.
         */
        @SerializedName("ExpiryDate")
        @Expose
        private String expiryDate;

        /**
         * hasTaken and isExpired are boxed, so each may be null as well as true or false; unboxing
         * a null throws.
         */
        @SerializedName("HasTaken")
        @Expose
        private Boolean hasTaken;

        @SerializedName("IsExpired")
        @Expose
        private Boolean isExpired;

        /**
         * Null when the reply has no "RewardBrand" object, so getRewardBrand().getName() needs a
         * null check first.
         */
        @SerializedName("RewardBrand")
        @Expose
        private RewardBrand rewardBrand;

        /**
         * A primitive int that reads 0 when absent, while RewardBrand.id below is a boxed Integer
         * that reads null.
         */
        @SerializedName("Id")
        @Expose
        private int id;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(String expiryDate) {
            this.expiryDate = expiryDate;
        }

        public Boolean getHasTaken() {
            return hasTaken;
        }

        public void setHasTaken(Boolean hasTaken) {
            this.hasTaken = hasTaken;
        }

        public Boolean getIsExpired() {
            return isExpired;
        }

        public void setIsExpired(Boolean isExpired) {
            this.isExpired = isExpired;
        }

        public RewardBrand getRewardBrand() {
            return rewardBrand;
        }

        public void setRewardBrand(RewardBrand rewardBrand) {
            this.rewardBrand = rewardBrand;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    public static class RewardBrand {

        @SerializedName("Id")
        @Expose
        private Integer id;

        @SerializedName("Name")
        @Expose
        private String name;

        @SerializedName("ImageURL")
        @Expose
        private String imageURL;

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

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }
    }
}
