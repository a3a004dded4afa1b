/*
 * Stand-in for AirLocation (not served by the registry), a device location helper. It asks the
 * framework's LocationManager for the last known fix (GPS, then network) and reports it, so the
 * location is whatever a run or test gives that service.
 */
package mumayank.com.airlocationlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

public class AirLocation {

    public enum LocationFailedEnum {
        DeviceInFlightMode, LocationPermissionNotGranted, LocationOptimizationPermissionNotGranted, GoogleLocationApiFailed, HighPrecisionNA_TryAgainPreferablyWithInternet
    }

    public abstract static class Callback {
        public abstract void onSuccess(ArrayList<Location> locations);

        public abstract void onFailure(LocationFailedEnum locationFailedEnum);
    }

    private final Activity activity;
    private final Callback callback;

    /**
     * The last three arguments are ignored here, whereas the library uses them to choose one-off
     * or repeated updates and their interval.
     */
    public AirLocation(Activity activity, Callback callback, boolean isLocationRequiredOnlyOneTime, long locationInterval, String toastTextWhenOpenAppSettingsIfPermissionsPermanentlyDenied) {
        this.activity = activity;
        this.callback = callback;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            callback.onFailure(LocationFailedEnum.LocationPermissionNotGranted);
            return;
        }
        if (location == null) {
            callback.onFailure(LocationFailedEnum.HighPrecisionNA_TryAgainPreferablyWithInternet);
            return;
        }
        ArrayList<Location> locations = new ArrayList<>();
        locations.add(location);
        callback.onSuccess(locations);
    }

    /**
     * This and the next callback are empty here, whereas the library resumes its permission and
     * settings requests from them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
