/*
 * Maps the JSON reply to a validation-code check. Beside the shared success flag and errors, it
 * carries a session token, an access token, completion and referral flags and a user code. All are
 * plain fields with no checks, so any of them may be null when the server omits its key.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CheckValidationCode {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * SessionToken and AccessToken are read from two separate keys into two separate fields. Each
     * getter returns only its own token.
     */
    @SerializedName("SessionToken")
    @Expose
    private String sessionToken;

    @SerializedName("AccessToken")
    @Expose
    private String accessToken;

    /**
     * IsCompleted and HasReferral are boxed Booleans, so an absent key gives null, not false.
     */
    @SerializedName("IsCompleted")
    @Expose
    private Boolean isCompleted;

    @SerializedName("HasReferral")
    @Expose
    private Boolean hasReferral;

    /**
     * UserCode is a String, so leading zeros or letters in the code are kept exactly as sent.
     */
    @SerializedName("UserCode")
    @Expose
    private String userCode;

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

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(Boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public Boolean getHasReferral() {
        return hasReferral;
    }

    public void setHasReferral(Boolean hasReferral) {
        this.hasReferral = hasReferral;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
