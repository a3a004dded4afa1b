/*
 * Holds the JSON reply for a list of areas. Gson fills the success flag and error list shared with
 * the other replies here, plus the AreasList array of nested Area id/name pairs.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AreaItems {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * The JSON key is AreasList, not Areas. Changing the key means changing this annotation, not
     * the field name.
     */
    @SerializedName("AreasList")
    @Expose
    private List<Area> areasList;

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
     * Returns Gson's list directly, not a copy. It is null when the key is missing, so check for
     * null before iterating.
     */
    public List<Area> getAreasList() {
        return areasList;
    }

    public void setAreasList(List<Area> areasList) {
        this.areasList = areasList;
    }

    public static class Area {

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
