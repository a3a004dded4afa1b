package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ProductsItems {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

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

    public static class ProductItems {

        @SerializedName("Id")
        @Expose
        private int id;

        @SerializedName("Name")
        @Expose
        private String name;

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
    }
}
