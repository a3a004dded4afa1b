/*
 * Runs the app's main screen: a tab bar that shows one of three fragments (home, order history,
 * profile) in one container, a toolbar with cart and notification badges, and a delivery-address
 * label. On start it sends any push or deep-link extras to the matching screen, then locates the
 * device. It uses AirLocation when the Play Store package is present and the HMS fused location
 * client when it is not. A fix within 100 metres of a stored address selects that address;
 * otherwise the server is asked whether the spot is served, and a temporary address row with id -5
 * is written to the local address repository. The label mostly follows that repository through its
 * observer, while error paths set it to the 'select address' text directly.
 */
package com.torremex.www.eatdelivery;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.SettingsClient;
import com.torremex.www.eatdelivery.address.AddNewAddress;
import com.torremex.www.eatdelivery.address.LocationsBottomSheet;
import com.torremex.www.eatdelivery.address.MapActivity;
import com.torremex.www.eatdelivery.cart.CartActivity;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.home.HomeEat;
import com.torremex.www.eatdelivery.items.AddressItems;
import com.torremex.www.eatdelivery.items.DataBoolResponse;
import com.torremex.www.eatdelivery.items.UnreadNotificationModel;
import com.torremex.www.eatdelivery.landing.LandingActivity;
import com.torremex.www.eatdelivery.notifications.Notifications;
import com.torremex.www.eatdelivery.ordering.OrderDetails;
import com.torremex.www.eatdelivery.ordering.OrderHistoryFragment;
import com.torremex.www.eatdelivery.rateing.RateOrderActivity;
import com.torremex.www.eatdelivery.restful.GetProductFullDetails;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.rewards.myrewards.RewardsListActivity;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;
import com.torremex.www.eatdelivery.roomdatabase.ItemAddress;
import com.torremex.www.eatdelivery.tracking_events.Events;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.ui.advertize.AdvertizeActivity;
import com.torremex.www.eatdelivery.ui.advertize.AdvertizingModel;
import com.torremex.www.eatdelivery.utils.BadgeView;
import com.torremex.www.eatdelivery.utils.Connectivity;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UpdateNotificationToken;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mumayank.com.airlocationlibrary.AirLocation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Also serves as the LocationsBottomSheet listener, so the sheet's current-location,
 * different-location and address taps arrive in onCurrentLocationClick, onDifferentLocationClick
 * and onAddressClick.
 */
public class Master extends BaseActivity implements LocationsBottomSheet.BottomSheetListener {

    TabLayout tabLayout;
    ImageView eatLogo;
    private ImageView basket, imgNotifications;
    private LinearLayout locationLayout;
    private TextView addressName;
    /**
     * Unread count from the server; reset to 0 when the notifications screen is opened from the
     * toolbar.
     */
    private int numberNotification = 0;
    /**
     * These initializers build fresh fragments, but after recreation onCreate replaces them with
     * the restored ones found by tag, so the tab listener always shows and hides fragments that
     * are really in the container.
     */
    private HomeEat homeEat = HomeEat.newInstance();
    private OrderHistoryFragment orderHistoryFragment = OrderHistoryFragment.newInstance();
    private ProfileTabFragment profileTabFragment = ProfileTabFragment.newInstance();
    /**
     * True until the first onResume of this instance has run the ad check, so the advertisement is
     * requested once per instance rather than on every resume; a recreated activity starts it as
     * true again.
     */
    Boolean isAdsLoadedFirstTime = true;

    /**
     * Cart quantity kept current by the observer in setCartNumber; the basket opens the cart only
     * while this is above 0.
     */
    private int numberBadge = 0;
    private int count = 0;

    //Location
    private static final int REQUEST_CODE = 17;
    /**
     * Receives results of the Play Store path started in getCurrentLocation. Only the first
     * location of a success is used, and failures are only logged.
     */
    AirLocation airLocation = new AirLocation(this, new AirLocation.Callback() {
        @Override
        public void onSuccess(ArrayList<Location> locations) {
            if (locations.size() > 0) {
                double latitude = locations.get(0).getLatitude(), longitude = locations.get(0).getLongitude();
                // 0 means no stored address lies within 100 metres of this fix, so the point goes
                // to the server check instead.
                int addressId = isCurrentLocationSaved(latitude, longitude);
                if (addressId != 0) {
                    // The -5 row is kept when it is itself the match, for example when a second
                    // fix lands at the spot that created it.
                    if (addressId != -5)
                        addressRepository.deleteAddressById(-5);
                    addressRepository.updateSelectedAddress(addressId);
                } else {
                    validateCurrentLocation(latitude, longitude);
                }
            }
        }

        @Override
        public void onFailure(@NotNull AirLocation.LocationFailedEnum locationFailedEnum) {
            Log.e("LocationList", "onFailure" + locationFailedEnum);
        }
    }, true, 0L, "Eat Delivery app can locate your device for better services, please enable location permission for Eat Delivery.");

