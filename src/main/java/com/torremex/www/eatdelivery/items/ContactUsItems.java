/*
 * Holds a contact details response parsed by Gson: a call number, an SMS number and an email as
 * plain strings, plus IsSucceeded and an Errors list. Each getter and setter passes its value
 * through unchanged.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContactUsItems {


    @SerializedName("ContactCallNumber")
    @Expose
    private String contactCallNumber;
    @SerializedName("ContactSmsNumber")
    @Expose
    private String contactSmsNumber;
    @SerializedName("ContactEmail")
    @Expose
    private String contactEmail;
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;
    /**
     * Errors is a list here, so this class expects a JSON array under the key. A single object
     * there makes Gson reject the response.
     */
    @SerializedName("Errors")
    @Expose
    private List<Errors> errors = null;

    public String getContactCallNumber() {
        return contactCallNumber;
    }

    public void setContactCallNumber(String contactCallNumber) {
        this.contactCallNumber = contactCallNumber;
    }

    public String getContactSmsNumber() {
        return contactSmsNumber;
    }

    public void setContactSmsNumber(String contactSmsNumber) {
        this.contactSmsNumber = contactSmsNumber;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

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

}
