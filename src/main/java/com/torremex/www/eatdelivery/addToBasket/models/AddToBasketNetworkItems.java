/*
 * A Gson model of one product's details as used by the add-to-basket screens. It holds identity
 * and brand, ordering and opening information, busy and stop reasons, scheduling and discount
 * flags, nested lists of images, related products, prices and options, and the response's success
 * flag and errors. Each field is bound to a JSON key by @SerializedName and marked @Expose, so
 * Gson can fill it even when configured to skip unannotated fields. Apart from getCanRecieveOrder,
 * which turns a missing value into false, the accessors only read or write their field. Boxed
 * fields stay null when their key is absent, while primitive fields fall back to false or 0.
 */
package com.torremex.www.eatdelivery.addToBasket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.items.Errors;

import java.util.List;

public class AddToBasketNetworkItems {

    /**
     * Boxed so that a missing "Id" key shows up as null and not as 0.
     */
    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("CategoryId")
    @Expose
    private Integer categoryId;
    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("Label")
    @Expose
    private String label;
    /**
     * Copied onto a related product when it is opened, so that product is shown with the parent's
     * description.
     */
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("HasOptions")
    @Expose
    private Boolean hasOptions;
    /**
     * Boxed Double; null when the response has no limit value.
     */
    @SerializedName("OrderTotalPriceLimitation")
    @Expose
    private Double orderTotalPriceLimitation;
    @SerializedName("IncludedInTotalPriceLimitation")
    @Expose
    private Boolean includedInTotalPriceLimitation;
    /**
     * Hours and times are kept as raw strings and are not parsed or checked anywhere in this
     * class.
     */
    @SerializedName("OrderingHours")
    @Expose
    private String orderingHours;
    @SerializedName("OrderFromTime")
    @Expose
    private String orderFromTime;
    @SerializedName("OrderToTime")
    @Expose
    private String orderToTime;
    @SerializedName("CanRecieveOrder")
    @Expose
    private Boolean canRecieveOrder;
    @SerializedName("ReasonForStoppingOrder")
    @Expose
    private String reasonForStoppingOrder;
    /**
     * Primitive, so an absent key reads as false, with no way to tell absent from an explicit
     * false.
     */
    @SerializedName("CanOrderFromMerchant")
    @Expose
    private boolean canOrderFromMerchant;
    @SerializedName("BusyReason")
    @Expose
    private String busyReason;
    @SerializedName("IsBusy")
    @Expose
    private Boolean isBusy;
    @SerializedName("OpeningHours")
    @Expose
    private String openingHours;
    /**
     * The brand id and name are sent as the "selectedBrandId" and "selectedBrandName" extras when
     * a related product is opened.
     */
    @SerializedName("BrandId")
    @Expose
    private Integer brandId;
    @SerializedName("BrandName")
    @Expose
    private String brandName;
    @SerializedName("IsOpen")
    @Expose
    private Boolean isOpen;
    @SerializedName("PricingTypes")
    @Expose
    private Integer pricingTypes;
    /**
     * Copied as is, null included, onto related products opened from this product.
     */
    @SerializedName("IsMostPopular")
    @Expose
    private Boolean isMostPopular;
    @SerializedName("Url")
    @Expose
    private String url;
    @SerializedName("ProductUrl")
    @Expose
    private String productUrl;
    @SerializedName("HasOnlineOrdering")
    @Expose
    private Boolean hasOnlineOrdering;
    /**
     * The list fields start as null and stay null when their key is missing; readers must check
     * for null before iterating.
     */
    @SerializedName("ProductItemImageModel")
    @Expose
    private List<ProductItemImageModel> productItemImageModel = null;
    /**
     * This list backs RelatedProductsAdapter, which treats null as an empty list.
     */
    @SerializedName("RelatedProductModel")
    @Expose
    private List<RelatedProductModel> relatedProductModel = null;
    @SerializedName("ProductItemPriceModel")
    @Expose
    private List<ProductItemPriceModel> productItemPriceModel = null;
    @SerializedName("ProductItemOptions")
    @Expose
    private List<ProductItemOption> productItemOptions = null;
    @SerializedName("OutOfStock")
    @Expose
    private Boolean outOfStock;
    /**
     * IsSucceeded and Errors carry the response status next to the product data in the same
     * object.
     */
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;


    /**
     * Boxed, so null means the response gave no minimum quantity or step.
     */
    @SerializedName("MinQuantity")
    @Expose
    private Integer minQuantity;
    @SerializedName("QuantityStep")
    @Expose
    private Integer quantityStep;

    public void setMinQuantity(Integer minQuantity) {
        this.minQuantity = minQuantity;
    }

    public void setQuantityStep(Integer quantityStep) {
        this.quantityStep = quantityStep;
    }

    public Integer getQuantityStep() {
        return quantityStep;
    }

    public Integer getMinQuantity() {
        return minQuantity;
    }

