/*
 * Gson model of the advert response: a success flag, an error list and a Data block that holds the
 * images. Each image has a URL, an assign type and optional product and brand ids. Every field is
 * a reference type, so keys missing from the JSON stay null, which is why AdvertizeActivity checks
 * each level before using it.
 */
package com.torremex.www.eatdelivery.ui.advertize;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.items.Errors;
import java.util.List;

public class AdvertizingModel {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    @SerializedName("Data")
    @Expose
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The images list may be null or empty.
     */
    public static class Data {

        @SerializedName("Images")
        @Expose
        private List<Image> images;

        public List<Image> getImages() {
            return images;
        }

        public void setImages(List<Image> images) {
            this.images = images;
        }
    }

    /**
     * AdvertizeActivity uses assignTypeId to decide which id to read: 2 reads productItemId and 3
     * reads brandId.
     */
    public static class Image {

        @SerializedName("ImageUrl")
        @Expose
        private String imageUrl;

        @SerializedName("AssignTypeId")
        @Expose
        private Integer assignTypeId;

        @SerializedName("ProductItemId")
        @Expose
        private Integer productItemId;

        @SerializedName("BrandId")
        @Expose
        private Integer brandId;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Integer getAssignTypeId() {
            return assignTypeId;
        }

        public void setAssignTypeId(Integer assignTypeId) {
            this.assignTypeId = assignTypeId;
        }

        public Integer getProductItemId() {
            return productItemId;
        }

        public void setProductItemId(Integer productItemId) {
            this.productItemId = productItemId;
        }

        public Integer getBrandId() {
            return brandId;
        }

        public void setBrandId(Integer brandId) {
            this.brandId = brandId;
        }
    }
}
