/*
 * Gson maps a zones reply onto this class: a success flag, an error list and a list of zones. Each
 * zone holds a city id and a list of latitude/longitude points. The getters and setters only pass
 * the fields through. Lists and the Boolean flag stay null when their keys are missing.
 */
package com.torremex.www.eatdelivery.items;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ZonesModel {

    @SerializedName("IsSucceeded")
    @Expose
    private Boolean isSucceeded;

    @SerializedName("Errors")
    @Expose
    private List<Errors> errors;

    @SerializedName("ZoneList")
    @Expose
    private List<Zone> zoneList;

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

    public List<Zone> getZoneList() {
        return zoneList;
    }

    public void setZoneList(List<Zone> zoneList) {
        this.zoneList = zoneList;
    }

    public static class Zone {

        /**
         * Zero when "CityId" is missing.
         */
        @SerializedName("CityId")
        @Expose
        private int cityId;

        /**
         * Points are kept in the order the JSON gives them; this class does not sort, validate or
         * close the list, and it is null when the key is absent.
         */
        @SerializedName("ZoneCoordinate")
        @Expose
        private List<ZoneCoordinate> zoneCoordinate;

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public List<ZoneCoordinate> getZoneCoordinate() {
            return zoneCoordinate;
        }

        public void setZoneCoordinate(List<ZoneCoordinate> zoneCoordinate) {
            this.zoneCoordinate = zoneCoordinate;
        }
    }

    /**
     * A single coordinate; both values are primitives, so a point missing its keys reads as 0.0,
     * 0.0.
     */
    public static class ZoneCoordinate {

        @SerializedName("Latitude")
        @Expose
        private double latitude;

        @SerializedName("Longitude")
        @Expose
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }
}
