/*
 * Maps a JSON reply listing products: the shared success flag and Errors list, a
 * TotalNumberofResult count and the ProductItems array. Each product carries a URL, a list of
 * ProductItemPriceModel price entries, a description and a category id. It also holds availability
 * and popularity flags, a minimum quantity, a quantity step, an id and a name. The count is read
 * separately from the list, and nothing here ties it to the list's size.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.addToBasket.models.ProductItemPriceModel;
import java.util.List;

public class ProductsItems {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * Primitive int, so an absent TotalNumberofResult reads as 0 even if ProductItems holds
     * entries. The key spells Numberof with a lower-case "of", and the annotation must match that
     * exactly.
     */
    @SerializedName("TotalNumberofResult")
    @Expose
    private int totalNumberofResult;

    @SerializedName("ProductItems")
    @Expose
    private List<ProductItems> productItems;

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

    public int getTotalNumberofResult() {
        return totalNumberofResult;
    }

    public void setTotalNumberofResult(int totalNumberofResult) {
        this.totalNumberofResult = totalNumberofResult;
    }

    public List<ProductItems> getProductItems() {
        return productItems;
    }

    public void setProductItems(List<ProductItems> productItems) {
        this.productItems = productItems;
    }

    /**
     * Declared as an inner class, not static. Code that builds one directly therefore needs an
     * enclosing instance, as in outer.new ProductItems().
     */
    public class ProductItems {

        @SerializedName("Url")
        @Expose
        private String url;

        /**
         * Prices are a list of ProductItemPriceModel rather than a single number, so a product can
         * carry several price entries. The list is null when the key is absent.
         */
        @SerializedName("ProductItemPrices")
        @Expose
        private List<ProductItemPriceModel> productItemPrices;

        @SerializedName("Description")
        @Expose
        private String description;

        /**
         * Unlike the int ids in most classes here, these numeric fields are boxed Integers.
         * Missing CategoryId, MinQuantity, QuantityStep or Id keys give null, and unboxing them
         * throws NullPointerException.
         */
        @SerializedName("CategoryId")
        @Expose
        private Integer categoryId;

        @SerializedName("HasOnlineOrdering")
        @Expose
        private Boolean hasOnlineOrdering;

        @SerializedName("IsMostPopular")
        @Expose
        private Boolean isMostPopular;

        /**
         * OutOfStock, HasOnlineOrdering and IsMostPopular are boxed, so each may be null.
         * Boolean.TRUE.equals treats that null as false.
         */
        @SerializedName("OutOfStock")
        @Expose
        private Boolean outOfStock;

        /**
         * MinQuantity and QuantityStep are stored as sent, with no range check in this class.
         */
        @SerializedName("MinQuantity")
        @Expose
        private Integer minQuantity;

        @SerializedName("QuantityStep")
        @Expose
        private Integer quantityStep;

        @SerializedName("Id")
        @Expose
        private Integer id;

        @SerializedName("Name")
        @Expose
        private String name;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<ProductItemPriceModel> getProductItemPrices() {
            return productItemPrices;
        }

        public void setProductItemPrices(List<ProductItemPriceModel> productItemPrices) {
            this.productItemPrices = productItemPrices;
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

        public Boolean getHasOnlineOrdering() {
            return hasOnlineOrdering;
        }

        public void setHasOnlineOrdering(Boolean hasOnlineOrdering) {
            this.hasOnlineOrdering = hasOnlineOrdering;
        }

        public Boolean getIsMostPopular() {
            return isMostPopular;
        }

        public void setIsMostPopular(Boolean isMostPopular) {
            this.isMostPopular = isMostPopular;
        }

        public Boolean getOutOfStock() {
            return outOfStock;
        }

        public void setOutOfStock(Boolean outOfStock) {
            this.outOfStock = outOfStock;
        }

        public Integer getMinQuantity() {
            return minQuantity;
        }

        public void setMinQuantity(Integer minQuantity) {
            this.minQuantity = minQuantity;
        }

        public Integer getQuantityStep() {
            return quantityStep;
        }

        public void setQuantityStep(Integer quantityStep) {
            this.quantityStep = quantityStep;
        }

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
    }
}
