/*
 * Stand-in for Huawei HMS location (not served by the registry). The fused client asks the
 * framework LocationManager for its last known fix (GPS, then network) and delivers it on the
 * given looper, so the location is whatever a run or test gives that service.
 */
package com.huawei.hms.location;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return Collections.unmodifiableList(locations);
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
