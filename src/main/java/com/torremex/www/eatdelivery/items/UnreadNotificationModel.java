/*
 * Maps a Gson-read response whose Data is a single Integer rather than a list. Next to it sit a
 * reward list, a reward-dialog flag, a home title, an errors list and an OrderPossibilityResult
 * object. Every method only reads or writes one field.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.rewards.UserReward;

import java.util.List;

public class UnreadNotificationModel {

    /**
     * The JSON key is the singular UserReward, even though the field holds a list.
     */
    @SerializedName("UserReward")
    @Expose
    private List<UserReward> userRewards = null;

    /**
     * Unlike SliderModel, Data here is one boxed Integer and is null when it is absent.
     */
    @SerializedName("Data")
    @Expose
    private Integer data;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    /**
     * Boxed, so a response without this key gives null and not false.
     */
    @SerializedName("HasDialogReward")
    @Expose
    private Boolean hasDialogReward;
    @Expose
    @SerializedName("HomeTitle")
    private String homeTitle;
    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;

    @SerializedName("OrderPossibilityResult")
    @Expose
    private OrderPossibilityResult orderPossibilityResult;

    public List<UserReward> getUserRewards() {
        return userRewards;
    }

    public void setUserRewards(List<UserReward> userRewards) {
        this.userRewards = userRewards;
    }

    public Boolean getHasDialogReward() {
        return hasDialogReward;
    }

    public void setHasDialogReward(Boolean hasDialogReward) {
        this.hasDialogReward = hasDialogReward;
    }

    public String getHomeTitle() {
        return homeTitle;
    }

    public void setHomeTitle(String homeTitle) {
        this.homeTitle = homeTitle;
    }

    public OrderPossibilityResult getOrderPossibilityResult() {
        return orderPossibilityResult;
    }

    public void setOrderPossibilityResult(OrderPossibilityResult orderPossibilityResult) {
        this.orderPossibilityResult = orderPossibilityResult;
    }

    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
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



}
