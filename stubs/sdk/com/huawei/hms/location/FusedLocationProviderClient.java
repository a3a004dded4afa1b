/*
 * Stand-in for Huawei HMS location (not served by the registry). The fused client asks the
 * framework LocationManager for its last known fix (GPS, then network) and delivers it on the
 * given looper, so the location is whatever a run or test gives that service.
 */
package com.huawei.hms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FusedLocationProviderClient {

    private final Context context;
    private final Set<LocationCallback> active = new HashSet<>();

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Delivers the current fix once, if there is one, unless the callback is removed first. */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        active.add(callback);
        new Handler(looper).post(() -> {
            if (!active.contains(callback)) {
                return;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        });
    }

    public void removeLocationUpdates(LocationCallback callback) {
        active.remove(callback);
    }
}
