/*
 * Stand-in for Huawei HMS maps (not served by the registry): a plain view standing for the map,
 * with a camera target that moves where the app sends it, and the markers and zone polygons the
 * app adds kept as data.
 */
package com.huawei.hms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
