/*
 * Holds one JSON reply that lists addresses. Gson fills the success flag, the error list and a
 * list of nested Address entries by matching each @SerializedName key. Each Address carries an
 * integer id, a name, the address text and a latitude/longitude pair.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class AddressItems {

    /**
     * Boxed, so an absent IsSucceeded key leaves null rather than false. Unboxing it directly in a
     * condition then throws NullPointerException.
     */
    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    @SerializedName("Addresses")
    @Expose
    private List<Address> addresses;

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
     * Returns the list Gson built, not a copy. It is null when the Addresses key was absent.
     */
    public List<Address> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public static class Address {

        /**
         * Primitive int, so an absent Id key reads as 0 and cannot be told apart from an id of 0.
         */
        @SerializedName("Id")
        @Expose
        private int id;

        @SerializedName("Name")
        @Expose
        private String name;

        @SerializedName("Address")
        @Expose
        private String address;

        /**
         * Latitude and Longitude are boxed Doubles and can each be null on its own, so check both
         * before building a coordinate.
         */
        @SerializedName("Latitude")
        @Expose
        private Double latitude;

        @SerializedName("Longitude")
        @Expose
        private Double longitude;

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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
        }
    }
}