    /**
     * Assigned in getHuaweiCurrentLocation; the HMS callback uses it to unregister itself after
     * its first result.
     */
    private FusedLocationProviderClient fusedLocationProviderClient;
    private SettingsClient settingsClient;
    /**
     * The single permission asked for by onCurrentLocationClick under REQUEST_CODE.
     */
    private final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Last address list returned by the server in getUserAddress.
     */
    private AddressItems addressItems;
    /**
     * Latest list from the address observer. It is null until the observer first fires and again
     * after AddNewAddress returns, and getUserAddress picks the selected row differently depending
     * on that.
     */
    private List<ItemAddress> savedAddresses;

    //DB
    private AddressRepository addressRepository;

    /**
     * Both badges are rebuilt rather than updated: each refresh hides the old view and attaches a
     * new one only when the count is positive.
     */
    private BadgeView badgeView, badgeViewNotification;

    public static LandingActivity masterActviity;

    //Advertize
    private AdvertizingModel advertizingModel;
    /**
     * Set as a side effect of the condition in getCurrentLocation; onActivityResult reads it to
     * rerun the HMS lookup.
     */
    private boolean isHuawei;

    //Loading
    private MaterialDialog loading;
    /**
     * This handler and the runnable below form a 15-second timeout for the loading dialog used by
     * validateCurrentLocation and getUserAddress. If no response arrives first, the dialog closes
     * and the not-connected dialog appears.
     */
    private final Handler handler = new Handler();
    private final Runnable runnable = new Runnable() {
        public void run() {
            if (loading != null)
                loading.dismiss();

            // Passed as a weak reference so the dialog helper does not keep this activity alive.
            Dialogs.notConnectedDialog(new WeakReference<>(Master.this), false);
        }
    };
    /**
     * Request codes for MapActivity and AddNewAddress, distinct from the permission codes 1, 2 and
     * REQUEST_CODE handled in onRequestPermissionsResult.
     */
    private final int addAddressCallbackID = 3, differentLocationCallbackID = 4;

