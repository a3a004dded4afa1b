/*
 * Holds the JSON reply that lists branches: the success flag, the Errors list and the BranchModel
 * array. Each element is reduced to an integer id and a name.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class BranchesListItems {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * Despite its singular key BranchModel, this maps a JSON array. A single JSON object under
     * that key fails to parse into a List.
     */
    @SerializedName("BranchModel")
    @Expose
    private List<BranchModel> branchModel;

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

    public List<BranchModel> getBranchModel() {
        return branchModel;
    }

    public void setBranchModel(List<BranchModel> branchModel) {
        this.branchModel = branchModel;
    }

    public static class BranchModel {

        /**
         * An absent Id deserializes as 0 because the field is a primitive int.
         */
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
