/*
 * Gson envelope for the filter choices: a success flag, errors and a list of FilterSearch entries.
 * Each entry carries a name, an id, a brand count and a selected flag.
 */
package com.torremex.www.eatdelivery.home.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torremex.www.eatdelivery.items.Errors;
import java.io.Serializable;
import java.util.List;

/**
 * Serializable lets the whole response be passed as an Intent or Bundle extra, and its nested
 * entries are Serializable too.
 */
public class FilterModel implements Serializable {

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

    /**
     * As a non-static inner class, each FilterSearch holds a reference to its enclosing
     * FilterModel, and that reference is serialized along with it.
     */
    public class FilterSearch implements Serializable {

        @SerializedName("IsSelected")
        @Expose
        private Boolean isSelected;

        /**
         * numberOfBrands is a primitive and reads 0 when missing, while id is a boxed Integer and
         * reads null.
         */
        @SerializedName("NumberOfBrands")
        @Expose
        private int numberOfBrands;

        @SerializedName("Id")
        @Expose
        private Integer id;

        @SerializedName("Name")
        @Expose
        private String name;

        public Boolean getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(Boolean isSelected) {
            this.isSelected = isSelected;
        }

        public int getNumberOfBrands() {
            return numberOfBrands;
        }

        public void setNumberOfBrands(int numberOfBrands) {
            this.numberOfBrands = numberOfBrands;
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
