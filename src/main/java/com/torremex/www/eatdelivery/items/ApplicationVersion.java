/*
 * Holds what Gson reads from a JSON response about the application's version and whether orders
 * can be received. Each JSON key is bound to a private field through @SerializedName and passed
 * through a plain getter and setter. No method reads or checks another field, so rules such as
 * when ForceUpdate applies are left to callers.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplicationVersion {


    /**
     * This is a boxed Boolean, so it stays null when the JSON lacks the key. Unboxing it straight
     * into a boolean condition would then throw a NullPointerException.
     */
    @SerializedName("CanRecieveOrder")
    @Expose
    private Boolean canRecieveOrder;

    public Boolean getCanRecieveOrder() {
        return canRecieveOrder;
    }

    public void setCanRecieveOrder(Boolean canRecieveOrder) {
        this.canRecieveOrder = canRecieveOrder;
    }

    @SerializedName("ReasonForStoppingOrder")
    @Expose
    private String reasonForStoppingOrder;

    public String getReasonForStoppingOrder() {
        return reasonForStoppingOrder;
    }

    public void setReasonForStoppingOrder(String reasonForStoppingOrder) {
        this.reasonForStoppingOrder = reasonForStoppingOrder;
    }

    @SerializedName("VersionNumber")
    @Expose
    private String versionNumber;
    @SerializedName("DownLoadUrl")
    @Expose
    private String downLoadUrl;
    @SerializedName("ForceUpdate")
    @Expose
    private Boolean forceUpdate;
    /**
     * Kept as the raw JSON string; nothing in this class parses it into a date.
     */
    @SerializedName("LastDateToUpdate")
    @Expose
    private String lastDateToUpdate;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    /**
     * Mapped as a single object. If the JSON sends an array under Errors, Gson fails the whole
     * parse instead of leaving this null.
     */
    @SerializedName("Errors")
    @Expose
    private Errors errors;

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getDownLoadUrl() {
        return downLoadUrl;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downLoadUrl = downLoadUrl;
    }

    public Boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getLastDateToUpdate() {
        return lastDateToUpdate;
    }

    public void setLastDateToUpdate(String lastDateToUpdate) {
        this.lastDateToUpdate = lastDateToUpdate;
    }

    public Boolean getIsSucceeded() {
        return isSucceeded;
    }

    public void setIsSucceeded(Boolean isSucceeded) {
        this.isSucceeded = isSucceeded;
    }

    public Errors getErrors() {
        return errors;
    }

    public void setErrors(Errors errors) {
        this.errors = errors;
    }

}
