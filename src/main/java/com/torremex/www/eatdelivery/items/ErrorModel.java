/*
 * Maps a JSON body that holds only an Errors array, without the IsSucceeded flag the other replies
 * here carry.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ErrorModel {

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    public List<Errors> getErrors() {
        return errors;
    }

    public void setErrors(List<Errors> errors) {
        this.errors = errors;
    }
}
