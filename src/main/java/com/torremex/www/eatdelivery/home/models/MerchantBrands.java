package com.torremex.www.eatdelivery.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class MerchantBrands {

    @SerializedName("TotalNumberofResult")
    @Expose
    private int totalNumberofResult;

    @SerializedName("BrandModel")
    @Expose
    private List<BrandModel> brandModel;

    public int getTotalNumberofResult() {
        return totalNumberofResult;
    }

    public void setTotalNumberofResult(int totalNumberofResult) {
        this.totalNumberofResult = totalNumberofResult;
    }

    public List<BrandModel> getBrandModel() {
        return brandModel;
    }

    public void setBrandModel(List<BrandModel> brandModel) {
        this.brandModel = brandModel;
    }
}
