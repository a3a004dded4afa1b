/*
 * Gson model of a related product: its id, name, image, the available sizes with prices, and the
 * quantity rules.
 */
package com.torremex.www.eatdelivery.addToBasket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class RelatedProductModel {

    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("Name")
    @Expose
    private String name;

    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;

    @SerializedName("ProductItemPrices")
    @Expose
    private List<ProductItemPriceModel> productItemPrices;

    /**
     * minQuantity and quantityStep have getters but no setters, so only Gson fills them, and each
     * is null when its key is missing.
     */
    @SerializedName("MinQuantity")
    @Expose
    private Integer minQuantity;

    @SerializedName("QuantityStep")
    @Expose
    private Integer quantityStep;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<ProductItemPriceModel> getProductItemPrices() {
        return productItemPrices;
    }

    public void setProductItemPrices(List<ProductItemPriceModel> productItemPrices) {
        this.productItemPrices = productItemPrices;
    }

    public Integer getMinQuantity() {
        return minQuantity;
    }

    public Integer getQuantityStep() {
        return quantityStep;
    }
}
