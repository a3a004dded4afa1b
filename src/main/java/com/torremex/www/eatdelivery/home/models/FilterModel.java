package com.torremex.www.eatdelivery.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.items.Errors;
import java.util.List;

public class FilterModel {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    @SerializedName("FilterSearch")
    @Expose
    private List<FilterSearch> filterSearch;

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

    public List<FilterSearch> getFilterSearch() {
        return filterSearch;
    }

    public void setFilterSearch(List<FilterSearch> filterSearch) {
        this.filterSearch = filterSearch;
    }

    public static class FilterSearch {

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
