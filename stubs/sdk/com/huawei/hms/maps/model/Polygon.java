/*
 * Stand-in for Huawei HMS maps (not served by the registry): a plain view standing for the map,
 * with a camera target that moves where the app sends it, and the markers and zone polygons the
 * app adds kept as data.
 */
package com.huawei.hms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {
    private final List<LatLng> points;

    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<>(options.points);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
