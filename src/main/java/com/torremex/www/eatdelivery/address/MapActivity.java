/*
 * Lets the user pick a point by panning a map, and returns the camera centre, its reverse-geocoded
 * address and a zone's city id to the calling activity. One of two map stacks is used for the
 * whole session: Google Maps when the package com.android.vending is installed, Huawei maps
 * otherwise, and the camera, lifecycle and permission methods branch on that flag. Zones come from
 * a Retrofit call and are drawn as polygons; each time the camera stops, the centre is tested
 * against them and geocoded on a background thread. The select button returns a result only while
 * the centre lies inside a zone.
 */
package com.torremex.www.eatdelivery.address;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.SettingsClient;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.MapsInitializer;
import com.huawei.hms.maps.model.PolygonOptions;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.ZonesModel;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.tatiyanupanwong.supasin.android.libraries.huawei.maps.utils.PolyUtil;

import mumayank.com.airlocationlibrary.AirLocation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the camera-idle and map-ready callbacks of both map libraries so the same instance
 * can be registered with whichever map is active.
 */
public class MapActivity extends BaseActivity implements GoogleMap.OnCameraIdleListener, HuaweiMap.OnCameraIdleListener, OnMapReadyCallback, com.huawei.hms.maps.OnMapReadyCallback {
    /**
     * Google map, set in onMapReady(GoogleMap); only used when isHuawei is false.
     */
    private GoogleMap map;
    /**
     * Huawei map, set in onMapReady(HuaweiMap); only used when isHuawei is true.
     */
    private HuaweiMap hMap;
    private String TAG = "MAP_Activity";
    /**
     * Key under which the Huawei map view's saved state is read back from savedInstanceState in
     * onCreate.
     */
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    private TextView AddressTextView;
    private Button selectButton;
    /**
     * Written by getCompleteAddressString on the geocoding thread and read by clickedSelect on the
     * main thread, hence volatile so the main thread sees the latest address.
     */
    private volatile String globalAddressStr;
    // Reverse geocoding waits on the network, so it runs off the main thread, one camera rest at a time.
    private final ExecutorService geocodeExecutor = Executors.newSingleThreadExecutor();
    private com.google.android.gms.maps.MapView mapView;
    private MapView hMapView;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private SettingsClient settingsClient;
    /**
     * True when the last camera rest fell inside one of the drawn zones; reset at the start of
     * every onCameraIdle and checked by the select button.
     */
    private boolean inside = false;
    private MaterialDialog loading;
    private double latitudeEdit;
    private double longitudeEdit;
    private boolean isEdit;
    private boolean isHuawei;
    private ZonesModel zonesModel;
    /**
     * City id of the zone that held the camera centre at the last rest where inside was true; it
     * is not cleared when the centre leaves all zones.
     */
    private int selectedCityId = 0;
    /**
     * Request code matched in onRequestPermissionsResult; a grant there (re)requests the map of
     * the active provider.
     */
    private static final int REQUEST_CODE = 17;
    /**
     * Google path only: getCurrentLocation starts this after onMapReady, so map is already set
     * when onSuccess runs.
     */
    AirLocation airLocation = new AirLocation(this, new AirLocation.Callback() {
        @Override
        public void onSuccess(@NonNull ArrayList<Location> locations) {
            // will be called if we successfully get location info
            if (locations.size() > 0) {
                // Only the first reported location is used; the camera moves there at zoom 15,
                // which then triggers onCameraIdle and a zone check for that spot.
                double latitude = locations.get(0).getLatitude();
                double longitude = locations.get(0).getLongitude();
                CameraUpdate cameraPosition = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15);
                map.animateCamera(cameraPosition);

            }
        }

        @Override
        public void onFailure(@NonNull AirLocation.LocationFailedEnum errorCode) {
            // will be called if something goes wrong, check LocationFailedEnum for error codes
            Log.e(TAG, "onFailure" + errorCode);
        }
    }, true, 0, "Eat Delivery app can locate your device for better services, please enable location permission for Eat Delivery.");

    /**
     * Posts the zone-request timeout; created on the main thread, so the runnable runs there too.
     */
    private Handler handler = new Handler();
    /**
     * Fires 10 seconds after getZones starts unless a Retrofit callback removes it first. With a
     * loading dialog it dismisses it and shows an error toast; without one it closes the activity.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (loading != null) {
                loading.dismiss();
                UtilityHelper.showToast(MapActivity.this, getResources().getString(R.string.SomeWrong_st));
            } else {
                finish();
            }
        }
    };
    /**
     * Each drawn Google polygon paired with its zone's city id, in the order the zones arrived;
     * onCameraIdle scans it front to back.
     */
    private List<Pair<Polygon, Integer>> polygonIntegerPairList;
    /**
     * Same pairing for the Huawei map, filled in the getZones response instead of onMapReady.
     */
    private List<Pair<com.huawei.hms.maps.model.Polygon, Integer>> polygonIntegerPairListHuawei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        polygonIntegerPairList = new ArrayList<>();
        polygonIntegerPairListHuawei = new ArrayList<>();
        // With an "Edit" extra, the caller must also send Latitude and Longitude as decimal
        // strings, the same format clickedSelect returns, e.g. "31.5"; a missing or malformed
        // value makes parseDouble throw here.
        Intent intent = getIntent();
        if (intent.hasExtra("Edit")) {
            isEdit = true;
            latitudeEdit = Double.parseDouble(intent.getStringExtra("Latitude"));
            longitudeEdit = Double.parseDouble(intent.getStringExtra("Longitude"));
        } else {
            isEdit = false;
        }
        // The provider flag is fixed before initUI because initControls uses it to choose which
        // map view is visible.
        isHuawei = !UtilityHelper.isPackageInstalled("com.android.vending", getPackageManager());
        initUI();
        // The two paths reach the same state in opposite orders. Huawei: map view first, then
        // onMapReady fetches zones and draws them. Google: zones first, then the response calls
        // setGoogleMap and onMapReady draws them.
        if (isHuawei) {
            Bundle mapViewBundle = null;
            if (savedInstanceState != null) {
                // The Huawei map view only receives its own nested bundle, not the whole saved
                // state.
                mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
            }
            try {
                MapsInitializer.setApiKey("YOUR_HUAWEI_MAPS_API_KEY");
                // Any failure while setting up the Huawei map is logged and the screen stays
                // without a map.
                hMapView.onCreate(mapViewBundle);
                setHuaweiMap();
            } catch (Exception e) {
                Log.e(TAG, "Could not initialize huawei maps", e);
            }
        } else {
            mapView.onCreate(savedInstanceState);
            getZones();
        }

    }

    @Override
    public void onCameraIdle() {
        // Cleared first so a rest outside every polygon leaves the select button refusing, even if
        // the previous rest was inside.
        inside = false;
        if (isHuawei) {
            if (polygonIntegerPairListHuawei != null && polygonIntegerPairListHuawei.size() > 0) {
                    // Stops at the first polygon containing the centre, so with overlapping zones
                    // the one earlier in the server's list wins. The last argument false treats
                    // polygon edges as non-geodesic segments.
                    for (int i = 0; i < polygonIntegerPairListHuawei.size(); i++) {
                        inside = PolyUtil.containsLocation(new com.huawei.hms.maps.model.LatLng(hMap.getCameraPosition().target.latitude, hMap.getCameraPosition().target.longitude), polygonIntegerPairListHuawei.get(i).first.getPoints(), false);
                        if (inside) {
                            selectedCityId = polygonIntegerPairListHuawei.get(i).second;
                            break;
                        }
                    }
                }
            // Coordinates are read here on the main thread because the map object must not be
            // touched from the executor thread.
            double latitude = hMap.getCameraPosition().target.latitude, longitude = hMap.getCameraPosition().target.longitude;
            // The single-thread executor runs geocodes one after another in idle order, and each
            // posts its text back in that order, so the label ends up showing the address of the
            // latest rest.
            geocodeExecutor.execute(() -> {
                String address = getCompleteAddressString(latitude, longitude);
                runOnUiThread(() -> AddressTextView.setText(address));
            });

        } else {
            // Same containment scan as the Huawei branch, using the Google maps utility PolyUtil
            // on the Google polygons.
            if (polygonIntegerPairList != null && polygonIntegerPairList.size() > 0) {
                    for (int i = 0; i < polygonIntegerPairList.size(); i++) {
                        inside = com.google.maps.android.PolyUtil.containsLocation(new LatLng(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude), polygonIntegerPairList.get(i).first.getPoints(), false);
                        if (inside) {
                            selectedCityId = polygonIntegerPairList.get(i).second;
                            break;
                        }
                    }
                }
            // Read on the main thread before handing off to the geocoding thread, as in the Huawei
            // branch.
            double latitude = map.getCameraPosition().target.latitude, longitude = map.getCameraPosition().target.longitude;
            geocodeExecutor.execute(() -> {
                String address = getCompleteAddressString(latitude, longitude);
                runOnUiThread(() -> AddressTextView.setText(address));
            });

        }
    }

    private void initUI() {
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_map);
        initControls();
        // The menu drawable is shown as an arrow so the toolbar icon reads as back; tapping it
        // just closes without a result.
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.SelectAddress_st, null);
        toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        mapView = (com.google.android.gms.maps.MapView) findViewById(R.id.map);
        AddressTextView = findViewById(R.id.AddressTextView);
        selectButton = findViewById(R.id.selectButton);
        // The click decides from the inside flag set at the last camera rest, not from the current
        // camera position.
        selectButton.setOnClickListener(v -> {
            if (inside) {
                clickedSelect();
            } else {
                notInsideOurZone();
            }
        });
        // Both map views exist in the layout; only the one for the active provider is shown, the
        // other is hidden with GONE.
        hMapView = findViewById(R.id.mapHuawei);
        if (isHuawei) {
            mapView.setVisibility(View.GONE);
            hMapView.setVisibility(View.VISIBLE);
        } else {
            mapView.setVisibility(View.VISIBLE);
            hMapView.setVisibility(View.GONE);
        }
    }

    /**
     * On the Huawei path, requests permission only when every listed location permission is
     * denied; if any one is granted it goes straight to getHuaweiCurrentLocation. Request code 1
     * covers Android 9 and lower, code 2 later versions where background location is listed too.
     * The Google path hands the whole job to AirLocation.
     */
    private void getCurrentLocation() {
        if (isHuawei) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                Log.i(TAG, "sdk < 28 Q");
                if (ActivityCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};
                    ActivityCompat.requestPermissions(this, permissions, 1);
                } else {
                    getHuaweiCurrentLocation();

                }
            } else {
                if (ActivityCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this,
                                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                    ActivityCompat.requestPermissions(this, permissions, 2);
                } else {
                    getHuaweiCurrentLocation();
                }
            }

        } else {
            airLocation.start();
        }

    }

    /**
     * Non-cancelable notice that the chosen point is outside the served zones; only its OK button
     * closes it.
     */
    private void notInsideOurZone() {
        new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .titleGravity(GravityEnum.CENTER)
                .content(R.string.outZoneDesc_st)
                .contentGravity(GravityEnum.CENTER)
                .contentColorRes(R.color.black)
                .titleColorRes(R.color.black)
                .positiveColorRes(R.color.black)
                .positiveText(R.string.oK_st)
                .cancelable(false)
                .show();
    }

    /**
     * Returns the current camera centre as strings built by appending "", e.g. 31.5 becomes
     * "31.5", which onCreate parses back when editing. The address is the last geocoded text, or
     * "null" if nothing was geocoded yet.
     */
    private void clickedSelect() {
        Intent intent = new Intent();
        if (isHuawei) {
            intent.putExtra("Latitude", hMap.getCameraPosition().target.latitude + "");
            intent.putExtra("Longitude", hMap.getCameraPosition().target.longitude + "");
        } else {
            intent.putExtra("Latitude", map.getCameraPosition().target.latitude + "");
            intent.putExtra("Longitude", map.getCameraPosition().target.longitude + "");
        }
        intent.putExtra("GlobalAddress", globalAddressStr + "");
        intent.putExtra("selectedCityId", selectedCityId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // AirLocation is given every permission result first so it can handle its own request
        // codes; the switch below only acts on this class's codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE:

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isHuawei) {
                        setHuaweiMap();
                    } else {
                        setGoogleMap();
                    }
                } else {
                    Toast.makeText(this, "PERMISSION_DENIED", Toast.LENGTH_SHORT).show();
                }
                break;
            // Matches the code-1 request from getCurrentLocation. Both fine and coarse must be
            // granted; otherwise the Huawei camera moves to a fixed fallback point at zoom 15.
            case 1:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getHuaweiCurrentLocation();

                } else {
                    if (hMap != null) {
                        com.huawei.hms.maps.CameraUpdate cameraPosition = com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(31.986268243753383, 35.8574993569217), 15);
                        hMap.animateCamera(cameraPosition);
                    }
                }
                break;
            case 2:
                // Background location is not granted in the same request on Android 10+; the
                // foreground grant is enough for the current place.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getHuaweiCurrentLocation();
                } else {
                    if (hMap != null) {
                        com.huawei.hms.maps.CameraUpdate cameraPosition = com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(31.986268243753383, 35.8574993569217), 15);
                        hMap.animateCamera(cameraPosition);
                    }
                }
                break;
        }
    }
