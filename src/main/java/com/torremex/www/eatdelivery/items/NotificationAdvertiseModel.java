/*
 * Wraps the response Gson builds for an advertised notification target: a BrandModel, a
 * CategoryModel and a product typed as AddToBasketNetworkItems, together with IsSucceeded and
 * Errors. Each nested model is bound by its own JSON key and stays null when that key is absent.
 * Nothing here ensures any of them is set, so callers must check whichever one they read.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.addToBasket.models.AddToBasketNetworkItems;
import com.torremex.www.eatdelivery.home.models.BrandModel;

public class NotificationAdvertiseModel {


    @SerializedName("BrandModel")
    @Expose
    private BrandModel brandModel;
    @SerializedName("CategoryModel")
    @Expose
    private CategoryModel categoryModel;
    /**
     * The product reuses the add-to-basket model type, so its JSON shape must match that class.
     */
    @SerializedName("ProductItemModel")
    @Expose
    private AddToBasketNetworkItems productItemModel;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    @SerializedName("Errors")
    @Expose
    private Errors errors;

    public BrandModel getBrandModel() {
        return brandModel;
    }

    public void setBrandModel(BrandModel brandModel) {
        this.brandModel = brandModel;
    }

    public CategoryModel getCategoryModel() {
        return categoryModel;
    }

    public void setCategoryModel(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    public AddToBasketNetworkItems getProductItemModel() {
        return productItemModel;
    }

    public void setProductItemModel(AddToBasketNetworkItems productItemModel) {
        this.productItemModel = productItemModel;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public Errors getErrors() {
        return errors;
    }

    public void setErrors(Errors errors) {
        this.errors = errors;
    }

}
