/*
 * Maps a slider response from JSON with Gson: a list of slides, a success flag and an errors list.
 * Each Datum describes one slide: its image URL, an optional product link through ProductItemId,
 * HasProduct and OutOfStock, and brand fields that include a nested BrandModel read from
 * BrandDetails. All members are plain accessors with no logic of their own.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.home.models.BrandModel;

import java.util.List;

public class SliderModel {

    /**
     * Starts as null and stays null when the response has no Data list, so callers must check
     * before iterating.
     */
    @SerializedName("Data")
    @Expose
    private List<Datum> data = null;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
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

    /**
     * Every field is boxed, so any slide attribute the response leaves out reads as null rather
     * than a default value.
     */
    public class Datum {

        @SerializedName("ProductName")
        @Expose
        private String productName;
        @SerializedName("ProductItemId")
        @Expose
        private Integer productItemId;
        @SerializedName("HasProduct")
        @Expose
        private Boolean hasProduct;
        @SerializedName("ImageUrl")
        @Expose
        private String imageUrl;
        @SerializedName("OutOfStock")
        @Expose
        private Boolean outOfStock;

        @SerializedName("Id")
        @Expose
        private Integer id;

        @SerializedName("BrandId")
        @Expose
        private Integer brandId;
        @SerializedName("AssignTypeId")
        @Expose
        private Integer assignTypeId;

        @SerializedName("BrandName")
        @Expose
        private String brandName;

        /**
         * The field name differs from its JSON key BrandDetails, and the accessors below use the
         * key's name, getBrandDetails and setBrandDetails.
         */
        @SerializedName("BrandDetails")
        @Expose
        private BrandModel brandModel;

        public Integer getId() {
            return id;
        }
        public void setId(Integer id) {
            this.id = id;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public Integer getProductItemId() {
            return productItemId;
        }

        public void setProductItemId(Integer productItemId) {
            this.productItemId = productItemId;
        }

        public Boolean getHasProduct() {
            return hasProduct;
        }

        public void setHasProduct(Boolean hasProduct) {
            this.hasProduct = hasProduct;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Boolean getOutOfStock() {
            return outOfStock;
        }

        public void setOutOfStock(Boolean outOfStock) {
            this.outOfStock = outOfStock;
        }

        public Integer getBrandId() {
            return brandId;
        }

        public void setBrandId(Integer brandId) {
            this.brandId = brandId;
        }

        public Integer getAssignTypeId() {
            return assignTypeId;
        }

        public void setAssignTypeId(Integer assignTypeId) {
            this.assignTypeId = assignTypeId;
        }


        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        /**
         * Returns the nested brand object read from BrandDetails, or null if the slide has none.
         */
        public BrandModel getBrandDetails() {
            return brandModel;
        }

        public void setBrandDetails(BrandModel brandModel) {
            this.brandModel = brandModel;
        }
    }
}
