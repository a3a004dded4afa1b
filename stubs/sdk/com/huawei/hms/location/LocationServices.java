/*
 * Stand-in for Huawei HMS location (not served by the registry). The fused client asks the
 * framework LocationManager for its last known fix (GPS, then network) and delivers it on the
 * given looper, so the location is whatever a run or test gives that service.
 */
package com.huawei.hms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient();
    }
}
