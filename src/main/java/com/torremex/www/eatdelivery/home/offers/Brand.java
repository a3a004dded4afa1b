/*
 * Gson model of a brand in the offers response, carrying its name, order discount and product
 * items. As an OffersListItem, a brand shares one flat list with its products, where it acts as
 * the header row.
 */
package com.torremex.www.eatdelivery.home.offers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.restful.apis.OffersListItem;
import java.util.List;

public class Brand implements OffersListItem {

    @SerializedName("Id")
    @Expose
    private int id;

    @SerializedName("Name")
    @Expose
    private String name;

    /**
     * orderDiscount is a boxed Double and is null when the server sends no discount.
     */
    @SerializedName("OrderDiscount")
    @Expose
    private Double orderDiscount;

    @SerializedName("ProductItems")
    @Expose
    private List<ProductItem> productItems;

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

    public Double getOrderDiscount() {
        return orderDiscount;
    }

    public void setOrderDiscount(Double orderDiscount) {
        this.orderDiscount = orderDiscount;
    }

    public List<ProductItem> getProductItems() {
        return productItems;
    }

    public void setProductItems(List<ProductItem> productItems) {
        this.productItems = productItems;
    }

    /**
     * A brand is the header row of its products in the offers list.
     */
    @Override
    public boolean isHeader() {
        return true;
    }

    @Override
    public Brand getBrand() {
        // A header row is itself the brand, so it returns this.
        return this;
    }

    @Override
    public ProductItem getProductItem() {
        // Header rows carry no product, so callers must check isHeader before they use this value.
        return null;
    }
}
