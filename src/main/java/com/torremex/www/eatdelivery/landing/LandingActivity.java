/*
 * Home screen activity. It applies the app language, builds the navigation drawer and, on
 * creation, loads the saved delivery addresses, the latest orders and a promotional slider. It
 * then handles any push or deep-link extras and checks whether an advertisement should be shown.
 * Addresses are kept in a local address repository that the activity observes. Server addresses
 * are merged into that repository and the selected row is shown in the address card; id -5 marks
 * the row for the device location or a map-picked point. The device location comes from the HMS
 * location client when com.android.vending is absent and from AirLocation otherwise, and each fix
 * either selects a nearby saved address or is checked with the server before it is inserted. A
 * shared handler and runnable give each loading dialog a 15-second timeout, and a reorder empties
 * the cart, refills it from the server and opens it through the basket button.
 */
package com.torremex.www.eatdelivery.landing;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.navigation.NavigationView;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.location.SettingsClient;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.ChangeLanguageSettings;
import com.torremex.www.eatdelivery.ConnectWithUs;
import com.torremex.www.eatdelivery.ContactUs;
import com.torremex.www.eatdelivery.Master;
import com.torremex.www.eatdelivery.ProfileActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.address.AddNewAddress;
import com.torremex.www.eatdelivery.address.LocationsBottomSheet;
import com.torremex.www.eatdelivery.address.MapActivity;
import com.torremex.www.eatdelivery.address.MyAddresses;
import com.torremex.www.eatdelivery.cart.CartActivity;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.AddressItems;
import com.torremex.www.eatdelivery.items.DataBoolResponse;
import com.torremex.www.eatdelivery.items.OrderHistoryItems;
import com.torremex.www.eatdelivery.items.ReorderModel;
import com.torremex.www.eatdelivery.items.SliderModel;
import com.torremex.www.eatdelivery.items.UnreadNotificationModel;
import com.torremex.www.eatdelivery.notifications.Notifications;
import com.torremex.www.eatdelivery.ordering.OrderDetails;
import com.torremex.www.eatdelivery.ordering.OrderHistory;
import com.torremex.www.eatdelivery.ordering.TrackingActivity;
import com.torremex.www.eatdelivery.rateing.RateOrderActivity;
import com.torremex.www.eatdelivery.regestration.InviteFriends;
import com.torremex.www.eatdelivery.regestration.SignUpRecourse;
import com.torremex.www.eatdelivery.restful.BasketSignal;
import com.torremex.www.eatdelivery.restful.GetProductFullDetails;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.restful.RetrofitNoAuthentication;
import com.torremex.www.eatdelivery.restful.apis.APIWorker;
import com.torremex.www.eatdelivery.rewards.RewardsHomeAdapter;
import com.torremex.www.eatdelivery.rewards.UserReward;
import com.torremex.www.eatdelivery.rewards.myrewards.RewardsListActivity;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.roomdatabase.CartItemOption;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;
import com.torremex.www.eatdelivery.roomdatabase.ItemAddress;
import com.torremex.www.eatdelivery.ui.advertize.AdvertizeActivity;
import com.torremex.www.eatdelivery.ui.advertize.AdvertizingModel;
import com.torremex.www.eatdelivery.utils.BadgeView;
import com.torremex.www.eatdelivery.utils.CirclePagerIndicatorDecoration;
import com.torremex.www.eatdelivery.utils.Connectivity;
import com.torremex.www.eatdelivery.utils.DateHelper;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.ScrollingLinearLayoutManager;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UpdateNotificationToken;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mumayank.com.airlocationlibrary.AirLocation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the horizontal order adapter, the click listener for the header
 * views wired in initUI, and the address listener for LocationsBottomSheet, so the sheet's choices
 * come back through onCurrentLocationClick, onDifferentLocationClick and onAddressClick.
 */
public class LandingActivity extends BaseActivity implements OrderHistoryAdapterHorizontal.OnCustomListClicked, View.OnClickListener, LocationsBottomSheet.BottomSheetListener {


