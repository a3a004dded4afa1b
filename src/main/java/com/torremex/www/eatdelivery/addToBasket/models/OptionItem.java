/*
 * Gson model of one selectable choice inside a product option, each field bound to its server JSON
 * key by @SerializedName.
 */
package com.torremex.www.eatdelivery.addToBasket.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OptionItem {

    /**
     * id and productOptionItemId come from two separate JSON keys and are kept apart.
     */
    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("Name")
    @Expose
    private String name;

    /**
     * price is a primitive, so it reads 0 when the key is missing.
     */
    @SerializedName("Price")
    @Expose
    private double price;

    @SerializedName("ImageUrl")
    @Expose
    private String imageUrl;

    /**
     * isSelected is a boxed Boolean and is null when the key is absent; unboxing it straight into
     * a boolean would throw a NullPointerException.
     */
    @SerializedName("IsSelected")
    @Expose
    private Boolean isSelected;

    @SerializedName("ProductOptionItemId")
    @Expose
    private int productOptionItemId;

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

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getProductOptionItemId() {
        return productOptionItemId;
    }

    public void setProductOptionItemId(int productOptionItemId) {
        this.productOptionItemId = productOptionItemId;
    }
}
