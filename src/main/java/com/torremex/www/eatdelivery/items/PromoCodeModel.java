/*
 * Maps the JSON reply to a promotion code check. It holds the shared success flag and Errors list,
 * a separate ErrorMessage string and three integer codes for the promotion's type, action type and
 * status. It also holds three money figures and an optional product id and name. Every numeric
 * field is boxed, so any of them may be null when the server leaves its key out. This class does
 * not define what each integer code means.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class PromoCodeModel {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * A top-level ErrorMessage kept next to the Errors list. The two are filled from different
     * keys, and this class does not merge them.
     */
    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;

    /**
     * PromotionType, PromotionActionType and PromotionCodeStatus arrive as bare numbers. Compare
     * them with equals, or unbox after a null check, since == on Integer objects compares identity
     * outside the cached range -128 to 127.
     */
    @SerializedName("PromotionType")
    @Expose
    private Integer promotionType;

    @SerializedName("PromotionActionType")
    @Expose
    private Integer promotionActionType;

    @SerializedName("PromotionCodeStatus")
    @Expose
    private Integer promotionCodeStatus;

    /**
     * Value, MaximumAmount and MinimumOrderAmount are stored as sent; this class applies no cap or
     * minimum itself.
     */
    @SerializedName("Value")
    @Expose
    private Double value;

    @SerializedName("MaximumAmount")
    @Expose
    private Double maximumAmount;

    @SerializedName("MinimumOrderAmount")
    @Expose
    private Double minimumOrderAmount;

    /**
     * ProductId and ProductName come from separate keys, and each may be null.
     */
    @SerializedName("ProductId")
    @Expose
    private Integer productId;

    @SerializedName("ProductName")
    @Expose
    private String productName;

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

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Integer getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(Integer promotionType) {
        this.promotionType = promotionType;
    }

    public Integer getPromotionActionType() {
        return promotionActionType;
    }

    public void setPromotionActionType(Integer promotionActionType) {
        this.promotionActionType = promotionActionType;
    }

    public Integer getPromotionCodeStatus() {
        return promotionCodeStatus;
    }

    public void setPromotionCodeStatus(Integer promotionCodeStatus) {
        this.promotionCodeStatus = promotionCodeStatus;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Double getMaximumAmount() {
        return maximumAmount;
    }

    public void setMaximumAmount(Double maximumAmount) {
        this.maximumAmount = maximumAmount;
    }

    public Double getMinimumOrderAmount() {
        return minimumOrderAmount;
    }

    public void setMinimumOrderAmount(Double minimumOrderAmount) {
        this.minimumOrderAmount = minimumOrderAmount;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
