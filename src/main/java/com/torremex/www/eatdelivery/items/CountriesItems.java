/*
 * Maps the JSON reply that lists countries: the shared success flag and Errors list, plus
 * CountriesList. Each Country entry holds an id, a name and a calling code.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class CountriesItems {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    /**
     * Null if CountriesList is absent, and empty if the server sends an empty array; callers must
     * handle both.
     */
    @SerializedName("CountriesList")
    @Expose
    private List<Country> countriesList;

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

    public List<Country> getCountriesList() {
        return countriesList;
    }

    public void setCountriesList(List<Country> countriesList) {
        this.countriesList = countriesList;
    }

    public static class Country {

        /**
         * An absent Id reads as 0 since the field is primitive.
         */
        @SerializedName("Id")
        @Expose
        private int id;

        @SerializedName("Name")
        @Expose
        private String name;

        /**
         * Stored as a String rather than a number, so a leading plus sign or zero survives parsing
         * unchanged.
         */
        @SerializedName("CallingCode")
        @Expose
        private String callingCode;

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

        public String getCallingCode() {
            return callingCode;
        }

        public void setCallingCode(String callingCode) {
            this.callingCode = callingCode;
        }
    }
}
