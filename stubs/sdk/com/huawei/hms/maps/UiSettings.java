/*
 * Stand-in for Huawei HMS maps (not served by the registry): a plain view standing for the map,
 * with a camera target that moves where the app sends it, and the markers and zone polygons the
 * app adds kept as data.
 */
package com.huawei.hms.maps;

public class UiSettings {
    /**
     * All settings are ignored here; HMS applies them.
     */
    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
