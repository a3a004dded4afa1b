/*
 * Gson model for one product in an offers response, which also serves as one row of the flat
 * offers list. It reports itself as a non-header row, returns itself as its product item and
 * returns no brand. The annotated fields map JSON keys. selectedBrandId, selectedBrandName and
 * OrderDiscount carry no annotations; OffersHome sets them from the brand that contains the
 * product.
 */
package com.torremex.www.eatdelivery.home.offers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.addToBasket.models.ProductItemPriceModel;
import com.torremex.www.eatdelivery.restful.apis.OffersListItem;

import java.util.List;

public class ProductItem implements OffersListItem {

    @SerializedName("Id")
    @Expose
    private Integer id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("NameAr")
    @Expose
    private String nameAr;
    @SerializedName("Url")
    @Expose
    private String url;
    @SerializedName("HasOnlineOrdering")
    @Expose
    private Boolean hasOnlineOrdering;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("CategoryId")
    @Expose
    private Integer categoryId;
    @SerializedName("ProductItemPrices")
    @Expose
    private List<ProductItemPriceModel> productItemPrices = null;
    /**
     * Stays 0 until OffersHome copies in the owning brand's id.
     */
    private int selectedBrandId;
    private String selectedBrandName;
    @SerializedName("IsMostPopular")
    @Expose
    private Boolean isMostPopular;
    @SerializedName("Label")
    @Expose
    private String label;
    @SerializedName("OutOfStock")
    @Expose
    private Boolean outOfStock;
    /**
     * A boxed Double, so it is null when the key is absent and must be checked before unboxing.
     */
    @SerializedName("Discount")
    @Expose
    private Double discount;
    /**
     * Copied from the brand's order discount after parsing; it may be null if the brand has none.
     */
    private Double OrderDiscount;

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

    public String getNameAr() {
        return nameAr;
    }

    public void setNameAr(String nameAr) {
        this.nameAr = nameAr;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getHasOnlineOrdering() {
        return hasOnlineOrdering;
    }

    public void setHasOnlineOrdering(Boolean hasOnlineOrdering) {
        this.hasOnlineOrdering = hasOnlineOrdering;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public List<ProductItemPriceModel> getProductItemPrices() {
        return productItemPrices;
    }

    public void setProductItemPrices(List<ProductItemPriceModel> productItemPrices) {
        this.productItemPrices = productItemPrices;
    }

    public Boolean getIsMostPopular() {
        return isMostPopular;
    }

    public void setIsMostPopular(Boolean isMostPopular) {
        this.isMostPopular = isMostPopular;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Boolean getOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(Boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getOrderDiscount() {
        return OrderDiscount;
    }

    public void setOrderDiscount(Double orderDiscount) {
        OrderDiscount = orderDiscount;
    }

    /**
     * Marks a product row, as opposed to the brand entry placed before it in the list.
     */
    @Override
    public boolean isHeader() {
        return false;
    }

    /**
     * Always null for a product. The brand this row belongs to is known only through the stamped
     * selectedBrandId and selectedBrandName.
     */
    @Override
    public Brand getBrand() {
        return null;
    }

    /**
     * Returns this same object, so a caller holding an OffersListItem can reach the product fields
     * without a cast.
     */
    @Override
    public ProductItem getProductItem() {
        return this;
    }

    public int getSelectedBrandId() {
        return selectedBrandId;
    }

    public void setSelectedBrandId(int selectedBrandId) {
        this.selectedBrandId = selectedBrandId;
    }

    public String getSelectedBrandName() {
        return selectedBrandName;
    }

    /**
     * OffersHome passes the brand name joined with an empty string, so a missing name arrives here
     * as the text "null".
     */
    public void setSelectedBrandName(String selectedBrandName) {
        this.selectedBrandName = selectedBrandName;
    }
}