    /**
     * The order matters. The launch intent is routed first, the repository must exist before the
     * location and address calls use it, and initUI must run before setCartNumber and the click
     * listener touch its views. If a fix arrives before the observer's first list,
     * isCurrentLocationSaved sees null and the point goes to server validation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        landingIntentHandler(getIntent());

        addressRepository = new AddressRepository(this);
        initUI();
        onCurrentLocationClick();
        getSavedAddresses();
        // A missing playerId preference starts a token request through UpdateNotificationToken;
        // once it is stored, later launches skip this.
        if (UtilityHelper.getPref("playerId", this) == null) {
            new UpdateNotificationToken(new WeakReference<>(this)).getNotificationToken();
        }

        // Fragments are added only on a fresh start. After recreation, the fields take the restored
        // fragments from the container.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, homeEat, "HomeEat").add(R.id.container, orderHistoryFragment, "OrderHistory").
                    add(R.id.container, profileTabFragment, "ProfileTab").
                    hide(orderHistoryFragment).hide(profileTabFragment).commit();
        else {
            homeEat = (HomeEat) getSupportFragmentManager().findFragmentByTag("HomeEat");
            orderHistoryFragment = (OrderHistoryFragment) getSupportFragmentManager().findFragmentByTag("OrderHistory");
            profileTabFragment = (ProfileTabFragment) getSupportFragmentManager().findFragmentByTag("ProfileTab");
        }

        // Requires initUI to have bound the basket view, which the badge attaches to.
        setCartNumber();
        // The sheet receives whatever list the observer last delivered, at the moment of the tap.
        locationLayout.setOnClickListener(v -> openBottomSheet());
    }


    /**
     * Inflates the layout, binds the views and wires every click and tab listener; it reads no
     * stored data, so it does not depend on the repositories.
     */
    private void initUI() {
        setContentView(R.layout.activity_master);
        tabLayout = findViewById(R.id.tabLayout);
        toolbar = findViewById(R.id.toolbar);
        eatLogo = findViewById(R.id.eatLogo);
        basket = findViewById(R.id.basket);
        locationLayout = findViewById(R.id.locationLayout);
        addressName = findViewById(R.id.addressName);
        imgNotifications = findViewById(R.id.notification);

        YoYo.with(Techniques.Swing).playOn(eatLogo);

        initToolBar(getResources(), R.string.app_name, "");
        toolbar.setNavigationOnClickListener(v -> finish());

        // The cart opens only with at least one item; both analytics events are logged before the
        // start, tagged as the home page's top bar.
        basket.setOnClickListener(view -> {
            if (numberBadge > 0) {
                FirebaseAppEvent.INSTANCE.viewCartClicked(Master.this, Events.Page.Home, Events.Button_UI_Position.TOP_BAR);
                FacebookAppEvent.INSTANCE.viewCartClicked(Master.this, Events.Page.Home, Events.Button_UI_Position.TOP_BAR);

                Intent intent = new Intent(Master.this, CartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        eatLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.Bounce).playOn(eatLogo);
            }
        });

        // Tab 0 is already selected before the listener below is added, so its icon gets the
        // accent tint here by hand, matching what onTabSelected does for later selections.
        int color = ContextCompat.getColor(this, R.color.colorAccent);
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null && tab.getIcon() != null)
            tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Each selection shows exactly one of the three fragments and hides the other two; only
        // the home tab keeps the toolbar visible.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int color = ContextCompat.getColor(Master.this, R.color.colorAccent);
                if (tab.getIcon() != null)
                    tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);

                // Positions other than 0, 1 and 2 change only the icon tint.
                switch (tab.getPosition()) {
                    case 0:
                        toolbar.setVisibility(View.VISIBLE);
                        getSupportFragmentManager().beginTransaction().show(homeEat).hide(orderHistoryFragment)
                                .hide(profileTabFragment).commit();
                        break;
                    case 1:
                        toolbar.setVisibility(View.GONE);
                        getSupportFragmentManager().beginTransaction().show(orderHistoryFragment).hide(homeEat)
                                .hide(profileTabFragment).commit();
                        break;
                    case 2:
                        toolbar.setVisibility(View.GONE);
                        getSupportFragmentManager().beginTransaction().show(profileTabFragment).hide(homeEat)
                                .hide(orderHistoryFragment).commit();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int color = ContextCompat.getColor(Master.this, R.color.gray_50);
                if (tab.getIcon() != null)
                    tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int color = ContextCompat.getColor(Master.this, R.color.colorAccent);
                if (tab.getIcon() != null)
                    tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                if (tab.getPosition() == 0) {
                    if (getSupportFragmentManager().findFragmentByTag("HomeEat") != null) {
                        HomeEat eat = (HomeEat) getSupportFragmentManager().findFragmentByTag("HomeEat");

                        if (eat != null && eat.isVisible())
                            eat.recyclerViewScrollUp();
                    }
                }
            }
        });

        // Guests get the sign-up dialog and nothing else. For a signed-in user the count and badge
        // are cleared before the screen opens, and getUnreadNotificationNumber sets them again on
        // the next onResume.
        imgNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (UtilityHelper.getSessionToken(Master.this) == null) {
                    Dialogs.signUpDialog(new WeakReference<>(Master.this));
                    return;
                }

                numberNotification = 0;
                if (badgeViewNotification != null) {
                    badgeViewNotification.hide(false);
                    badgeViewNotification.setVisibility(View.GONE);
                }

                FirebaseAppEvent.INSTANCE.notificationsIconClicked(Master.this);
                FacebookAppEvent.INSTANCE.notificationsIconClicked(Master.this);

                Intent intent = new Intent(Master.this, Notifications.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }

    /**
     * Reloads the language choice on every resume: 'ar' maps to 1, any other stored value maps to
     * 2, and a missing preference leaves the previous global value. After that come the one-time
     * ad check and the unread-count refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GlobalConstants.UserLanguage = UtilityHelper.getPref("UserLanguage", this);
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar"))
                GlobalConstants.UserLanguageValue = 1;
            else
                GlobalConstants.UserLanguageValue = 2;
        }
        if (isAdsLoadedFirstTime) {
            checkIfHasAdvertiseUsingApi();
            isAdsLoadedFirstTime = false;

        }
        getUnreadNotificationNumber();

    }

    /**
     * Runs only for a signed-in user with a connection. A 401 status, or an error code of 7 or 2
     * in a failed body, logs the user out. On success the old badge is removed and a new one is
     * shown only for a count above 0, so 3 shows '3' and 0 shows none. Network failures are
     * ignored.
     */
    public void getUnreadNotificationNumber() {
        if (UtilityHelper.getSessionToken(this) != null && Connectivity.isConnected(getApplicationContext())) {

            RetrofitClient.getInstance(this).getAPIWorker().getUnreadNotificationNumber().enqueue(new Callback<UnreadNotificationModel>() {
                @Override
                public void onResponse(Call<UnreadNotificationModel> call, Response<UnreadNotificationModel> response) {
                    if (response.code() == 401) {
                        UtilityHelper.Logout(Master.this);
                        return;
                    }

                    if (response.body() != null) {
                        UnreadNotificationModel homeResponse = response.body();

                        if (homeResponse.getIsSucceeded()) {
                            numberNotification = 0;
                            if (badgeViewNotification != null) {
                                badgeViewNotification.hide(false);
                                badgeViewNotification.setVisibility(View.GONE);
                            }

                            numberNotification = homeResponse.getData();
                            if (numberNotification > 0) {
                                badgeViewNotification = new BadgeView(Master.this, imgNotifications);
                                badgeViewNotification.setText(String.valueOf(numberNotification));
                                badgeViewNotification.show(true);
                                badgeViewNotification.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Only the first entry of the error list is examined.
                            if (homeResponse.getErrors().get(0).getErrorCode() == 7) {
                                UtilityHelper.Logout(Master.this);
                            } else if (homeResponse.getErrors().get(0).getErrorCode() == 2) {
                                UtilityHelper.Logout(Master.this);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UnreadNotificationModel> call, Throwable t) {

                }
            });
        }
    }


    /**
     * Calls getAdvertise with 1 and opens AdvertizeActivity only when the first image has a
     * non-empty URL. A null or empty value at any level of the response, an empty body or a failed
     * call shows nothing. The parsed model stays in advertizingModel.
     */
    private void checkIfHasAdvertiseUsingApi() {
        RetrofitClient.getInstance(this).getAPIWorker().getAdvertise(1).enqueue(new Callback<AdvertizingModel>() {
            @Override
            public void onResponse(@NotNull Call<AdvertizingModel> call, @NotNull Response<AdvertizingModel> response) {
                if (response.body() != null) {
                    advertizingModel = response.body();
                    if (advertizingModel.getIsSucceeded()) {
                        if (advertizingModel.getData() != null)
                            if (advertizingModel.getData().getImages() != null) {
                                if (advertizingModel.getData().getImages().size() > 0) {
                                    if (advertizingModel.getData().getImages().get(0).getImageUrl() != null) {
                                        if (!advertizingModel.getData().getImages().get(0).getImageUrl().isEmpty()) {
                                            Intent intent = new Intent(Master.this, AdvertizeActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                    }
                }

            }

            @Override
            public void onFailure(Call<AdvertizingModel> call, Throwable t) {
            }
        });
    }

    private void setCartNumber() {
        CartRepository cartRepository = new CartRepository(this);

        // Each change replaces the badge: null counts as 0, the old badge is hidden, and a new one
        // appears only for a positive quantity, which is also what lets the basket click through.
        cartRepository.getBasketQuantity().observe(this, integer -> {
            if (integer != null)
                numberBadge = integer;
            else numberBadge = 0;
            if (badgeView != null) {
                badgeView.hide(false);
                badgeView.setVisibility(View.GONE);
            }

            if (numberBadge > 0) {
                badgeView = new BadgeView(Master.this, basket);
                badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                badgeView.setText(String.valueOf(numberBadge));
                badgeView.show(true);
                badgeView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Keeps savedAddresses equal to the stored list and refreshes the label on every change; a
     * null list clears the field but leaves the label as it was.
     */
    private void getSavedAddresses() {
        addressRepository.getAddresses().observe(Master.this, itemAddresses -> {
            savedAddresses = itemAddresses;
            if (itemAddresses != null) {
                for (ItemAddress item : itemAddresses) {
                    if (item.getId() == -5)
                        break;
                }
                setAddressSelectedPosition();
            }
        });
    }

    /**
     * Shows the first row marked selected: the description for the -5 row, the name for any other
     * row. With no selected row or a null list, the label keeps its current text.
     */
    private void setAddressSelectedPosition() {
        ItemAddress item;

        if (savedAddresses != null) {
            for (int i = 0; i < savedAddresses.size(); i++) {
                item = savedAddresses.get(i);
                if (item.isSelected()) {
                    if (item.getId() == -5) {
                        addressName.setText(item.getDescription());
                        return;
                    } else {
                        addressName.setText(item.getName());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Gson writes a null list as the JSON text null, so the sheet can be opened before the
     * observer has fired.
     */
    private void openBottomSheet() {
        locationLayout.setEnabled(false);
        LocationsBottomSheet.newInstance(null, false, new Gson().toJson(savedAddresses))
                .show(getSupportFragmentManager(), "Location");
        locationLayout.setEnabled(true);
    }

    /**
     * Called from onCreate and from the sheet. On API levels above 22 the fine-location permission
     * is checked at run time and requested under REQUEST_CODE if it is missing; older levels, or a
     * granted permission, go straight to getCurrentLocation.
     */
    @Override
    public void onCurrentLocationClick() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                requestPermissions(permissions, REQUEST_CODE);
            else
                getCurrentLocation();
        } else
            getCurrentLocation();
    }

    /**
     * Every result is forwarded to airLocation first, so it can finish its own requests.
     * REQUEST_CODE needs its single permission, else a toast is shown. Code 1 (HMS, fine and
     * coarse) needs both granted, and code 2 (HMS with background) needs all three. Denials on 1
     * or 2 end silently.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                getCurrentLocation();
            else {
                Toast.makeText(this, getResources().getString(R.string.PermissionDenied_st), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1) {
            if ((grantResults.length > 1) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED))
                getHuaweiCurrentLocation();
        } else if (requestCode == 2) {
            if ((grantResults.length > 2) && (grantResults[2] == PackageManager.PERMISSION_GRANTED) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                getHuaweiCurrentLocation();
            }
        }
    }

    /**
     * Chooses the location path. The assignment inside the condition stores isHuawei, which
     * onActivityResult reads later.
     */
    private void getCurrentLocation() {
        // Without the Play Store the device is treated as Huawei and uses HMS location
        if (isHuawei = !UtilityHelper.isPackageInstalled("com.android.vending", getPackageManager())) {
            // On API 28 and below background location is not asked for; above it the request adds
            // it and uses code 2.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                // The request is made only when every listed permission is missing; holding any
                // one of them goes straight to getHuaweiCurrentLocation.
                if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                        ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, 1);
                } else {
                    getHuaweiCurrentLocation();
                }
            } else if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                    ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION}, 2);
            } else {
                getHuaweiCurrentLocation();
            }
        } else airLocation.start();

    }

    /**
     * Asks the HMS fused client for one high-accuracy fix, delivered on the main looper. A
     * disabled GPS provider shows the settings alert and stops here; if the provider check itself
     * throws, the request goes ahead anyway.
     */
    private void getHuaweiCurrentLocation() {
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = true;
            if (lm != null)
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps_enabled) {
                Dialogs.showSettingsAlert(new WeakReference<>(this));
                return;
            }
        } catch (Exception ignored) {
        }

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        // setNumUpdates(1) limits the request to a single delivery.
        locationRequest.setNumUpdates(1);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationCallback mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // A null result returns early, before the unregister call at the end.
                if (locationResult == null) {
                    return;
                }
                if (locationResult.getLastLocation() != null) {
                    double lat = locationResult.getLastLocation().getLatitude();
                    double lng = locationResult.getLastLocation().getLongitude();
                    // Unlike the AirLocation path, this clears the selection on every row and
                    // marks the match selected 500 ms later through a main-thread handler.
                    int addressId = isCurrentLocationSaved(lat, lng);
                    if (addressId != 0) {
                        if (addressId != -5)
                            addressRepository.deleteAddressById(-5);
                        addressRepository.updateAllAddresses(false);
                        new Handler().postDelayed(() -> addressRepository.updateAddressItem(true, addressId), 500);
                    } else
                        validateCurrentLocation(lat, lng);
                }
                // The callback unregisters itself after handling the fix, with or without a last
                // location.
                fusedLocationProviderClient.removeLocationUpdates(this);
            }
        };
        fusedLocationProviderClient.requestLocationUpdates(locationRequest,
                mLocationCallback, Looper.getMainLooper());
    }

    /**
     * Returns the id of the first stored address within 100 metres, since Location.distanceTo
     * measures in metres. It returns 0 when none is that close or the list is null or empty. For
     * example, a fix 80 m from the second row and 60 m from the third returns the second row's id,
     * because the loop stops at the first match, not the nearest.
     */
    private int isCurrentLocationSaved(double lat, double lng) {
        Location currentLocation = new Location("A");
        currentLocation.setLatitude(lat);
        currentLocation.setLongitude(lng);

        Location savedLocation;

        if (savedAddresses != null && savedAddresses.size() > 0) {
            for (int i = 0; i < savedAddresses.size(); i++) {
                savedLocation = new Location("B");
                savedLocation.setLatitude(savedAddresses.get(i).getLatitude());
                savedLocation.setLongitude(savedAddresses.get(i).getLongitude());
                if (currentLocation.distanceTo(savedLocation) <= 100)
                    return savedAddresses.get(i).getId();
            }
        }
        return 0;
    }

    /**
     * Shows a loading dialog with the 15-second timeout, replacing any dialog and timeout still
     * pending, then asks the server whether lat and lng can be served. A true answer becomes a new
     * selected -5 row labelled 'deliver to current'. False, an empty body or a non-network failure
     * shows an error, resets the label and reloads the server addresses. A network failure
     * (IOException) shows only the not-connected dialog.
     */
    private void validateCurrentLocation(final double lat, final double lng) {
        if (loading != null) {
            loading.dismiss();
            handler.removeCallbacks(runnable);
        }

        loading = Dialogs.initLoadingDialog(this);
        loading.show();
        handler.postDelayed(runnable, 15000);

        RetrofitClient.getInstance(this).getAPIWorker().checkCurrentLocationAvailability(lat, lng).
                enqueue(new Callback<DataBoolResponse>() {
                    @Override
                    public void onResponse(Call<DataBoolResponse> call, Response<DataBoolResponse> response) {
                        // Cancels the timeout first so it cannot show the not-connected dialog
                        // after a real answer has arrived.
                        handler.removeCallbacks(runnable);
                        if (loading != null)
                            loading.dismiss();

                        if (response.body() != null) {
                            if (response.body().getData()) {

                                // updateAllAddresses(false) is issued now; the insert with
                                // selected set to true is posted 500 ms later, and the observer
                                // then shows the new row.
                                addressRepository.updateAllAddresses(false);
                                String completeAddress = UtilityHelper.getCompleteAddressString(new WeakReference<>(Master.this), lat, lng);

                                // With no geocoded address the coordinates stand in, so lat 24.7
                                // and lng 46.6 give '24.7 , 46.6'.
                                if (completeAddress == null || completeAddress.matches("")) {
                                    completeAddress = lat + " , " + lng;
                                }
                                String address = completeAddress;
                                new Handler().postDelayed(() ->
                                        addressRepository.insertAddress(-5, getResources().getString(R.string.Sheet_DeliverToCurrent_st),
                                                address, lat, lng, true), 500);
                            } else {
                                Dialogs.errorDialog(new WeakReference<>(Master.this), getResources().getString(R.string.locationNotAvailable_st));
                                addressName.setText(getResources().getString(R.string.SelectAddress_st));

                                getUserAddress();
                            }
                        } else {
                            Dialogs.errorDialog(new WeakReference<>(Master.this), getResources().getString(R.string.locationNotAvailable_st));
                            addressName.setText(getResources().getString(R.string.SelectAddress_st));

                            getUserAddress();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataBoolResponse> call, Throwable t) {
                        handler.removeCallbacks(runnable);
                        if (loading != null)
                            loading.dismiss();

                        // Only network errors skip the address reload; any other throwable is
                        // treated like an unserved location.
                        if (t instanceof IOException) {
                            Dialogs.notConnectedDialog(new WeakReference<>(Master.this), false);
                        } else {
                            Dialogs.errorDialog(new WeakReference<>(Master.this), getResources().getString(R.string.locationNotAvailable_st));
                            addressName.setText(getResources().getString(R.string.SelectAddress_st));

                            getUserAddress();
                        }
                    }
                });
    }


    /**
     * MapActivity's answer returns under differentLocationCallbackID and is turned into a -5 row
     * by insertMapAddress.
     */
    @Override
    public void onDifferentLocationClick() {
        startActivityForResult(new Intent(this, MapActivity.class), differentLocationCallbackID);
    }

    /**
     * Position -1 stands for the add-address entry and opens AddNewAddress. Any other tap drops
     * the -5 row and selects the stored row by its id, not by its position.
     */
    @Override
    public void onAddressClick(final int position, final int id) {
        if (position == -1) {
            startActivityForResult(new Intent(this, AddNewAddress.class), addAddressCallbackID);
            return;
        }

        addressRepository.deleteAddressById(-5);
        addressRepository.updateSelectedAddress(id);
    }

    /**
     * Forwarded to airLocation before any local handling. A map result parses Latitude and
     * Longitude from string extras. A successful add clears savedAddresses and reloads from the
     * server, so the server's first address becomes selected. Any other request code reruns the
     * HMS lookup when isHuawei is set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        airLocation.onActivityResult(requestCode, resultCode, data);

        if (requestCode == differentLocationCallbackID) {
            if (resultCode == RESULT_OK)
                insertMapAddress(Double.parseDouble(data.getStringExtra("Latitude")),
                        Double.parseDouble(data.getStringExtra("Longitude")), data.getStringExtra("GlobalAddress"));
        } else if (requestCode == addAddressCallbackID) {
            if (resultCode == RESULT_OK) {
                savedAddresses = null;
                addressName.setText(getResources().getString(R.string.SelectAddress_st));

                getUserAddress();
            }
        } else {
            if (isHuawei)
                getHuaweiCurrentLocation();
        }
    }

    /**
     * Replaces any -5 row with one labelled 'deliver to different'. Other rows are deselected
     * first, and the insert follows 500 ms later. A null geocoded address falls back to 'lat ,
     * lng'.
     */
    private void insertMapAddress(double lat, double lng, String globalAddress) {
        addressRepository.deleteAddressById(-5);
        addressRepository.updateAllAddresses(false);

        if (globalAddress == null) {
            globalAddress = lat + " , " + lng;
        }

        String address = globalAddress;
        new Handler().postDelayed(() -> addressRepository.insertAddress(-5, getResources().getString(R.string.Sheet_DeliverToDifferent_st), address, lat, lng, true), 500);
    }

    /**
     * Uses the same loading and timeout handling as validateCurrentLocation. Each server address
     * is inserted, and only index 0 can be selected, only when savedAddresses is null or
     * non-empty. With savedAddresses null and three results, the selection flags are true, false,
     * false; with an empty non-null list they are all false. With no results or a failed call, the
     * label reads 'select address' if savedAddresses is null and otherwise shows the current
     * selection.
     */
    private void getUserAddress() {
        if (loading != null) {
            loading.dismiss();
            handler.removeCallbacks(runnable);
        }

        loading = Dialogs.initLoadingDialog(this);
        loading.show();
        handler.postDelayed(runnable, 15000);

        RetrofitClient.getInstance(this).getAPIWorker().getUserAddresses().enqueue(new Callback<AddressItems>() {
            @Override
            public void onResponse(@NotNull Call<AddressItems> call, @NotNull Response<AddressItems> response) {
                handler.removeCallbacks(runnable);
                if (loading != null)
                    loading.dismiss();

                if (response.body() != null) {
                    addressItems = response.body();
                    if (addressItems.getAddresses() != null && addressItems.getAddresses().size() > 0) {
                        boolean selected;
                        for (int i = 0; i < addressItems.getAddresses().size(); i++) {
                            if (savedAddresses != null) {
                                if (savedAddresses.size() > i && i == 0) {
                                    selected = true;
                                } else selected = false;
                            } else {
                                if (i == 0)
                                    selected = true;
                                else selected = false;
                            }

                            addressRepository.insertAddress(addressItems.getAddresses().get(i).getId(), addressItems.getAddresses().get(i).getName(),
                                    addressItems.getAddresses().get(i).getAddress(), addressItems.getAddresses().get(i).getLatitude(),
                                    addressItems.getAddresses().get(i).getLongitude(), selected);
                            // Reads savedAddresses, which only the observer updates, so during
                            // this loop it may still hold the list from before these inserts.
                            setAddressSelectedPosition();
                        }

                    } else {
                        if (savedAddresses == null)
                            addressName.setText(getResources().getString(R.string.SelectAddress_st));
                        else
                            setAddressSelectedPosition();
                    }
                } else {
                    if (savedAddresses == null)
                        addressName.setText(getResources().getString(R.string.SelectAddress_st));
                    else
                        setAddressSelectedPosition();
                }
            }

            @Override
            public void onFailure(@NotNull Call<AddressItems> call, @NotNull Throwable t) {
                handler.removeCallbacks(runnable);
                if (loading != null)
                    loading.dismiss();

                if (savedAddresses == null)
                    addressName.setText(getResources().getString(R.string.SelectAddress_st));
                else
                    setAddressSelectedPosition();
            }
        });
    }



    /**
     * Routes the launch intent before the UI is built. A GCM extra names the target, and GCMID
     * (default 1) carries its id. Otherwise an EAT extra of OrderDetails with a non-zero orderId
     * opens that order, and otherwise a deepLinkId and deepLinkType pair goes to
     * GetProductFullDetails. Unknown GCM values do nothing.
     */
    private void landingIntentHandler(Intent intent) {
        String gcm = intent.getStringExtra("GCM");
        if (gcm != null) {
            int id = intent.getIntExtra("GCMID", 1);
            Log.e("gcmId", "gcmId= " + id);

            switch (gcm) {
                case "Order":
                    Intent i = new Intent(this, OrderDetails.class);
                    i.putExtra("Id", id);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                    break;
                case "Product":
                    new GetProductFullDetails(new WeakReference<>(this), 24, id);
                    break;
                case "Category":
                    new GetProductFullDetails(new WeakReference<>(this), 23, id);
                    break;
                case "Brand":
                    new GetProductFullDetails(new WeakReference<>(this), 22, id);
                    break;
                case "RateOrder":
                    openRateOrderActivity(id);
                    break;
                case "Notification":
                    // A Notification push that carries a Body shows its Title and Body in a dialog
                    // instead of opening the notifications screen.
                    if (intent.hasExtra("Body")) {
                        String title = intent.getStringExtra("Title"), body = intent.getStringExtra("Body");
                        Dialogs.showSystemAdminDialog(new WeakReference<>(this), title, body);
                        break;
                    }
                    Intent notificationsIntent = new Intent(this, Notifications.class);
                    notificationsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(notificationsIntent);
                    break;
                case "Rewards":
                    Intent rewardsIntent = new Intent(this, RewardsListActivity.class);
                    rewardsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(rewardsIntent);
                    break;
            }
        } else if (intent.hasExtra("EAT")) {
            String eat = intent.getStringExtra("EAT");
            // An orderId missing from the intent reads as 0, so nothing opens.
            if (eat.equals("OrderDetails")) {
                int orderId = intent.getIntExtra("orderId", 0);
                if (orderId != 0) {
                    Intent i = new Intent(this, OrderDetails.class);
                    i.putExtra("Id", orderId);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                }
            }
        } else if (intent.hasExtra("deepLinkId") && intent.hasExtra("deepLinkType")) {
            // A link that Splash took: types 1, 2 and 3 are a brand, a category and a product.
            int type = intent.getIntExtra("deepLinkType", 0);
            // For example, deepLinkType 2 becomes 23, the same value the Category push passes. Any
            // type outside 1 to 3 passes through unchanged, so 5 stays 5.
            new GetProductFullDetails(new WeakReference<>(this), type == 1 ? 22 : type == 2 ? 23 : type == 3 ? 24 : type,
                    intent.getIntExtra("deepLinkId", 0));
        }
    }

    /**
     * Starts RateOrderActivity one second after the call, with request code -10, for which
     * onActivityResult has no branch of its own.
     */
    public void openRateOrderActivity(final int id) {
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(Master.this, RateOrderActivity.class);
            intent.putExtra("Id", id);
            startActivityForResult(intent, -10);
        }, 1000);
    }
}