    //To support scheduling order
    @SerializedName("SupportScheduleOrder")
    @Expose
    private boolean supportScheduleOrder;
    /**
     * Primitive int; an absent key leaves 0.
     */
    @SerializedName("PreOrderPeriod")
    @Expose
    private int preOrderPeriod;
    /**
     * This key starts with a lowercase letter, unlike the others. Gson matches key names by exact
     * case, so the JSON must spell it the same way.
     */
    @SerializedName("preOrderPeriodText")
    @Expose
    private String preOrderPeriodText;

    public boolean isSupportScheduleOrder() {
        return supportScheduleOrder;
    }

    public void setSupportScheduleOrder(boolean supportScheduleOrder) {
        this.supportScheduleOrder = supportScheduleOrder;
    }

    public int getPreOrderPeriod() {
        return preOrderPeriod;
    }

    public void setPreOrderPeriodText(String preOrderPeriodText) {
        this.preOrderPeriodText = preOrderPeriodText;
    }

    public String getPreOrderPeriodText() {
        return preOrderPeriodText;
    }

    public void setPreOrderPeriod(int preOrderPeriod) {
        this.preOrderPeriod = preOrderPeriod;
    }

    /**
     * Primitive, so a response without this key reads as false.
     */
    @SerializedName("ExcludedFromDiscount")
    @Expose
    private boolean excludedFromDiscount;

    public boolean isExcludedFromDiscount() {
        return excludedFromDiscount;
    }

    public void setExcludedFromDiscount(boolean excludedFromDiscount) {
        this.excludedFromDiscount = excludedFromDiscount;
    }

    public String getBusyReason() {
        return busyReason;
    }

    public void setBusyReason(String busyReason) {
        this.busyReason = busyReason;
    }

    /**
     * Returns the primitive flag, so callers never receive null here.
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

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getHasOptions() {
        return hasOptions;
    }

    public void setHasOptions(Boolean hasOptions) {
        this.hasOptions = hasOptions;
    }

    public Double getOrderTotalPriceLimitation() {
        return orderTotalPriceLimitation;
    }

    public void setOrderTotalPriceLimitation(Double orderTotalPriceLimitation) {
        this.orderTotalPriceLimitation = orderTotalPriceLimitation;
    }

    public Boolean getIncludedInTotalPriceLimitation() {
        return includedInTotalPriceLimitation;
    }

    public void setIncludedInTotalPriceLimitation(Boolean includedInTotalPriceLimitation) {
        this.includedInTotalPriceLimitation = includedInTotalPriceLimitation;
    }

    public String getOrderingHours() {
        return orderingHours;
    }

    public void setOrderingHours(String orderingHours) {
        this.orderingHours = orderingHours;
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

    /**
     * The return type is boxed but never null: a missing key gives false and an explicit true
     * gives true.
     */
    public Boolean getCanRecieveOrder() {
        return canRecieveOrder == null ? false :canRecieveOrder ;
    }

    public void setCanRecieveOrder(Boolean canRecieveOrder) {
        this.canRecieveOrder = canRecieveOrder;
    }

    /**
     * Unlike getCanRecieveOrder, this passes a null through, so callers that unbox it must check
     * for null first.
     */
    public Boolean getIsBusy() {
        return isBusy;
    }

    public void setIsBusy(Boolean isBusy) {
        this.isBusy = isBusy;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    public Integer getPricingTypes() {
        return pricingTypes;
    }

    public void setPricingTypes(Integer pricingTypes) {
        this.pricingTypes = pricingTypes;
    }

    public Boolean getIsMostPopular() {
        return isMostPopular;
    }

    public void setIsMostPopular(Boolean isMostPopular) {
        this.isMostPopular = isMostPopular;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public Boolean getHasOnlineOrdering() {
        return hasOnlineOrdering;
    }

    public void setHasOnlineOrdering(Boolean hasOnlineOrdering) {
        this.hasOnlineOrdering = hasOnlineOrdering;
    }

    public List<ProductItemImageModel> getProductItemImageModel() {
        return productItemImageModel;
    }

    public void setProductItemImageModel(List<ProductItemImageModel> productItemImageModel) {
        this.productItemImageModel = productItemImageModel;
    }

    /**
     * Returns the field itself, not a copy; RelatedProductsAdapter keeps this same list reference.
     */
    public List<RelatedProductModel> getRelatedProductModel() {
        return relatedProductModel;
    }

    /**
     * Replacing the list here does not reach an adapter already built from the old list; that
     * adapter needs its restart method.
     */
    public void setRelatedProductModel(List<RelatedProductModel> relatedProductModel) {
        this.relatedProductModel = relatedProductModel;
    }

    public List<ProductItemPriceModel> getProductItemPriceModel() {
        return productItemPriceModel;
    }

    public void setProductItemPriceModel(List<ProductItemPriceModel> productItemPriceModel) {
        this.productItemPriceModel = productItemPriceModel;
    }

    public List<ProductItemOption> getProductItemOptions() {
        return productItemOptions;
    }

    public void setProductItemOptions(List<ProductItemOption> productItemOptions) {
        this.productItemOptions = productItemOptions;
    }

    public Boolean getOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(Boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    /**
     * Returns null when the response had no "IsSucceeded" key.
     */
    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    /**
     * Null when the response had no "Errors" key, not an empty list.
     */
    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }

}