///////////////////////Huawei/////////////////////////
    private void getHuaweiCurrentLocation() {
        try {
            // Exceptions from the location service check are swallowed and the update request
            // still goes ahead.
            LocationManager lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!gps_enabled) {
                    // ask the user to turn on location in settings
                    Dialogs.showSettingsAlert(new WeakReference<>(this));
                    return;
                }
            }
        } catch (Exception e) {
        }
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        // A single update is enough; the callback also unregisters itself after the first result.
        mLocationRequest.setNumUpdates(1);//1 for current look
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationCallback locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult == null) {
                    return;
                }
                // No camera move when the result has no location or the Huawei map is not ready
                // yet, but the callback still unregisters below.
                if (locationResult.getLastLocation() != null && hMap != null) {
                    Log.e(TAG, "location " + locationResult.getLastLocation().getLatitude() + " " + locationResult.getLastLocation().getLongitude());
                    com.huawei.hms.maps.CameraUpdate cameraPosition = com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(locationResult.getLastLocation().getLatitude(), locationResult.getLastLocation().getLongitude()), 15);
                    hMap.animateCamera(cameraPosition);
                    hMap.setMyLocationEnabled(true);
                    hMap.getUiSettings().setMyLocationButtonEnabled(true);
                }
                // Removing the same callback that was registered ends the request, so later fixes
                // never move the camera away from where the user panned.
                fusedLocationProviderClient.removeLocationUpdates(this);
            }
        };
        fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.getMainLooper());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AirLocation also sees every activity result so it can handle its own requests.
        airLocation.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 for request code 1 reaches this branch, which retries the
        // location or map step of the active provider.
        switch (resultCode) {
            case 1:
                switch (requestCode) {
                    case 1:
                        if (isHuawei) {
                            getHuaweiCurrentLocation();
                        } else {
                            setGoogleMap();
                        }
                        break;
                }
                break;
        }
        // On Huawei builds any returned result, whatever its codes, leads to another location
        // attempt.
        if (isHuawei) {
            getHuaweiCurrentLocation();
        }
    }

    /**
     * Runs on the geocoding thread. Builds the first address line, plus " " and the sub-locality
     * when that is neither null, the text "null" nor empty, e.g. "12 Main St" and "Downtown" give
     * "12 Main St Downtown". No match gives "No Address"; an exception leaves "" or the text built
     * so far.
     */
    private String getCompleteAddressString(final double latitude, final double longitude) {
        String addressText = "";
        try {
            // Results are requested in the language in GlobalConstants.UserLanguage.
            Geocoder geocoder = new Geocoder(this, new Locale(GlobalConstants.UserLanguage));
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() >= 1) {
                Address returnedAddress = addresses.get(0);
                addressText = returnedAddress.getAddressLine(0);
                if (returnedAddress.getSubLocality() != null) {
                    if (!returnedAddress.getSubLocality().equals("null") && !returnedAddress.getSubLocality().matches(""))
                        addressText += " " + returnedAddress.getSubLocality();
                }
            } else {
                addressText = "No Address";
            }
            // If getAddressLine returned null, this concatenation turns it into the text "null".
            addressText = addressText + "";
            Log.e("executor execute1", addressText);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception address", e.toString());
        }
        // Stored for clickedSelect as well as returned for the label.
        globalAddressStr = addressText;
        return addressText;
    }

    /**
     * Runs only when Dialogs.isConnectedDialog returns true. Shows a loading dialog and arms the
     * 10-second timeout; both Retrofit callbacks cancel the timeout and dismiss the dialog before
     * anything else.
     */
    private void getZones() {
        if (Dialogs.isConnectedDialog(new WeakReference<>(this), true)) {
            loading = Dialogs.initLoadingDialog(this);
            loading.show();
            handler.postDelayed(runnable, 10000);
            Call<ZonesModel> call = RetrofitClient
                    .getInstance(this)
                    .getAPIWorker()
                    .getZones();
            call.enqueue(new Callback<ZonesModel>() {
                @Override
                public void onResponse(Call<ZonesModel> call, Response<ZonesModel> response) {
                    handler.removeCallbacks(runnable);
                    if (loading != null)
                        loading.dismiss();
                    // An empty body counts as a failure: error toast and the activity closes with
                    // no result.
                    if (response.body() != null) {
                        zonesModel = response.body();
                        if (isHuawei) {
                            // On the Huawei path this runs from onMapReady, so hMap is normally
                            // set; the block asks for the current location, enables the location
                            // layer when fine location is granted, registers the idle listener and
                            // draws the zones.
                            if (hMap != null) {
                                getCurrentLocation();
                                // Runtime permission checks exist from Android 6.0 (API 23), which
                                // is the first version above LOLLIPOP_MR1.
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                                    if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                                            PackageManager.PERMISSION_GRANTED) {

                                        hMap.setMyLocationEnabled(true);
                                        hMap.getUiSettings().setMyLocationButtonEnabled(true);
                                    }
                                }
                                hMap.setOnCameraIdleListener(MapActivity.this);

                                if (isEdit) {
                                    // A stored latitude of exactly 0 skips the jump, so the camera
                                    // stays where it is.
                                    if (latitudeEdit != 0) {
                                        hMap.animateCamera(com.huawei.hms.maps.CameraUpdateFactory.newLatLngZoom(new com.huawei.hms.maps.model.LatLng(latitudeEdit, longitudeEdit), 15));
                                    }
                                }
                                if (zonesModel != null) {
                                    if (zonesModel.getZoneList() != null) {

                                        if (zonesModel.getZoneList().size() > 0) {
                                            // Each zone's coordinates are drawn in list order as
                                            // one polygon with a red outline, paired with its city
                                            // id for the idle check.
                                            for (int i = 0; i < zonesModel.getZoneList().size(); i++) {
                                                List<com.huawei.hms.maps.model.LatLng> latLngs = new ArrayList<>();
                                                PolygonOptions polygonOptions = new PolygonOptions();
                                                for (int j = 0; j < zonesModel.getZoneList().get(i).getZoneCoordinate().size(); j++) {
                                                    latLngs.add(new com.huawei.hms.maps.model.LatLng(zonesModel.getZoneList().get(i).getZoneCoordinate().get(j).getLatitude(), zonesModel.getZoneList().get(i).getZoneCoordinate().get(j).getLongitude()));
                                                }
                                                polygonOptions.addAll(latLngs);
                                                polygonIntegerPairListHuawei.add(new Pair<>(hMap.addPolygon(polygonOptions
                                                        .strokeColor(Color.RED)
                                                        .fillColor(UiConstants.Colors.MapColor)), zonesModel.getZoneList().get(i).getCityId()));
                                            }
                                        }
                                    }
                                }

                            }
                        } else {
                            // Zones are stored first, so when onMapReady runs later zonesModel is
                            // already set and the polygons can be drawn.
                            setGoogleMap();
                        }
                    } else {
                        UtilityHelper.showToast(MapActivity.this, getResources().getString(R.string.SomeWrong_st));
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<ZonesModel> call, Throwable t) {
                    handler.removeCallbacks(runnable);
                    if (loading != null)
                        loading.dismiss();
                    UtilityHelper.showToast(MapActivity.this, getResources().getString(R.string.SomeWrong_st));
                    finish();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only the Huawei map view receives onStart and onStop here.
        if (isHuawei) {
            hMapView.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isHuawei) {
            hMapView.onStop();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupts a running geocode and drops queued ones so no address is posted back after
        // the activity is destroyed.
        geocodeExecutor.shutdownNow();
        if (isHuawei) {
            hMapView.onDestroy();
        } else {
            mapView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isHuawei) {
            hMapView.onPause();
        } else {
            mapView.onPause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isHuawei) {
            hMapView.onResume();
        } else {
            mapView.onResume();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (isHuawei) {
            hMapView.onLowMemory();
        } else {
            mapView.onLowMemory();
        }

    }


    /**
     * Initialises the Google Maps SDK, then requests the map only when Play services report
     * SUCCESS; missing or outdated services show a short toast and no map is loaded.
     */
    private void setGoogleMap() {
        Log.e(TAG, "setGoogleMap GoogleMap");
        try {
            com.google.android.gms.maps.MapsInitializer.initialize(this);
        } catch (Exception e) {
            Log.e(TAG, "Could not initialize google play", e);
        }
        final int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        switch (isAvailable) {
            case ConnectionResult.SUCCESS:
                if (mapView != null) {
                    mapView.getMapAsync(this);
                }
                break;

            case ConnectionResult.SERVICE_MISSING:
                Toast.makeText(this, "SERVICE MISSING", Toast.LENGTH_SHORT).show();
                break;

            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Toast.makeText(this, "UPDATE REQUIRED",
                        Toast.LENGTH_SHORT).show();
                break;

            default:
                // For any other status the toast shows the raw status code as a number.
                Toast.makeText(this, String.valueOf(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)),
                        Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        // Hides the map toolbar buttons on the Google map.
        this.map.getUiSettings().setMapToolbarEnabled(false);

        // Need to check permissions for New OS
        getCurrentLocation();
        // Shows the location dot and button only when fine location is already granted;
        // getCurrentLocation above may still be waiting on the user.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {

                map.setMyLocationEnabled(true);
                map.getUiSettings().setMyLocationButtonEnabled(true);
            }
        }

        // From here each camera rest runs the zone check and geocoding, including the rest after
        // the edit jump below.
        map.setOnCameraIdleListener(MapActivity.this);

        if (isEdit) {
            // As on the Huawei path, a latitude of exactly 0 leaves the camera where it is.
            if (latitudeEdit != 0) {

                map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitudeEdit, longitudeEdit), 15));
            }
        }
        if (zonesModel != null) {
            if (zonesModel.getZoneList() != null) {

                if (zonesModel.getZoneList().size() > 0) {
                    // Draws each zone as a red-outlined polygon and records it with its city id,
                    // in list order, for onCameraIdle.
                    for (int i = 0; i < zonesModel.getZoneList().size(); i++) {
                        List<LatLng> latLngs = new ArrayList<>();
                        com.google.android.gms.maps.model.PolygonOptions polygonOptions = new com.google.android.gms.maps.model.PolygonOptions();
                        for (int j = 0; j < zonesModel.getZoneList().get(i).getZoneCoordinate().size(); j++) {
                            latLngs.add(new LatLng(zonesModel.getZoneList().get(i).getZoneCoordinate().get(j).getLatitude(), zonesModel.getZoneList().get(i).getZoneCoordinate().get(j).getLongitude()));
                        }
                        polygonOptions.addAll(latLngs);
                        polygonIntegerPairList.add(new Pair<>(map.addPolygon(polygonOptions
                                .strokeColor(Color.RED)
                                .fillColor(UiConstants.Colors.MapColor)), zonesModel.getZoneList().get(i).getCityId()));
                    }
                }
            }
        }
    }

    /**
     * Asks for the Huawei map asynchronously; the zones are fetched only once it is ready.
     */
    private void setHuaweiMap() {
        Log.e(TAG, "setHuaweiMap HuaweiMap");
        hMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(HuaweiMap huaweiMap) {
        this.hMap = huaweiMap;
        this.hMap.getUiSettings().setMapToolbarEnabled(false);
        // Fetching zones after the map exists lets the response draw polygons on hMap straight
        // away.
        getZones();

    }

}