    static {
        // Lets AppCompat inflate vector drawables from resources on older API levels. It runs in
        // the static initializer so that it takes effect before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    }


    private ImageView myOrdersImage, basket, logo;
    private TextView myOrdersTV, SlogenTV, addressName;
    private RecyclerView myOrdersRV;
    private RelativeLayout myOrdersLayout;
    private Button viewRestaurants;
    private ImageView imgNotifications;
    /**
     * One loading dialog shared by the address, reorder and location requests. getUserAddress and
     * validateCurrentLocation dismiss the previous dialog before replacing it. The timeout
     * runnable and onDestroy dismiss whichever dialog is current.
     */
    private MaterialDialog loading;
    /**
     * Latest orders from the server, with their dates already rewritten by setCorrectTimeZone. The
     * order adapter callbacks index into its list by position, so it must remain the list the
     * adapter was built from.
     */
    private OrderHistoryItems orderItems;
    /**
     * Order picked for reorder, kept here because getReorderData runs 2.5 seconds later from a
     * delayed post and reads it then.
     */
    private int ReorderOrderId;
    private CartRepository cartRepository;
    private ReorderModel reorderModel;
    /**
     * Unread notification count. It is zeroed when the notification icon is tapped and replaced by
     * the server value in getUnreadNotificationNumber.
     */
    private int numberNotification = 0;
    /**
     * Cart quantity copied from the repository observer in setCartNumber. Reorder asks for
     * confirmation only when it is above zero, and a basket tap opens the cart only when it is
     * above zero.
     */
    private int numberBadge = 0;
    private BadgeView badgeViewNotification, badgeView;
    private CardView addressLayout;
    private AdvertizingModel advertizingModel;
    private SliderModel sliderModel;
    private RecyclerView rvSlider, rewardRecycler;
    /**
     * Static handle to the running instance. onCreate and onResume set it; onPause, back and
     * onDestroy clear it. It is therefore non-null mainly while the screen is in the foreground.
     */
    public static LandingActivity landingActivity;
    /**
     * Request code for the fine-location permission asked in onCurrentLocationClick. The HMS path
     * uses request codes 1 and 2 instead, and onRequestPermissionsResult tells them apart.
     */
    private static final int REQUEST_CODE = 17;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Counts emissions of the address observer since the last reset. Only the emission seen with
     * count 0 triggers a server fetch. Pull-to-refresh and a successful add-address result set it
     * back to 0.
     */
    private int count = 0;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    NavigationView navigationView;
    /**
     * Latest snapshot of the local address table. Null means not loaded yet or just reset, and the
     * click handlers treat null as no address chosen.
     */
    private List<ItemAddress> savedAddresses;
    private AddressRepository addressRepository;
    /**
     * Server address list from the last successful getUserAddress response. The bottom sheet
     * receives it, and onAddressClick and insertMapAddress change selections only when it holds
     * entries.
     */
    private AddressItems addressItems;


    /**
     * Permission set asked for on API levels above 22 before the device location is read.
     */
    private final String[] permissions = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private FusedLocationProviderClient fusedLocationProviderClient;
    private SettingsClient settingsClient;
    /**
     * True when com.android.vending is not installed. It is recomputed on each getCurrentLocation
     * call and read in onActivityResult to retry the HMS read for unmatched request codes.
     */
    private boolean isHuawei;
    /**
     * Raw deep-link extras that the advertisement callback copies and forwards to
     * AdvertizeActivity. handleDeepLink works on its own remapped local copies and never touches
     * these fields.
     */
    private int deepLinkId;
    private int deepLinkType;

    /**
     * Static, so it survives recreation of the activity within the same process. The address
     * observer reads the device location automatically only while this is 1 and then raises it to
     * 2, so the automatic read happens once per process.
     */
    public static int CurrentLocationCount = 1;

    /**
     * Requests advertisement 1 and opens AdvertizeActivity only when the response succeeded and
     * its first image has a non-empty URL. Each nested check guards one null or empty level of the
     * response. A failure is ignored, so the landing screen stays up without an ad.
     */
    private void checkIfHasAdvertiseUsingApi() {
        RetrofitClient.getInstance(LandingActivity.this).getAPIWorker().getAdvertise(1).enqueue(new Callback<AdvertizingModel>() {
            @Override
            public void onResponse(@NotNull Call<AdvertizingModel> call, @NotNull Response<AdvertizingModel> response) {
                // Reads the deep-link extras inside the callback, when the response arrives. The
                // -1 defaults mean a missing extra is never forwarded, because only positive
                // values pass the check below.
                Intent launchIntent = getIntent();
                if (launchIntent.hasExtra("deepLinkId") && launchIntent.hasExtra("deepLinkType")) {
                    deepLinkType = launchIntent.getIntExtra("deepLinkType"
                            , -1);
                    deepLinkId = launchIntent.getIntExtra("deepLinkId"
                            , -1);

                    Log.e("deepLinkAds", deepLinkId + " " + deepLinkType);
                }
                if (response.body() != null) {
                    advertizingModel = response.body();
                    if (advertizingModel.getIsSucceeded()) {
                        if (advertizingModel.getData() != null) {
                            if (advertizingModel.getData().getImages() != null) {
                                if (advertizingModel.getData().getImages().size() > 0) {
                                    if (advertizingModel.getData().getImages().get(0).getImageUrl() != null) {
                                        if (!advertizingModel.getData().getImages().get(0).getImageUrl().isEmpty()) {
                                            Intent intent = new Intent(LandingActivity.this, AdvertizeActivity.class);
                                            // Forwards the deep link only when both values are
                                            // positive. For example, type 2 with id 15 is
                                            // forwarded unchanged as 2 and 15, since the remapping
                                            // in handleDeepLink applies only to that method's
                                            // locals.
                                            if (deepLinkId > 0 && deepLinkType > 0) {
                                                intent.putExtra("deepLinkId"
                                                        , deepLinkId);
                                                intent.putExtra("deepLinkType"
                                                        , deepLinkType);

                                            }
                                            startActivity(intent);
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<AdvertizingModel> call, @NotNull Throwable t) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Language is applied before initUI so that setContentView inflates the layout with the
        // chosen locale's resources.
        super.onCreate(savedInstanceState);
        setAppLanguage();
        initUI();


        // The drawer header is inflated here, rather than looked up, so that the drawer-open
        // callback can hold it and animate its logo each time the drawer opens.
        final View header = getLayoutInflater().inflate(R.layout.drawer_header, null);
        navigationView.addHeaderView(header);
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open, R.string.close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Animation myAnim = AnimationUtils.loadAnimation(LandingActivity.this, R.anim.bounce);
                ImageView logo = header.findViewById(R.id.logo);
                logo.startAnimation(myAnim);
            }
        };
        // Registers the toggle so open and close events reach the overrides above. syncState then
        // sets the toolbar icon to match the drawer's current state.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // Each item opens its screen and closes the drawer. For a guest, an item that needs
        // sign-in shows the sign-up dialog and returns false, which leaves the item unselected and
        // the drawer open. myAddress breaks out instead, so it returns true.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.language: {
                        Intent languageIntent = new Intent(LandingActivity.this, ChangeLanguageSettings.class);
                        startActivity(languageIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.rateOurApp: {

                        // Tries the market URI first, which an installed store app handles. It
                        // falls back to the store web page when no activity can handle that URI.
                        String packageName = getPackageName();
                        try {
                            //google play app will handle with given package name
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            //redirect to google play website with given package name
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.appDeveloper: {
                        Dialogs.websiteDialog(LandingActivity.this);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.inviteFriends: {

                        // A null session token means no signed-in user. The same check guards
                        // contact, addresses, orders and profile.
                        if (UtilityHelper.getSessionToken(LandingActivity.this) == null) {

                            Dialogs.signUpDialog(new WeakReference<>(LandingActivity.this));

                            return false;
                        }

                        Intent inviteFriendsIntent = new Intent(LandingActivity.this, InviteFriends.class);

                        startActivity(inviteFriendsIntent);

                        drawerLayout.closeDrawer(GravityCompat.START);

                        break;
                    }

                    case R.id.connectWithUs: {
                        Intent profileIntent = new Intent(LandingActivity.this, ConnectWithUs.class);
                        startActivity(profileIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }

                    case R.id.contactUs: {

                        if (UtilityHelper.getSessionToken(LandingActivity.this) == null) {

                            Dialogs.signUpDialog(new WeakReference<>(LandingActivity.this));

                            return false;
                        }

                        Intent contactUsActivity = new Intent(LandingActivity.this, ContactUs.class);

                        startActivity(contactUsActivity);

                        drawerLayout.closeDrawer(GravityCompat.START);

                        break;
                    }

                    case R.id.myAddress: {

                        if (UtilityHelper.getSessionToken(LandingActivity.this) == null) {

                            Dialogs.signUpDialog(new WeakReference<>(LandingActivity.this));
                            break;
                        }

                        Intent addAddress = new Intent(LandingActivity.this, MyAddresses.class);
                        // Reorders an existing MyAddresses instance to the front instead of
                        // stacking a new one. It is started for result so that RESULT_OK reloads
                        // the addresses in onActivityResult.
                        addAddress.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivityForResult(addAddress, addAddressCallbackID);
                        drawerLayout.closeDrawer(GravityCompat.START);

                        break;
                    }
                    case R.id.myRewards: {

                        Intent rewardsListActivity = new Intent(LandingActivity.this, RewardsListActivity.class);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        startActivity(rewardsListActivity);

                        break;
                    }
                    case R.id.myOrders: {
                        if (UtilityHelper.getSessionToken(LandingActivity.this) == null) {
                            Dialogs.signUpDialog(new WeakReference<>(LandingActivity.this));
                            return false;
                        }
                        Intent orderHistory = new Intent(LandingActivity.this, OrderHistory.class);
                        startActivity(orderHistory);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.terms: {
                        Intent termAndPolicyIntent = new Intent(LandingActivity.this, SignUpRecourse.class);
                        termAndPolicyIntent.putExtra("IsTerms", true);
                        startActivity(termAndPolicyIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }
                    case R.id.privacyPolicy: {
                        Intent termAndPolicyIntent = new Intent(LandingActivity.this, SignUpRecourse.class);
                        termAndPolicyIntent.putExtra("IsTerms", false);
                        startActivity(termAndPolicyIntent);
                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;
                    }

                    case R.id.profile: {

                        if (UtilityHelper.getSessionToken(LandingActivity.this) == null) {

                            Dialogs.signUpDialog(new WeakReference<>(LandingActivity.this));

                            return false;
                        }

                        Intent profileIntent = new Intent(LandingActivity.this, ProfileActivity.class);

                        startActivity(profileIntent);

                        drawerLayout.closeDrawer(GravityCompat.START);
                        break;

                    }
                }

                return true;
            }
        });
        // Starts three independent loads. Each response turns off the pull-to-refresh spinner, so
        // the spinner stops at the first load to answer.
        getSavedAddresses();
        getLastOrders();
        getSliderItems();
        showToastIfDevelopment();
        // Requests a notification token only when no playerId preference is stored yet.
        if (UtilityHelper.getPref("playerId", LandingActivity.this) == null) {
            new UpdateNotificationToken(new WeakReference<>(LandingActivity.this)).getNotificationToken();
        }
        // Starts observing the cart quantity, which drives the basket badge and numberBadge for
        // the rest of the activity's life.
        setCartNumber();

        landingActivity = this;

        // Push extras are handled first, then deep-link extras. The advertisement check answers
        // later on a network response, so the ad screen can open on top of any screen started
        // here.
        landingIntentHandler(getIntent());

        handleDeepLink();

        checkIfHasAdvertiseUsingApi();
    }

    /**
     * Maps deep-link types 1, 2 and 3 to 22, 23 and 24, the same codes landingIntentHandler passes
     * to GetProductFullDetails for Brand, Category and Product pushes. Any other type passes
     * through unchanged. For example, type 3 with id 8 becomes a GetProductFullDetails request
     * with 24 and 8, while a missing extra reads as -1 and is skipped by the positive check.
     */
    private void handleDeepLink() {
        Intent launchIntent = getIntent();
        if (launchIntent.hasExtra("deepLinkId") && launchIntent.hasExtra("deepLinkType")) {
            int deepLinkType = launchIntent.getIntExtra("deepLinkType"
                    , -1);
            int deepLinkId = launchIntent.getIntExtra("deepLinkId"
                    , -1);

            Log.e("deepLinkLand", deepLinkId + " " + deepLinkType);

            if (deepLinkType == 1) {
                deepLinkType = 22;

            } else if (deepLinkType == 2) {
                deepLinkType = 23;

            } else if (deepLinkType == 3) {
                deepLinkType = 24;

            }
            if (deepLinkType > 0 && deepLinkId > 0) {
                new GetProductFullDetails(new WeakReference<>(this), deepLinkType, deepLinkId);
            }
        }
    }

    /**
     * Subscribes to the local address table. Every change stops the spinner, stores the snapshot
     * and redraws the selected address. The first emission after a reset also pulls the server
     * list, and the first emission in the process starts a device-location read.
     */
    private void getSavedAddresses() {

        addressRepository = new AddressRepository(LandingActivity.this);

        addressRepository.getAddresses().observe(this, itemAddresses -> {
            refreshLayout.setRefreshing(false);
            savedAddresses = itemAddresses;

            if (count == 0) {
                getUserAddress(false);
            }
            count++;
            // Refetches from the server when the local table has more rows than the server list
            // and none of them is the -5 location row, since that row accounts for one extra local
            // row. For example, 3 local rows, 2 server rows and no -5 row trigger a refetch, while
            // the same counts with a -5 row do not.
            if (savedAddresses != null) {
                if (addressItems != null) {
                    if (addressItems.getAddresses() != null) {
                        boolean haveDeviceLocation = false;
                        for (ItemAddress addressItem : savedAddresses) {
                            if (addressItem.getId() == -5) {
                                haveDeviceLocation = true;
                                break;
                            }
                        }

                        if (savedAddresses.size() > addressItems.getAddresses().size() && !haveDeviceLocation) {
                            getUserAddress(false);
                        }
                    }
                }
            }
            if (savedAddresses != null) {
                setAddressSelectedPosition();
            }

            // Runs the automatic device-location read once. The static counter moves from 1 to 2
            // on the first emission, and nothing in this class sets it back to 1.
            if (CurrentLocationCount == 1) {
                CurrentLocationCount++;
                onCurrentLocationClick();
            }
        });
    }


    /**
     * Fetches the user's server addresses and writes each one into the local table with a
     * selection flag. Guests skip the request: they get the select-address prompt if nothing is
     * loaded, and the card and button are revealed. isNew is true after an address was added; it
     * changes which row is selected and skips the reveal animation.
     */
    private void getUserAddress(boolean isNew) {
        if (UtilityHelper.getSessionToken(LandingActivity.this) == null) {
            if (savedAddresses == null) {
                addressName.setText(getResources().getString(R.string.SelectAddress_st));
            }

            showAddressLayout();
            return;
        }
        if (loading != null) {
            loading.dismiss();
        }
        loading = Dialogs.initLoadingDialog(LandingActivity.this);
        loading.show();
        // Arms the 15-second timeout. Both callbacks below remove it before dismissing the dialog,
        // so the not-connected dialog appears only when neither callback arrives in time.
        handler.postDelayed(runnable, 15000);
        RetrofitClient.getInstance(LandingActivity.this).getAPIWorker().getUserAddresses().enqueue(new Callback<AddressItems>() {
            @Override
            public void onResponse(@NotNull Call<AddressItems> call, @NotNull Response<AddressItems> response) {
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
                if (response.body() != null) {
                    addressItems = response.body();
                    if (addressItems.getAddresses() != null && addressItems.getAddresses().size() > 0) {
                        // Selection rule for server row y. With no local snapshot, only row 0 is
                        // selected. With a snapshot that has index y, a normal load copies the
                        // local row's flag at the same index, not matched by id, and an isNew load
                        // selects only row 0. Rows past the snapshot's length stay unselected. For
                        // example, with 2 local rows, 3 server rows and isNew false, rows 0 and 1
                        // take the local flags and row 2 is unselected.
                        for (int y = 0; y < addressItems.getAddresses().size(); y++) {
                            boolean selected = false;
                            if (savedAddresses != null) {
                                if (savedAddresses.size() > y) {
                                    if (!isNew) {
                                        selected = savedAddresses.get(y).isSelected();
                                    } else {
                                        if (y == 0) {
                                            selected = true;
                                        }
                                    }
                                }
                            } else if (y == 0) {
                                selected = true;
                            }
                            // Writes the server row into the local table. The observer in
                            // getSavedAddresses then receives the updated table and redraws the
                            // selection.
                            addressRepository.insertAddress(addressItems.getAddresses().get(y).getId(),
                                    addressItems.getAddresses().get(y).getName(), addressItems.getAddresses().get(y).getAddress(),
                                    addressItems.getAddresses().get(y).getLatitude(), addressItems.getAddresses().get(y).getLongitude(), selected);
                            setAddressSelectedPosition();
                        }
                    } else {
                        setAddressSelectedPosition();
                    }
                } else {
                    setAddressSelectedPosition();
                }
                // The reveal animation runs only for normal loads. A reload after adding an
                // address leaves the card's visibility as it was.
                if (!isNew) {

                    showAddressLayout();
                }

            }

            @Override
            public void onFailure(@NotNull Call<AddressItems> call, @NotNull Throwable t) {
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
                setAddressSelectedPosition();

                showAddressLayout();
            }
        });
    }


    /**
     * Shows the first selected row as its name and description on two lines. If no row is selected
     * the text is left as it was; only a null snapshot resets it to the select-address prompt.
     */
    private void setAddressSelectedPosition() {
        if (savedAddresses != null) {
            for (ItemAddress item : savedAddresses) {
                if (item.isSelected()) {

                    addressName.setText(String.format("%s\n%s", item.getName(), item.getDescription()));
                    return;
                }
            }
        } else {
            addressName.setText(getResources().getString(R.string.SelectAddress_st));
        }

    }

    /**
     * Reveals the address card and the restaurants button after half a second, each with a
     * one-second fade. Pull-to-refresh hides both, and this is what shows them again.
     */
    private void showAddressLayout() {
        addressLayout.postDelayed(() -> {
            addressLayout.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInDown).duration(1000).playOn(addressLayout);
        }, 500);

        viewRestaurants.postDelayed(() -> {

            viewRestaurants.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInUp).duration(1000).playOn(viewRestaurants);

        }, 500);

    }


    /**
     * Loads the latest orders, calling the server with argument 1, for signed-in users and only
     * when Dialogs.isConnectedDialog returns true. A non-empty list is date-corrected, bound and
     * revealed, and every other outcome hides the orders section. Only an IOException failure
     * shows the not-connected dialog.
     */
    public void getLastOrders() {
        if (UtilityHelper.getSessionToken(LandingActivity.this) == null) {
            return;
        }
        if (Dialogs.isConnectedDialog(new WeakReference<>(LandingActivity.this), true)) {


            RetrofitClient.getInstance(LandingActivity.this).getAPIWorker().getLatestOrder(1)
                    .enqueue(new Callback<OrderHistoryItems>() {
                        @Override
                        public void onResponse(@NotNull Call<OrderHistoryItems> call, @NotNull Response<OrderHistoryItems> response) {
                            refreshLayout.setRefreshing(false);
                            if (response.body() != null) {
                                orderItems = response.body();
                                if (orderItems.getUserOrderModel() != null) {
                                    if (orderItems.getUserOrderModel().size() > 0) {
                                        // Dates are rewritten before the adapter is built, so the
                                        // rows show the converted values from the start.
                                        orderItems = setCorrectTimeZone(orderItems);

                                        setOrderAdapter();

                                        showOrdersLayout();
                                    } else {
                                        myOrdersLayout.setVisibility(View.INVISIBLE);
                                        myOrdersRV.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    myOrdersLayout.setVisibility(View.INVISIBLE);
                                    myOrdersRV.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                myOrdersLayout.setVisibility(View.INVISIBLE);
                                myOrdersRV.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(Call<OrderHistoryItems> call, Throwable t) {
                            refreshLayout.setRefreshing(false);
                            myOrdersLayout.setVisibility(View.INVISIBLE);
                            myOrdersRV.setVisibility(View.INVISIBLE);
                            if (t instanceof IOException) {
                                Dialogs.notConnectedDialog(new WeakReference<>(LandingActivity.this), false);
                            }
                        }
                    });
        }
    }

    /**
     * Reveals the orders header and list together after half a second with a one-second fade.
     * Failed or empty loads leave both INVISIBLE.
     */
    private void showOrdersLayout() {
        myOrdersLayout.postDelayed(() -> {
            myOrdersLayout.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).duration(1000).playOn(myOrdersLayout);
        }, 500);

        myOrdersRV.postDelayed(() -> {
            myOrdersRV.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).duration(1000).playOn(myOrdersRV);

        }, 500);

    }

    /**
     * Builds a new adapter on every load and registers this activity for its row callbacks. A snap
     * helper is attached only while the list has no fling listener, because attaching one sets
     * that listener and a second attach throws IllegalStateException.
     */
    private void setOrderAdapter() {
        OrderHistoryAdapterHorizontal adapter = new OrderHistoryAdapterHorizontal(this, orderItems.getUserOrderModel());

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        myOrdersRV.setLayoutManager(manager);
        myOrdersRV.setAdapter(adapter);
        adapter.setListener(this);
        if (myOrdersRV.getOnFlingListener() == null) {
            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(myOrdersRV);
        }
    }

    /**
     * Replaces each order's creation and delivery strings in place. The new value is DateHelper's
     * date part and time part joined by a space, both computed from the original string, and the
     * same object is returned. It is applied once per fresh response in getLastOrders.
     */
    private OrderHistoryItems setCorrectTimeZone(OrderHistoryItems orderHistoryItems) {
        if (orderHistoryItems.getUserOrderModel() != null) {
            if (orderHistoryItems.getUserOrderModel().size() > 0) {
                for (int x = 0; x < orderHistoryItems.getUserOrderModel().size(); x++) {
                    orderHistoryItems.getUserOrderModel().get(x).setCreationDate(DateHelper.setCorrectDate(orderHistoryItems.getUserOrderModel().get(x).getCreationDate()) + " " + DateHelper.setCorrectTimeZone(orderHistoryItems.getUserOrderModel().get(x).getCreationDate()));
                    orderHistoryItems.getUserOrderModel().get(x).setDeliveryDate(DateHelper.setCorrectDate(orderHistoryItems.getUserOrderModel().get(x).getDeliveryDate()) + " " + DateHelper.getDeliveryTime(orderHistoryItems.getUserOrderModel().get(x).getDeliveryDate()));

                }
            }


        }

        return orderHistoryItems;
    }


    /**
     * Inflates the layout, looks up the views, then routes taps on the logo, orders header,
     * restaurants button, notification icon, basket and address card to onClick.
     */
    private void initUI() {
        setContentView(R.layout.activity_super_landing);
        initControls();
        myOrdersImage.setOnClickListener(this);
        myOrdersTV.setOnClickListener(this);
        viewRestaurants.setOnClickListener(this);
        imgNotifications.setOnClickListener(this);
        basket.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        logo.setOnClickListener(this);
    }


    /**
     * Binds every view field used by the rest of the class. onCreate calls it, through initUI,
     * before the drawer setup reads navigationView, drawerLayout and toolbar.
     */
    private void initControls() {
        logo = findViewById(R.id.logo);
        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.navview);
        drawerLayout = findViewById(R.id.drawer);
        myOrdersLayout = findViewById(R.id.myOrdersLayout);
        myOrdersImage = findViewById(R.id.myOrdersImage);
        myOrdersTV = findViewById(R.id.myOrdersTV);
        myOrdersRV = findViewById(R.id.myOrdersRV);
        imgNotifications = findViewById(R.id.notification);
        viewRestaurants = findViewById(R.id.viewRestaurants);
        basket = findViewById(R.id.basket);
        SlogenTV = findViewById(R.id.SlogenTV);
        addressName = findViewById(R.id.addressName);
        addressLayout = findViewById(R.id.addressLayout);
        RelativeLayout waveHolder = findViewById(R.id.waveHolder);
        // API 24 and above get one wave background drawable and older versions get another.
        if (android.os.Build.VERSION.SDK_INT >= 24) {
            waveHolder.setBackgroundResource(R.drawable.test3);
        } else {
            waveHolder.setBackgroundResource(R.drawable.test_3_pre);
        }
        refreshLayout = findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(UiConstants.Colors.colorAccent);
        // Pull-to-refresh hides every section and resets the address state (count 0, null
        // snapshot, prompt text) so that the reloads rebuild it. rvSlider is assigned a few lines
        // below, but the listener only runs on a later pull, after that assignment.
        refreshLayout.setOnRefreshListener(() -> {
            addressLayout.setVisibility(View.INVISIBLE);
            viewRestaurants.setVisibility(View.INVISIBLE);
            myOrdersRV.setVisibility(View.INVISIBLE);
            myOrdersLayout.setVisibility(View.INVISIBLE);
            rvSlider.setVisibility(View.INVISIBLE);
            count = 0;
            savedAddresses = null;
            addressName.setText(getResources().getString(R.string.SelectAddress_st));
            getSavedAddresses();
            getLastOrders();
            getSliderItems();
        });
        rvSlider = findViewById(R.id.rvSlider);
        rewardRecycler = findViewById(R.id.rewardRecycler);
        // Removes the justPickup and justDelivery preferences each time the screen is created.
        UtilityHelper.removePref("justPickup", this);
        UtilityHelper.removePref("justDelivery", this);

    }

    private void showToastIfDevelopment() {
    }

    /**
     * Positions come from the adapter built on orderItems, so they index the same list. The order
     * id is passed to OrderDetails as the Id extra.
     */
    @Override
    public void OnClickViewOrder(int position) {
        Intent intentStorePage = new Intent(LandingActivity.this, OrderDetails.class);
        intentStorePage.putExtra("Id", orderItems.getUserOrderModel().get(position).getId());
        startActivity(intentStorePage);

    }

    /**
     * Stores the order id first, because the reorder flow reads it after a delay rather than
     * taking it as a parameter.
     */
    @Override
    public void onClickReorder(int position) {
        ReorderOrderId = orderItems.getUserOrderModel().get(position).getId();
        Reorder();

    }

    /**
     * Asks for confirmation only when the cart already has items, since deleteOrderFromDataBase
     * empties it. An empty cart goes straight to the wipe.
     */
    private void Reorder() {
        if (numberBadge > 0) {
            new MaterialDialog.Builder(LandingActivity.this)
                    .title(getResources().getString(R.string.Reorder_st))
                    .content(getResources().getString(R.string.ReorderDesc_st))
                    .contentColor(UiConstants.Colors.colorBlack)
                    .titleColor(UiConstants.Colors.colorBlack)
                    .positiveColor(UiConstants.Colors.colorBlack)
                    .negativeColor(UiConstants.Colors.colorBlack)
                    .positiveText(R.string.oK_st)
                    .negativeText(R.string.cancel_st)
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                        deleteOrderFromDataBase();
                    })
                    .onNegative((dialog, which) -> dialog.dismiss()).
                    show();
        } else {
            deleteOrderFromDataBase();
        }
    }

    /**
     * Shows the loading dialog with its timeout and creates the cart repository that
     * getReorderData later inserts into. It empties items and options, then waits 2.5 seconds
     * before requesting the reorder, so the wipe is issued well before the inserts.
     */
    private void deleteOrderFromDataBase() {
        loading = Dialogs.initLoadingDialog(LandingActivity.this);
        loading.show();
        handler.postDelayed(runnable, 15000);
        cartRepository = new CartRepository(this);

        cartRepository.deleteCartAndOptions();
        new Handler().postDelayed(() -> getReorderData(ReorderOrderId), 2500);
    }

    /**
     * Sends the order id as a string and rebuilds the cart from the returned items. Item x is
     * stored with local unique id x + 1, and its options carry the same id, so the first item and
     * its options share id 1. One second after the inserts, the dialog closes and the basket is
     * clicked programmatically. That opens the cart only when the badge count is positive and a
     * saved address is selected.
     */
    private void getReorderData(int reorderOrderId) {
        RetrofitClient.getInstance(LandingActivity.this).getAPIWorker().reOrder("" + reorderOrderId)
                .enqueue(new Callback<ReorderModel>() {
                    @Override
                    public void onResponse(Call<ReorderModel> call, Response<ReorderModel> response) {
                        if (response.body() != null) {
                            // Signals the basket change once per successful response, before any
                            // item is written.
                            new BasketSignal().AddSignal(new WeakReference<>(LandingActivity.this));
                            reorderModel = response.body();
                            if (reorderModel.getData() != null) {
                                for (int x = 0; x < reorderModel.getData().size(); x++) {
                                    if (reorderModel.getData().get(x).getHasOptions()) {
                                        for (int y = 0; y < reorderModel.getData().get(x).getReorderOptionItems().size(); y++) {
                                            CartItemOption cartItemOption = new CartItemOption();
                                            cartItemOption.setOptionId(reorderModel.getData().get(x).getReorderOptionItems().get(y).getId());
                                            cartItemOption.setName(reorderModel.getData().get(x).getReorderOptionItems().get(y).getName());
                                            cartItemOption.setPrice(reorderModel.getData().get(x).getReorderOptionItems().get(y).getItemTotalPrice());
                                            cartItemOption.setParentId(reorderModel.getData().get(x).getReorderOptionItems().get(y).getOptionId());
                                            cartItemOption.setParentName(reorderModel.getData().get(x).getReorderOptionItems().get(y).getOptionName());
                                            // Links each option to its item through the same
                                            // 1-based index used for insertItem below.
                                            cartItemOption.setItemUniqueId(x + 1);
                                            cartRepository.insertOption(cartItemOption);

                                        }
                                    }
                                    cartRepository.insertItem(x + 1,
                                            reorderModel.getData().get(x).getId()
                                            , reorderModel.getData().get(x).getName()
                                            , reorderModel.getData().get(x).getUrl()
                                            , reorderModel.getData().get(x).getPrice().doubleValue()
                                            , reorderModel.getData().get(x).getOfferPrice()
                                            , reorderModel.getData().get(x).getPriceId()
                                            , reorderModel.getData().get(x).getCurrencyAbbreviation()
                                            , reorderModel.getData().get(x).getBrandId()
                                            , reorderModel.getData().get(x).getCategoryId()
                                            , reorderModel.getData().get(x).getBrandName()
                                            , reorderModel.getData().get(x).getInstructions()
                                            , reorderModel.getData().get(x).getBrandDiscount().doubleValue()
                                            , reorderModel.getData().get(x).getQuantity()
                                            , reorderModel.getData().get(x).getHasOptions()
                                            , reorderModel.getData().get(x).getNoneOfferTotalPrice()
                                            , reorderModel.getData().get(x).getItemTotalPrice().doubleValue()
                                            , reorderModel.getData().get(x).getPreOrderPeriod()
                                            , reorderModel.getData().get(x).isExcludedFromDiscount()
                                            , reorderModel.getData().get(x).getPreOrderPeriodText(),1);
                                }
                                // The one-second delay gives the cart observer time to update
                                // numberBadge before the basket click checks it.
                                new Handler().postDelayed(() -> {
                                    handler.removeCallbacks(runnable);
                                    if (loading != null) {
                                        loading.dismiss();
                                    }
                                    basket.performClick();
                                }, 1000);
                            } else {
                                // A body without data shows the server's first error message in a
                                // dialog, after the spinner and timeout are cleared.
                                loading.dismiss();
                                handler.removeCallbacks(runnable);
                                new MaterialDialog.Builder(LandingActivity.this)
                                        .title(R.string.app_name)
                                        .content("" + response.body().getErrors().get(0).getErrorMessage())
                                        .contentColor(UiConstants.Colors.colorBlack)
                                        .titleColor(UiConstants.Colors.colorBlack)
                                        .positiveColor(UiConstants.Colors.colorBlack)
                                        .positiveText(R.string.oK_st)
                                        .onPositive((dialog, which) -> dialog.dismiss()).show();
                            }
                        } else {
                            // A missing body, such as a non-2xx response, only shows a generic
                            // error toast.
                            Toast.makeText(LandingActivity.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                            handler.removeCallbacks(runnable);
                            if (loading != null) {
                                loading.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ReorderModel> call, Throwable t) {
                        // Transport failures clear the timeout first. IOException shows the
                        // not-connected dialog and anything else shows a generic toast.
                        handler.removeCallbacks(runnable);
                        if (loading != null) {
                            loading.dismiss();
                        }
                        if (t instanceof IOException) {
                            Dialogs.notConnectedDialog(new WeakReference<>(LandingActivity.this), false);
                        } else {
                            Toast.makeText(LandingActivity.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onClickTrackOrder(int position) {
        // Passes the order's delivery tracking URL to TrackingActivity as the webSiteURL extra.
        Intent intent = new Intent(LandingActivity.this, TrackingActivity.class);
        intent.putExtra("webSiteURL", orderItems.getUserOrderModel().get(position).getDeliveryTrackURL());
        startActivity(intent);
    }

    /**
     * Activity-result code for the rate screen. The value 2 is also a permission request code on
     * the HMS path, but that one arrives in onRequestPermissionsResult, so the two never meet.
     */
    private final int rateOrderCallbackID = 2;

    @Override
    public void OnClickRateOrder(int position) {

        // Started for result so that RESULT_OK reloads the latest orders in onActivityResult.
        Intent rateIntent = new Intent(this, RateOrderActivity.class);
        rateIntent.putExtra("Id", orderItems.getUserOrderModel().get(position).getId());
        startActivityForResult(rateIntent, rateOrderCallbackID);
    }

    /**
     * Dispatches header taps by view id. The logo only animates; the orders header opens the
     * history; notifications need sign-in; the restaurants button, basket and address card either
     * go on or fall back to the address sheet.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logo) {
            YoYo.with(Techniques.DropOut).playOn(logo);

        } else if (v.getId() == R.id.myOrdersImage || v.getId() == R.id.myOrdersTV) {
            Intent orderHistory = new Intent(LandingActivity.this, OrderHistory.class);
            orderHistory.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(orderHistory);
        } else if (v.getId() == R.id.notification) {

            if (UtilityHelper.getSessionToken(LandingActivity.this) == null) {
                Dialogs.signUpDialog(new WeakReference<>(LandingActivity.this));
                return;
            }

            // Clears the local unread badge at once. onResume fetches the count again when the
            // screen returns.
            numberNotification = 0;
            if (badgeViewNotification != null) {
                badgeViewNotification.hide(false);
                badgeViewNotification.setVisibility(View.GONE);
            }
            Intent iNotifications = new Intent(LandingActivity.this, Notifications.class);
            iNotifications.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(iNotifications);
        } else if (v.getId() == R.id.viewRestaurants) {
            // Restaurants need a selected address. The loop keeps the id of the last selected row,
            // and id 0 (nothing selected, an empty list or a null snapshot) opens the address
            // sheet instead. The -5 location row has a non-zero id, so it counts as a selection.
            if (savedAddresses == null) {
                openBottomSheet();
            } else {
                if (savedAddresses.size() > 0) {

                    int id = 0;
                    for (int x = 0; x < savedAddresses.size(); x++) {
                        if (savedAddresses.get(x).isSelected()) {

                            id = savedAddresses.get(x).getId();
                        }
                    }

                    if (id != 0) {
                        Intent masterIntent = new Intent(LandingActivity.this, Master.class);
                        masterIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                        startActivity(masterIntent);
                    } else {
                        openBottomSheet();
                    }
                } else {
                    openBottomSheet();
                }
            }

        } else if (v.getId() == R.id.basket) {
            // Same address rule as the restaurants button, plus the cart must be non-empty. With a
            // selected address and an empty cart, the tap does nothing.
            if (savedAddresses == null) {
                openBottomSheet();
            } else {
                if (savedAddresses.size() > 0) {

                    int id = 0;
                    for (int x = 0; x < savedAddresses.size(); x++) {
                        if (savedAddresses.get(x).isSelected()) {

                            id = savedAddresses.get(x).getId();
                        }
                    }

                    if (id != 0) {
                        if (numberBadge > 0) {
                            Intent intent = new Intent(LandingActivity.this, CartActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                        }
                    } else {
                        openBottomSheet();
                    }

                } else {
                    openBottomSheet();
                }
            }

        } else if (v.getId() == R.id.addressLayout) {
            openBottomSheet();
        }
    }

    /**
     * Passes the server addresses when they are loaded and null otherwise. The card is disabled
     * while the sheet is created and re-enabled right after show() returns, which happens before
     * the sheet is dismissed.
     */
    private void openBottomSheet() {
        addressLayout.setEnabled(false);

        if (addressItems != null) {
            LocationsBottomSheet.newInstance(addressItems, true, null).show(getSupportFragmentManager(), "Location");
        } else {
            LocationsBottomSheet.newInstance(null, true, null).show(getSupportFragmentManager(), "Location");
        }
        addressLayout.setEnabled(true);
    }

    /**
     * Routes a push payload. The GCM extra names the target and GCMID, defaulting to 1, gives its
     * id. Known types map to cases 0 to 6; unknown types map to -1, which no case handles. Without
     * GCM, an EAT extra equal to OrderDetails refreshes the latest orders and opens that order
     * when orderId is non-zero.
     */
    private void landingIntentHandler(Intent gcmIntent) {
        String gcmType = gcmIntent.getStringExtra("GCM");

        if (gcmType != null) {
            int gcmId = gcmIntent.getIntExtra("GCMID", 1);
            Log.e("gcmId", "gcmId= " + gcmId);
            int offersId = 0;
            switch (gcmType) {
                case "RateOrder": {
                    offersId = 0;
                    break;
                }
                case "Rewards": {
                    offersId = 1;
                    break;
                }
                case "Brand": {
                    offersId = 2;
                    break;
                }
                case "Order": {
                    offersId = 3;
                    break;
                }
                case "Category": {
                    offersId = 4;
                    break;
                }
                case "Notification": {
                    offersId = 5;
                    break;
                }
                case "Product": {
                    offersId = 6;
                    break;
                }
                default: {
                    offersId = -1;
                    break;
                }
            }

            switch (offersId) {
                //when the intent is a rate order notification
                case 0: {
                    openRateOrderActivity(gcmId);
                    break;
                }
                case 1: {
                    Intent intent = new Intent(LandingActivity.this, RewardsListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                }
                case 2: {
                    // Brand, Category and Product pushes go to GetProductFullDetails with codes
                    // 22, 23 and 24 respectively, the same codes handleDeepLink produces.
                    new GetProductFullDetails(new WeakReference<>(this), 22, gcmId);
                    break;
                }
                case 3: {
                    Intent intentStorePage = new Intent(LandingActivity.this, OrderDetails.class);
                    intentStorePage.putExtra("Id", gcmId);

                    intentStorePage.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intentStorePage);
                    break;
                }
                case 4: {
                    new GetProductFullDetails(new WeakReference<>(this), 23, gcmId);
                    break;
                }
                case 5: {

                    // A Notification push that carries a Body shows its title and body in a
                    // dialog. Without a Body, the notification list opens.
                    if (gcmIntent.hasExtra("Body")) {
                        String title = gcmIntent.getStringExtra("Title");
                        String body = gcmIntent.getStringExtra("Body");
                        Dialogs.showSystemAdminDialog(new WeakReference<>(this), title, body);
                    } else {
                        Intent intentStorePage = new Intent(LandingActivity.this, Notifications.class);
                        intentStorePage.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intentStorePage);
                    }
                    break;
                }
                case 6: {
                    new GetProductFullDetails(new WeakReference<>(this), 24, gcmId);
                    break;
                }
            }
        } else if (gcmIntent.hasExtra("EAT")) {
            if (gcmIntent.getStringExtra("EAT").equals("OrderDetails")) {
                int id = gcmIntent.getIntExtra("orderId", 0);
                getLastOrders();
                if (id != 0) {
                    Intent intentStorePage = new Intent(LandingActivity.this, OrderDetails.class);
                    intentStorePage.putExtra("Id", id);
                    intentStorePage.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intentStorePage);

                }
            }
        }

    }

    /**
     * Opens the rate screen one second after the call. It is started for result so that RESULT_OK
     * reloads the latest orders.
     */
    public void openRateOrderActivity(final int id) {
        new Handler().postDelayed(() -> {
            startActivityForResult(new Intent(LandingActivity.this, RateOrderActivity.class).putExtra("Id", id), rateOrderCallbackID);
        }, 1000);
    }

    /**
     * Applies the stored UserLanguage preference. If none is stored, it uses the device language:
     * ar when the default locale is Arabic, otherwise en. GlobalConstants.UserLanguageValue is set
     * to 1 for ar and 2 for en, and the resource configuration is updated. A stored value other
     * than ar or en changes nothing. It runs on every resume, so a change made in the language
     * screen takes effect on return.
     */
    private void setAppLanguage() {
        GlobalConstants.UserLanguage = UtilityHelper.getPref("UserLanguage", this);

        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {

                GlobalConstants.UserLanguageValue = 1;

                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                // A new Configuration carries only the locale. Passing null metrics to
                // updateConfiguration leaves the display metrics as they are.
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, null);
            } else if (GlobalConstants.UserLanguage.equals("en")) {

                GlobalConstants.UserLanguageValue = 2;

                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, null);
            }
        } else {

            if (Locale.getDefault().getLanguage().equals("ar")) {

                GlobalConstants.UserLanguageValue = 1;
                GlobalConstants.UserLanguage = "ar";

                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, null);
            } else {
                GlobalConstants.UserLanguage = "en";

                GlobalConstants.UserLanguageValue = 2;

                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, null);
            }

        }
    }

    /**
     * Runs on every resume. Guests and offline devices only get the default header text. A 401, or
     * a failed body whose first error code is 7 or 2, logs the user out. A successful body fills
     * the rewards strip, the header title and the unread badge.
     */
    public void getUnreadNotificationNumber() {

        if (UtilityHelper.getSessionToken(LandingActivity.this) == null) {
            SlogenTV.setText(getResources().getString(R.string.DeliveringHeader_st));
            return;
        }

        if (!Connectivity.isConnected(getApplicationContext())) {
            SlogenTV.setText(getResources().getString(R.string.DeliveringHeader_st));
            return;
        }

        RetrofitClient.getInstance(LandingActivity.this).getAPIWorker().getUnreadNotificationNumber()
                .enqueue(new Callback<UnreadNotificationModel>() {
                    @Override
                    public void onResponse(@NotNull Call<UnreadNotificationModel> call, @NotNull Response<UnreadNotificationModel> response) {

                        if (response.code() == 401) {
                            UtilityHelper.Logout(LandingActivity.this);
                            return;
                        }
                        if (response.body() != null) {
                            UnreadNotificationModel notificationModel = response.body();
                            if (notificationModel.getIsSucceeded()) {
                                if (notificationModel.getUserRewards() != null) {
                                    if (notificationModel.getUserRewards().size() > 0) {
                                        rewardRecycler.setVisibility(View.VISIBLE);
                                        setRewardsAdapter(notificationModel.getUserRewards());
                                    } else {
                                        rewardRecycler.setVisibility(View.GONE);
                                    }
                                } else {
                                    rewardRecycler.setVisibility(View.GONE);
                                }
                                if (notificationModel.getHomeTitle() != null) {
                                    SlogenTV.setText(notificationModel.getHomeTitle());
                                } else {
                                    SlogenTV.setText(getResources().getString(R.string.DeliveringHeader_st));
                                }
                                // The old badge is hidden before the count is replaced, because
                                // each call builds a new BadgeView on the icon instead of updating
                                // the previous one.
                                numberNotification = 0;
                                if (badgeViewNotification != null) {
                                    badgeViewNotification.hide(false);
                                    badgeViewNotification.setVisibility(View.GONE);
                                }
                                numberNotification = notificationModel.getData();
                                // A count of zero or less leaves the badge hidden. A positive
                                // count attaches a new badge showing that number.
                                if (numberNotification > 0) {
                                    badgeViewNotification = new BadgeView(LandingActivity.this, imgNotifications);
                                    badgeViewNotification.setText(String.valueOf(numberNotification));
                                    badgeViewNotification.show(true);
                                    badgeViewNotification.setVisibility(View.VISIBLE);
                                }

                            } else {

                                if (notificationModel.getErrors().get(0).getErrorCode() == 7) {
                                    UtilityHelper.Logout(LandingActivity.this);
                                } else if (notificationModel.getErrors().get(0).getErrorCode() == 2) {
                                    UtilityHelper.Logout(LandingActivity.this);
                                }
                            }
                        } else {
                            SlogenTV.setText(getResources().getString(R.string.DeliveringHeader_st));
                        }
                    }

                    @Override
                    public void onFailure(Call<UnreadNotificationModel> call, Throwable t) {
                        SlogenTV.setText(getResources().getString(R.string.DeliveringHeader_st));
                    }
                });
    }

    /**
     * Adds one indicator decoration if none exists, then removes all decorations when there is a
     * single reward, so a one-item strip shows no dots. A later call with more rewards adds the
     * decoration back. The snap helper is attached only once, for the same reason as in
     * setOrderAdapter.
     */
    private void setRewardsAdapter(List<UserReward> userRewards) {
        if (userRewards != null) {
            if (userRewards.size() > 0) {
                RewardsHomeAdapter rewardsHomeAdapter = new RewardsHomeAdapter(LandingActivity.this, userRewards);
                LinearLayoutManager layoutManager = new LinearLayoutManager(LandingActivity.this, LinearLayoutManager.HORIZONTAL, false);

                if (rewardRecycler.getItemDecorationCount() == 0) {
                    rewardRecycler.addItemDecoration(new CirclePagerIndicatorDecoration());
                }
                if (userRewards.size() == 1) {
                    while (rewardRecycler.getItemDecorationCount() > 0) {
                        rewardRecycler.removeItemDecorationAt(0);
                    }
                }
                rewardRecycler.setLayoutManager(layoutManager);
                rewardRecycler.setAdapter(rewardsHomeAdapter);
                if (rewardRecycler.getOnFlingListener() == null) {
                    LinearSnapHelper snapHelper = new LinearSnapHelper();
                    snapHelper.attachToRecyclerView(rewardRecycler);
                }

            }
        }

    }

    /**
     * Observes the cart quantity, treating null as 0. Each emission hides the previous badge and
     * the basket icon, then shows the basket with a new badge when the count is positive.
     */
    private void setCartNumber() {
        new CartRepository(this)
                .getBasketQuantity().observe(this, integer -> {
            if (integer != null) {
                numberBadge = integer;
            } else {
                numberBadge = 0;
            }

            // When there is no earlier badge, the basket's visibility is left alone. An initial
            // count of 0 therefore keeps whatever visibility the layout gave it.
            if (badgeView != null) {
                badgeView.hide(false);
                badgeView.setVisibility(View.GONE);
                basket.setVisibility(View.GONE);
            }
            if (numberBadge > 0) {
                basket.setVisibility(View.VISIBLE);
                badgeView = new BadgeView(LandingActivity.this, basket);
                badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                badgeView.setText(String.valueOf(numberBadge));
                badgeView.show(true);
                badgeView.setVisibility(View.VISIBLE);
            }

        });

    }

    /**
     * Result codes for the add-address screens and the map screen, handled in onActivityResult.
     */
    private final int addAddressCallbackID = 3;
    private final int differentLocationCallbackID = 4;

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Clears the static handle before the default back behaviour finishes the activity.
     */
    public void back() {
        landingActivity = null;
        super.onBackPressed();

    }

    /**
     * Created during construction on the main thread, so it posts to the main looper. It carries
     * only the loading-dialog timeout.
     */
    private final Handler handler = new Handler();
    /**
     * Runs 15 seconds after being posted unless a response removes it first. It dismisses the
     * loading dialog and shows the not-connected dialog. Because one instance is shared, posting
     * it twice queues two runs, and a single removeCallbacks cancels both.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (loading != null) {
                loading.dismiss();
            }
            Dialogs.notConnectedDialog(new WeakReference<>(LandingActivity.this), false);
        }
    };

    @Override
    protected void onResume() {

        super.onResume();
        setAppLanguage();
        // Refreshes the header, rewards and unread badge each time the screen comes back.
        getUnreadNotificationNumber();

        landingActivity = this;
    }

    /**
     * Runtime permissions exist from API 23, so versions above 22 request fine location when it is
     * missing and resume in onRequestPermissionsResult with REQUEST_CODE. The address sheet and
     * the first address emission both reach this method.
     */
    @Override
    public void onCurrentLocationClick() {
        if (Build.VERSION.SDK_INT > 22) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, REQUEST_CODE);
            } else {
                getCurrentLocation();
            }
        } else {
            getCurrentLocation();
        }
    }

    /**
     * Uses the HMS location client when com.android.vending is not installed, and AirLocation
     * otherwise. On the HMS path, permissions are requested only when every listed permission is
     * missing: code 1 up to API 28, and code 2 after that, which adds background location. If any
     * one is granted, the read starts.
     */
    private void getCurrentLocation() {
        isHuawei = !UtilityHelper.isPackageInstalled("com.android.vending", getPackageManager());
        if (isHuawei)

        {
            if (Build.VERSION.SDK_INT <= 28) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            }, 1);
                } else {
                    getHuaweiCurrentLocation();
                }
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 2);
                } else {
                    getHuaweiCurrentLocation();
                }
            }
        } else

        {

            airLocation.start();

        }

    }


    /**
     * Shows the location-settings prompt and stops when the GPS provider is off. Any exception
     * from that check is swallowed and the read goes ahead. It then asks for one high-accuracy
     * update on the main looper.
     */
    private void getHuaweiCurrentLocation() {

        try {
            final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (manager != null && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                Dialogs.showSettingsAlert(new WeakReference<>(this));


                return;
            }
        } catch (Exception ignored) {
        }


        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        LocationRequest mLocationRequest = new LocationRequest();

        // The interval is in milliseconds. With a single update requested, it only affects how
        // soon that update can arrive.
        mLocationRequest.setInterval(10000);

        mLocationRequest.setNumUpdates(1);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationCallback mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult == null) {
                    return;
                }
                if (locationResult.getLastLocation() != null) {

                    double latitude = locationResult.getLastLocation().getLatitude();
                    double longitude = locationResult.getLastLocation().getLongitude();


                    // A fix within 100 metres of a saved address selects that address instead of
                    // adding a new row. Otherwise the server is asked whether the point can be
                    // served.
                    int repeatedId = isCurrentLocationSaved(latitude, longitude);

                    // When the match is a regular address, the -5 row is removed. When the match
                    // is the -5 row itself, that row is kept and selected again. All selections
                    // are cleared first, and the 500 ms delay makes the selection of the match
                    // follow the clear.
                    if (repeatedId != 0) {
                        if (repeatedId != -5) {
                            addressRepository
                                    .deleteAddressById(-5);
                        }
                        addressRepository.updateAllAddresses(false);
                        new Handler().postDelayed(() ->
                                addressRepository.updateAddressItem(true, repeatedId), 500);
                    } else {
                        validateCurrentLocation(latitude, longitude);
                    }


                }

                // Unregisters after the first result, so the callback handles one fix at most.
                fusedLocationProviderClient.removeLocationUpdates(this);
            }
        };

        fusedLocationProviderClient
                .requestLocationUpdates(mLocationRequest, mLocationCallback
                        , Looper.getMainLooper());
    }


    /**
     * Asks the server whether the coordinates can be served. If they can, all selections are
     * cleared and the point is inserted 500 ms later as the selected -5 row under the
     * current-location label. The address is the reverse-geocoded text, or "lat , lon" when
     * geocoding gives null or an empty string; for example, 30.1 and 31.2 with no geocode result
     * become "30.1 , 31.2". Any other outcome shows the not-available or not-connected dialog.
     */
    private void validateCurrentLocation(double latitude, double longitude) {
        if (loading != null) {
            loading.dismiss();
        }
        loading = Dialogs.initLoadingDialog(LandingActivity.this);
        loading.show();
        handler.postDelayed(runnable, 15000);
        RetrofitClient.getInstance(LandingActivity.this)
                .getAPIWorker().checkCurrentLocationAvailability(latitude, longitude)
                .enqueue(new Callback<DataBoolResponse>() {
                    @Override
                    public void onResponse(Call<DataBoolResponse> call, Response<DataBoolResponse> response) {
                        handler.removeCallbacks(runnable);
                        if (loading != null) {
                            loading.dismiss();
                        }

                        if (response.body() != null) {
                            if (response.body().getData()) {
                                addressRepository.updateAllAddresses(false);
                                String address = UtilityHelper.getCompleteAddressString(new WeakReference<>(LandingActivity.this), latitude, longitude);
                                // matches("") is true only for the empty string, so text made only
                                // of whitespace is kept as it is.
                                if (address == null || address.matches("")) {
                                    address = latitude + " , " + longitude;
                                }

                                String finalAddress = address;
                                new Handler().postDelayed(() ->
                                        addressRepository
                                                .insertAddress(-5, getResources().getString(R.string.Sheet_DeliverToCurrent_st), finalAddress, latitude, longitude, true), 500);


                            } else {
                                Dialogs.errorDialog(new WeakReference<>(LandingActivity.this), getResources().getString(R.string.locationNotAvailable_st));
                            }
                        } else {
                            Dialogs.errorDialog(new WeakReference<>(LandingActivity.this), getResources().getString(R.string.locationNotAvailable_st));
                        }


                    }

                    @Override
                    public void onFailure(Call<DataBoolResponse> call, Throwable t) {

                        handler.removeCallbacks(runnable);
                        if (loading != null) {
                            loading.dismiss();
                        }
                        if (t instanceof IOException) {
                            Dialogs.notConnectedDialog(new WeakReference<>(LandingActivity.this), false);
                        } else {
                            Dialogs.errorDialog(new WeakReference<>(LandingActivity.this), getResources().getString(R.string.locationNotAvailable_st));
                        }


                    }
                });

    }

    /**
     * Returns the id of the first saved address within 100 metres of the point, or 0 when none is
     * that close or nothing is saved. distanceTo returns metres, so a row 80 m away matches and
     * one 120 m away does not. The -5 row is included in the scan.
     */
    private int isCurrentLocationSaved(double latitude, double longitude) {
        Location locationA = new Location("A");
        locationA.setLatitude(latitude);
        locationA.setLongitude(longitude);

        if (savedAddresses != null && savedAddresses.size() > 0) {
            for (int x = 0; x < savedAddresses.size(); x++) {
                Location locationB = new Location("B");
                locationB.setLatitude(savedAddresses.get(x).getLatitude());
                locationB.setLongitude(savedAddresses.get(x).getLongitude());
                float distance = locationA.distanceTo(locationB);
                if (distance <= 100) {
                    return savedAddresses.get(x).getId();
                }
            }
        }

        return 0;
    }

    /**
     * Created with the activity during field initialisation; the boolean, the 0L and the rationale
     * text are passed to AirLocation as shown. On success it uses the first location with the same
     * match-or-validate rule as the HMS callback. An empty list or a failure only logs.
     */
    AirLocation airLocation = new AirLocation(this, new AirLocation.Callback() {
        @Override
        public void onSuccess(ArrayList<Location> arrayList) {

            if (arrayList.size() > 0) {

                double latitude = arrayList.get(0).getLatitude();
                double longitude = arrayList.get(0).getLongitude();

                int repeatedId = isCurrentLocationSaved(latitude, longitude);

                if (repeatedId != 0) {
                    if (repeatedId != -5) {
                        addressRepository
                                .deleteAddressById(-5);
                    }
                    addressRepository.updateAllAddresses(false);
                    new Handler().postDelayed(() ->
                            addressRepository.updateAddressItem(true, repeatedId), 500);
                } else {
                    validateCurrentLocation(latitude, longitude);
                }
            }
        }

        @Override
        public void onFailure(@NonNull AirLocation.LocationFailedEnum locationFailedEnum) {
            Log.e("LocationList", "onFailure" + locationFailedEnum);
        }
    }, true, 0L, "Food Courier app can locate your device for better services, please enable location permission for Food Courier.");


    /**
     * Every result is passed to AirLocation first and then handled by code. REQUEST_CODE retries
     * getCurrentLocation when fine location was granted and toasts a denial otherwise. Code 1
     * needs both fine and coarse granted, and code 2 needs all three, before the HMS read starts;
     * anything less does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        airLocation.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                getCurrentLocation();
            } else {
                Toast.makeText(this, getResources().getString(R.string.PermissionDenied_st), Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == 1) {
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                getHuaweiCurrentLocation();
            }

        } else if (requestCode == 2) {
            if (grantResults.length > 2 && grantResults[2] == PackageManager.PERMISSION_GRANTED
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                getHuaweiCurrentLocation();
            }
        }
    }

    @Override
    public void onDifferentLocationClick() {
        // The map screen returns its point through onActivityResult under
        // differentLocationCallbackID.
        startActivityForResult(new Intent(LandingActivity.this, MapActivity.class), differentLocationCallbackID);
    }

    /**
     * Replaces the -5 row with the map-picked point, labelled as a different location, and selects
     * it. Other selections are cleared only when the server address list is non-empty. The insert
     * follows the delete and clear after 500 ms. A null address becomes "lat , lon".
     */
    private void insertMapAddress(double lat, double lon, String address) {
        addressRepository
                .deleteAddressById(-5);
        if (addressItems != null) {
            if (addressItems.getAddresses() != null) {
                if (addressItems.getAddresses().size() > 0) {

                    addressRepository.updateAllAddresses(false);
                }
            }
        }
        if (address == null) {
            address = lat + " , " + lon;
        }
        String finalAddress = address;
        new Handler().postDelayed(() ->
                addressRepository
                        .insertAddress(-5, getResources().getString(R.string.Sheet_DeliverToDifferent_st), finalAddress, lat, lon, true), 500);

    }

    /**
     * Position -1 is the add-new entry and opens AddNewAddress for result. Any other tap removes
     * the -5 row and selects the tapped id. The selection is made only when server addresses are
     * loaded and non-empty.
     */
    @Override
    public void onAddressClick(int position, int id) {
        if (position == -1) {

            startActivityForResult(new Intent(LandingActivity.this, AddNewAddress.class), addAddressCallbackID);

            return;
        }

        addressRepository
                .deleteAddressById(-5);
        if (addressItems != null) {
            if (addressItems.getAddresses() != null) {
                if (addressItems.getAddresses().size() > 0) {
                    addressRepository.updateSelectedAddress(id);
                }
            }
        }


    }

    /**
     * Passes every result to AirLocation, then handles the known codes. Any other code restarts
     * the HMS location read when that path is active.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        airLocation.onActivityResult(requestCode, resultCode, data);
        if (requestCode == rateOrderCallbackID) {
            if (resultCode == RESULT_OK) {
                getLastOrders();
            }
        } else if (requestCode == addAddressCallbackID) {
            if (resultCode == RESULT_OK) {
                // Resets the address state the same way pull-to-refresh does, then refetches with
                // isNew, so the first server entry becomes selected.
                count = 0;
                savedAddresses = null;
                addressName.setText(getResources().getString(R.string.SelectAddress_st));
                getUserAddress(true);

            }
        } else if (requestCode == differentLocationCallbackID) {
            if (resultCode == RESULT_OK) {

                // Expects Latitude and Longitude extras as numeric strings; Double.parseDouble
                // throws NumberFormatException otherwise. GlobalAddress may be null, which
                // insertMapAddress replaces with the coordinates.
                insertMapAddress(
                        Double.parseDouble(data.getStringExtra("Latitude")),
                        Double.parseDouble(data.getStringExtra("Longitude")),
                        data.getStringExtra("GlobalAddress")
                );
            }
        } else {
            if (isHuawei) {
                getHuaweiCurrentLocation();
            }
        }
    }

    /**
     * Loads slider items through RetrofitNoAuthentication instead of the RetrofitClient used by
     * the other requests. A null, empty or failed result hides the slider, and every response
     * stops the refresh spinner.
     */
    private void getSliderItems() {
        RetrofitNoAuthentication.getClient().create(APIWorker.class).getSliderItems().enqueue(new Callback<SliderModel>() {
            @Override
            public void onResponse(@NotNull Call<SliderModel> call, @NotNull Response<SliderModel> response) {
                refreshLayout.setRefreshing(false);
                if (response.body() != null) {
                    sliderModel = response.body();
                    if (sliderModel.getData() != null) {
                        if (sliderModel.getData().size() > 0) {
                            setSliderAdapter();
                        } else {
                            rvSlider.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        rvSlider.setVisibility(View.INVISIBLE);
                    }
                } else {
                    rvSlider.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(@NotNull Call<SliderModel> call, @NotNull Throwable t) {
                refreshLayout.setRefreshing(false);
                rvSlider.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Binds the items to a horizontal ScrollingLinearLayoutManager (created with 50 as its last
     * argument) and fades the slider in after 500 ms. With two or more items it starts an
     * auto-advance tick every 3.5 seconds. The snap helper is attached only once, as in
     * setOrderAdapter.
     */
    private void setSliderAdapter() {

        SliderAdapter sliderAdapter = new SliderAdapter(LandingActivity.this, sliderModel.getData());
        ScrollingLinearLayoutManager scrollingLinearLayoutManager = new ScrollingLinearLayoutManager(LandingActivity.this, LinearLayoutManager.HORIZONTAL, false, 50);

        rvSlider.addItemDecoration(new CirclePagerIndicatorDecoration());

        rvSlider.setLayoutManager(scrollingLinearLayoutManager);
        rvSlider.setAdapter(sliderAdapter);
        if (rvSlider.getOnFlingListener() == null) {
            LinearSnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(rvSlider);
        }
        rvSlider.postDelayed(() -> {
            rvSlider.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInLeft).duration(1000).playOn(rvSlider);
        }, 500);


        if (sliderModel.getData().size() > 1) {
            Handler sliderHandler = new Handler();
            final Runnable slideTick = new Runnable() {
                public void run() {
                    // Advancing moves sliderCount one step with a smooth scroll and relies on the
                    // IDLE handler below to queue the next tick once that scroll settles. The
                    // reset branch jumps back to position 0 and queues its own next tick.
                    if (sliderCount < sliderModel.getData().size()) {
                        rvSlider.smoothScrollToPosition(++sliderCount);
                    } else {
                        sliderCount = 0;
                        rvSlider.scrollToPosition(sliderCount);
                        //call next
                        sliderHandler.postDelayed(this, 3500);
                    }
                }
            };
            sliderHandler.postDelayed(slideTick, 3500);
            rvSlider.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NotNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // sync the auto-scroll position with where the user stopped
                            int pos = getCurrentRvSliderPosition();

                            // Adopting the user's resting position; every IDLE replaces any pending
                            // tick, so no more than one tick is queued.
                            if (sliderCount != pos && sliderCount < sliderModel.getData().size()) {
                                sliderCount = pos;
                            }

                            sliderHandler.removeCallbacks(slideTick);
                            sliderHandler.postDelayed(slideTick, 3500);
                            break;
                    }
                }
            });
        }

    }

    /**
     * Returns the first fully visible item, which is RecyclerView.NO_POSITION (-1) when no item is
     * fully visible. It returns 0 when no layout manager is set.
     */
    public int getCurrentRvSliderPosition() {
        LinearLayoutManager manager = ((LinearLayoutManager) rvSlider.getLayoutManager());
        if (manager != null) {
            return manager.findFirstCompletelyVisibleItemPosition();
        }
        return 0;
    }

    /**
     * Index the auto-scroll treats as current. The tick and the scroll listener share it, and it
     * only changes on the main thread.
     */
    int sliderCount = 0;

    @Override
    protected void onDestroy() {

        // Dismisses any loading dialog before teardown, so the dialog does not outlive its window.
        if (loading != null) {
            loading.dismiss();
        }

        super.onDestroy();
        landingActivity = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the static handle whenever the screen leaves the foreground; onResume sets it
        // again.
        landingActivity = null;
    }


}
