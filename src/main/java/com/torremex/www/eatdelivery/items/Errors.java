/*
 * One error entry from a reply: a numeric ErrorCode and its message text. It implements
 * Serializable, so lists of it can pass through Java object serialization.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class Errors implements Serializable {

    /**
     * Primitive, so a missing ErrorCode reads as 0.
     */
    @SerializedName("ErrorCode")
    @Expose
    private int errorCode;

    @SerializedName("ErrorMessage")
    @Expose
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
