/*
 * Stand-in for the Huawei maps utility library's PolyUtil (not served by the registry): whether a
 * point lies inside a polygon, by ray casting over latitude and longitude (the polygon's edges are
 * taken as straight lines on the map, whatever geodesic asks).
 */
package me.tatiyanupanwong.supasin.android.libraries.huawei.maps.utils;

import com.huawei.hms.maps.model.LatLng;

import java.util.List;

public class PolyUtil {

    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
