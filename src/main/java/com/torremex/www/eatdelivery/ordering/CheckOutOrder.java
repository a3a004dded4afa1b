/*
 * Runs checkout for the cart held in the local database. It loads the cart rows, resolves the
 * selected address and fetches order setup data from the server; from that data it shows the
 * delivery or pickup choice, time, payment, loyalty, promo and reward choices. calculateEverything
 * rebuilds every displayed total from shared fields (cartItems, orderSetupItems, promoItems,
 * userSelectedRewards, freeItemsList), and the handlers that change those fields call it again.
 * Placing an order turns the same fields into JSON. Depending on the payment type, the order then
 * finishes at once, opens a mobile cash web activity, or launches the card checkout SDK and
 * confirms the result with the server. Each network call shows the shared loading dialog and posts
 * the shared timeout runnable.
 */
package com.torremex.www.eatdelivery.ordering;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.MapsInitializer;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.address.AddNewAddress;
import com.torremex.www.eatdelivery.address.BottomSheetCheckout;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.AddOrderModel;
import com.torremex.www.eatdelivery.items.AddressItems;
import com.torremex.www.eatdelivery.items.BranchesListItems;
import com.torremex.www.eatdelivery.items.DataResponse;
import com.torremex.www.eatdelivery.items.DeliveryFeesPriceModel;
import com.torremex.www.eatdelivery.items.OrderDataResponse;
import com.torremex.www.eatdelivery.items.OrderSetupItems;
import com.torremex.www.eatdelivery.items.PromoCodeModel;
import com.torremex.www.eatdelivery.restful.BasketSignal;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.rewards.CenterScrollListener;
import com.torremex.www.eatdelivery.rewards.FreeItemActivity;
import com.torremex.www.eatdelivery.rewards.FreeItemClickListener;
import com.torremex.www.eatdelivery.rewards.FreeItemModel;
import com.torremex.www.eatdelivery.rewards.FreeProductsAdapter;
import com.torremex.www.eatdelivery.rewards.RewardItemClickListener;
import com.torremex.www.eatdelivery.rewards.RewardsAdapter;
import com.torremex.www.eatdelivery.rewards.ScrollZoomLayoutManager;
import com.torremex.www.eatdelivery.rewards.UserReward;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.roomdatabase.CartItemWithOptions;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;
import com.torremex.www.eatdelivery.roomdatabase.ItemAddress;
import com.torremex.www.eatdelivery.tracking_events.Events;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.oppwa.mobile.connect.checkout.dialog.CheckoutActivity;
import com.oppwa.mobile.connect.checkout.meta.CheckoutSettings;
import com.oppwa.mobile.connect.checkout.meta.CheckoutStorePaymentDetailsMode;
import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.payment.BrandsValidation;
import com.oppwa.mobile.connect.payment.CheckoutInfo;
import com.oppwa.mobile.connect.payment.ImagesRequest;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;
import com.oppwa.mobile.connect.provider.OppPaymentProvider;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity registers itself as the BottomSheetCheckout listener (onAddressClick), the
 * FreeProductsAdapter delete callback (onClickDeleteFreeItem) and the RewardsAdapter click
 * callback (onRewardClick). Address, free-item and reward changes made in those components
 * therefore come straight back into this activity's fields.
 */
public class CheckOutOrder extends BaseActivity implements ITransactionListener, BottomSheetCheckout.BottomSheetCheckoutListener, FreeItemClickListener, RewardItemClickListener {

    /**
     * Set to true by invalidPromoCode and back to false once a code is accepted. The promo status
     * icon clears the field only while this is true, and sendCheckoutEvent reports its negation as
     * the promo flag.
     */
    private boolean flagInvalid = false;
    /**
     * One loading dialog shared by every request. Each request replaces it with a new dialog, and
     * the timeout runnable and the callbacks dismiss whatever dialog it holds at that moment.
     */
    private MaterialDialog loading;
    private CartRepository cartRepository;
    /**
     * Latest cart rows from the LiveData in getItemsFromDataBase. Brand id and price unit are read
     * from element 0 in many places, so those paths assume the observer has already delivered a
     * non-empty list.
     */
    private List<CartItemWithOptions> cartItems;
    /**
     * Result of the last promo validation, or null when no promo applies. calculateEverything,
     * manageDeliveryPrice and setCheckOutEntity read it; invalidPromoCode and deletePromoCode set
     * it back to null.
     */
    private PromoCodeModel promoItems;
    private Button checkOutMainButton;
    private Button cancelMainButton;
    /**
     * Mirrors the Now/Later radio choice. When it is false, setCheckOutEntity adds a DeliveryDate
     * built from StartDate.
     */
    private boolean isNow = true;
    private LinearLayout bottomLayout;
    private TextView emptyText;
    private ProgressBar progressBar;
    private EditText promoEditText, instructionsEditText;
    private CardView TimeCardView;
    private RadioGroup TimeRadioGroup, PaymentRadioGroup, LoyaltyRadioGroup;
    private RadioGroup deliveryMethodRadioGroup;
    private AppCompatRadioButton NowRadioButton, LaterRadioButton, pickUpRadioButton, deliveryRadioButton, CashRadioButton, MobiCashRadioButton, OnlineRadioButton, CardRadioButton;
    private LinearLayout SelectDateTimeLayout, CashLayout, MobiCashLayout, CreditCardLayout, CardOnDeliveryLayout;
    private TextView dateTimeTextView, addressName, deliveryOption;
    private AppCompatCheckBox dropOffCheckBox, NoCutlery;
    private LinearLayout excludedLayout, rewardLinear, promoLinear, addressLayout, branchesLayout, freeItemLayout, rewardLayout;
    private TextView excludedTotal, includedTotal;
    private RelativeLayout serviceFeesLayout, deliveryLayout, taxLayout;
    private RelativeLayout dropOffLayout;
    /**
     * True for the online card and mobile cash options. It decides whether the drop-off row is
     * shown and, once addOrder succeeds, whether a payment step follows or the cart is cleared
     * straight away.
     */
    private boolean IS_PAYMENT_ONLINE = false;
    /**
     * Payment type id from UiConstants.PaymentTypes, or -1 while no payment button is checked.
     * ValidateCheckOut and the promo input both stop at -1, because the value is sent with the
     * order and with promo validation.
     */
    private int PaymentType = -1;
    /**
     * Value returned by the date picker under request code 15. The empty string means nothing was
     * picked, and the checkout button rejects that while Later is checked.
     */
    private String StartDate = "";
    /**
     * Updated by the loyalty radio group. A value of 0 fails ValidateCheckOut when the loyalty box
     * is checked, and setCheckOutEntity sends IsThirdPartyLoyaltyAddition as false only when the
     * value is 1.
     */
    private int loyaltyCardValue = 0;
    private EditText LoyaltyCardEditText;
    private TextView deliveryOffer, expectedDuration;
    private AppCompatCheckBox LoyaltyCardCheckBox;
    private TextView promoCodeErrorText;
    private CardView PaymentCardView, LoyaltyCardView, expectedDurationLayout;
    private LinearLayout brandDiscountLayout;
    private TextView brandDiscountAmount, brandDiscountLabel;
    private TextView grandDiscountAmount;
    private GoogleMap map;
    private HuaweiMap hMap;
    private ImageView promoImage;
    private Button promoButton;
    private ListView listViewCheckOut;
    private TextView subTotal, delivery, tax, taxTotal, service, serviceTotal, orderTotal;
    private TextView promoLabel, promoText, promoTotal, rewardLabel, rewardText, rewardTotal;
    /**
     * Used only to schedule and cancel the shared timeout runnable. Requests post it with a 10, 15
     * or 20 second delay and remove it in their callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Pickup branch list, null until getBranches succeeds. This lets the pickup branch of the
     * delivery-method listener fetch the list once and reuse it afterwards.
     */
    private BranchesListItems branchesItems;
    /**
     * Request code for FreeItemActivity when it is opened from a reward. onActivityResult adds the
     * returned item, or resets the rewards when no item comes back.
     */
    private final int freeRewardItemFlag = 3;
    /**
     * Request code for FreeItemActivity when it is opened from a free-product promo. A non-OK
     * result deletes the promo.
     */
    private final int freePromoItemFlag = 4;
    private RecyclerView freeItemRV, rewardsRV;
    private MaterialSpinner branchesSpinner;
    /**
     * Request code for MobiCashActivity. Its result code decides between the success and the
     * failed payment dialogs.
     */
    private final int arabiMobiCashFlag = 9;
    /**
     * Page argument passed unchanged to getBranchesThatHasOrdering.
     */
    int branchesPages = -1;
    /**
     * Picks the Huawei or the Google map view for every lifecycle call. It is set in onCreate
     * before initUI reads it.
     */
    private boolean isHuawei;
    /**
     * Shared request timeout. If a loading dialog exists, it is dismissed and an error toast is
     * shown; the activity finishes only while loading is still null. Callbacks remove the
     * runnable, so it fires only when no callback has removed it within the posted delay.
     */
    private Runnable runnable = () -> {
        if (loading != null) {
            loading.dismiss();
            UtilityHelper.showToast(CheckOutOrder.this, getResources().getString(R.string.SomeWrong_st));
        } else {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The flag is true when UtilityHelper.isPackageInstalled reports the Play Store package as
        // missing. The flag then selects the Huawei map view and its lifecycle calls.
        isHuawei = !UtilityHelper.isPackageInstalled("com.android.vending",getPackageManager());
        // initUI must run first. It finds both map views and hides the unused one, and the lines
        // below dereference them.
        initUI();
        // Only the Huawei view receives the nested bundle stored under MAPVIEW_BUNDLE_KEY; the
        // Google view is given the whole saved state.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(MAPVIEW_BUNDLE_KEY);
        }

        if(isHuawei){
            MapsInitializer.setApiKey("YOUR_HUAWEI_MAPS_API_KEY");
            hMapView.onCreate(mapViewBundle);
        }else{
            mapView.onCreate(savedInstanceState);
        }
        // Loading the cart starts the chain: cart, then selected address, then setup data, then
        // header and totals. setEvents only wires the two bottom buttons, and their handlers read
        // that data when they are clicked.
        getItemsFromDataBase();
        setEvents();
    }

    /**
     * Observes cart rows when Dialogs.isConnectedDialog returns true. The observer runs on each
     * value the LiveData emits; the savedAddress check limits the address lookup that leads to
     * getSetupData to emissions that arrive while no address is known. An empty cart shows the
     * empty text instead of the list.
     */
    private void getItemsFromDataBase() {
        if (Dialogs.isConnectedDialog(new WeakReference<>(this), true)) {
            cartRepository = new CartRepository(this);
            cartRepository.getCartItemsWithOptions().observe(CheckOutOrder.this, cartItemWithOptions -> {
                cartItems = cartItemWithOptions;
                if (cartItemWithOptions != null && cartItemWithOptions.size() > 0) {
                    if (savedAddress == null) {
                        getSelectedAddress();
                    }
                    // bottomLayout holds the checkout and cancel buttons. It starts hidden in
                    // initControls and is made visible here once the cart has rows.
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    listViewCheckOut.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Null until the first successful getSetupData. setHeaderUI, the brand-discount step of
     * calculateEverything and the promo button handler read it without a null check, so they
     * expect it to be loaded.
     */
    private OrderSetupItems orderSetupItems;
    /**
     * Sent to the server as ShopperUrl and set as the SDK's shopper result URL. onNewIntent
     * accepts intents whose scheme is "eatdelivery", which is this URL's scheme.
     */
    private final String ShopperUrl = "eatdelivery://com.mozaicis.www.eatdelivery";

    /**
     * Huawei map view. initUI looks it up on the activity layout rather than in the list header.
     */
    private MapView hMapView;

    /**
     * Refreshes the header after setup data arrives or the address changes. It draws the address
     * on the active map, shows the expected delivery time, shows the pickup choice when it is
     * supported, and re-registers the delivery-method listener before checking Delivery. It is
     * called from the success path of getSetupData, and from getSelectedAddress once setup data
     * exists.
     */
    private void setHeaderUI() {
        if (savedAddress != null) {
            if(isHuawei){
                // Gestures and the toolbar are disabled, so the header map is a static preview.
                // The camera moves to zoom 15 on a marker at the saved address, and addressName is
                // filled only once the map is ready.
                hMapView.getMapAsync(huaweiMap -> {
                    hMap = huaweiMap;
                    hMap.getUiSettings().setMapToolbarEnabled(false);
                    hMap.getUiSettings().setAllGesturesEnabled(false);
                    com.huawei.hms.maps.model.LatLng latLng = new com.huawei.hms.maps.model.LatLng(savedAddress.getLatitude(), savedAddress.getLongitude());
                    Marker marker = hMap.addMarker(new MarkerOptions().position(latLng).title(savedAddress.getName()));
                    marker.setTag(0);
                    hMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    addressName.setText(String.format("%s\n%s", savedAddress.getName(), savedAddress.getDescription()));
                });
            }else{
                // The Google branch draws the map only when Play services report SUCCESS. Missing
                // or outdated services show a short toast, any other result shows the raw code,
                // and in those cases addressName is not updated.
                int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(CheckOutOrder.this);
                switch (resultCode) {
                    case ConnectionResult.SERVICE_MISSING:
                        Toast.makeText(CheckOutOrder.this, "SERVICE MISSING", Toast.LENGTH_SHORT).show();
                        break;
                    case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                        Toast.makeText(CheckOutOrder.this, "UPDATE REQUIRED", Toast.LENGTH_SHORT).show();
                        break;
                    case ConnectionResult.SUCCESS:
                        if (mapView != null) {
                            mapView.getMapAsync(googleMap -> {
                                map = googleMap;
                                // clear() removes the marker left by an earlier call, since this
                                // callback runs again on each address change.
                                map.clear();
                                map.getUiSettings().setMapToolbarEnabled(false);
                                map.getUiSettings().setAllGesturesEnabled(false);
                                com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(savedAddress.getLatitude(), savedAddress.getLongitude());
                                com.google.android.gms.maps.model.Marker marker = map.addMarker(new com.google.android.gms.maps.model.MarkerOptions().position(latLng).title(savedAddress.getName()));
                                marker.setTag(0);
                                map.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(latLng, 15));
                                addressName.setText(String.format("%s\n%s", savedAddress.getName(), savedAddress.getDescription()));
                            });
                        }
                        break;
                    default:
                        Toast.makeText(CheckOutOrder.this, String.valueOf(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(CheckOutOrder.this)), Toast.LENGTH_SHORT).show();

                }
            }

        }

        // Both ends of the range go through convertMinutes, but the unit word comes from the upper
        // bound alone. For example, from 30 and to 90 gives "30 - 1" with "hours" on the next
        // line.
        if (orderSetupItems.mustShowingExpectedDelivery()) {
            expectedDurationLayout.setVisibility(View.VISIBLE);
            expectedDuration.setText(convertMinutes(orderSetupItems.getOrderDeliveryFromDuration()) + " - " + convertMinutes(orderSetupItems.getOrderDeliveryToDuration()) + "\n" + resultTypeOfConvertMinutes(orderSetupItems.getOrderDeliveryToDuration()));
        }else{
            expectedDurationLayout.setVisibility(View.GONE);
        }
        // The sheet reports the chosen address back through onAddressClick. The row is disabled
        // only for the duration of the synchronous show call.
        addressLayout.setOnClickListener(v -> {
            addressLayout.setEnabled(false);
            BottomSheetCheckout addPictureBottomSheet = new BottomSheetCheckout();
            addPictureBottomSheet.show(CheckOutOrder.this.getSupportFragmentManager(), "Location");
            addressLayout.setEnabled(true);
        });

        // Without pickup support the method selector is hidden, but the listener below is still
        // set and Delivery is still checked.
        if (orderSetupItems.isSupportPickup()) {
            deliveryMethodRadioGroup.setVisibility(View.VISIBLE);
            deliveryOption.setVisibility(View.VISIBLE);
        } else {
            deliveryMethodRadioGroup.setVisibility(View.GONE);
            deliveryOption.setVisibility(View.GONE);
        }
        // Registered on each setHeaderUI call, replacing the previous listener. Delivery shows the
        // address row and, for online payment, the drop-off row; pickup hides both and shows the
        // branch spinner. Both paths recompute totals, because delivery fees and delivery-targeted
        // discounts depend on the method.
        deliveryMethodRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.deliveryRadioButton) {
                addressLayout.setVisibility(View.VISIBLE);
                branchesLayout.setVisibility(View.GONE);
                if (IS_PAYMENT_ONLINE) {
                    dropOffLayout.setVisibility(View.VISIBLE);
                }
                calculateEverything();
            } else if (checkedId == R.id.pickUpRadioButton) {
                //check rewards and pick up
                if (userSelectedRewards != null && userSelectedRewards.size() > 0) {
                    // A selected reward that discounts delivery cannot apply to pickup, so the
                    // rewards go back to their unselected state.
                    if (userSelectedRewards.get(0).isSelected() && userSelectedRewards.get(0).getRewardTypes() == UiConstants.RewardTypes.Discount.getValue() && userSelectedRewards.get(0).getRewardActionTypes() == UiConstants.RewardActionTypes.Delivery.getValue()) {
                        rewardInitialState();
                    }
                }
                //check promo and pick up
                if (promoItems != null && promoItems.getIsSucceeded() && promoItems.getPromotionType() != null && promoItems.getPromotionActionType() == UiConstants.PromotionActionTypes.Delivery.getValue()) {
                    deletePromoCode();
                }
                addressLayout.setVisibility(View.GONE);
                branchesLayout.setVisibility(View.VISIBLE);
                dropOffLayout.setVisibility(View.GONE);
                // Drop-off is unchecked as well as hidden, so HasDropoffOption is sent as false
                // for pickup.
                dropOffCheckBox.setChecked(false);
                // Branches are requested only the first time. After that the spinner is reset to
                // the placeholder at index 0 and rebuilt, so the user picks a branch again.
                if (branchesItems == null) {
                    getBranches();
                } else {
                    branchesSpinner.setSelection(0);
                    setBranchesAdapterList();
                }
                calculateEverything();
            }
        });
        // Checking Delivery fires the listener above when Delivery is not already the checked
        // button. RadioGroup.check ignores an id that is already checked.
        deliveryMethodRadioGroup.check(R.id.deliveryRadioButton);
    }

    /**
     * Returns the count of the largest whole unit only and drops the remainder. For example, 1500
     * minutes gives days 1 and returns "1", 130 gives hours 2 and returns "2", and 45 returns
     * "45".
     */
    public String convertMinutes(long minutes) {
        long days = minutes / 1440; // 1440 minutes in a day
        long remainingMinutes = minutes % 1440;

        long hours = remainingMinutes / 60; // 60 minutes in an hour
        // This value matters only in the final branch, where days and hours are both 0. For
        // non-negative input the minutes are then below 60, so minutes % 60 equals minutes.
        remainingMinutes = minutes % 60;

        if (days > 0) {
            return days+"";
        } else if (hours > 0) {
            return hours+"";
        } else {
            return remainingMinutes+"";
        }
    }
    /**
     * Uses the same thresholds as convertMinutes, so the unit word matches the number that method
     * returns. The words are fixed English strings rather than resources: 45 gives "min", 130
     * gives "hours" and 1500 gives "days".
     */
    public String resultTypeOfConvertMinutes(long minutes) {
        long days = minutes / 1440; // 1440 minutes in a day
        long remainingMinutes = minutes % 1440;

        long hours = remainingMinutes / 60; // 60 minutes in an hour
        remainingMinutes = minutes % 60;

        if (days > 0) {
            return "days";
        } else if (hours > 0) {
            return "hours";
        } else {
            return "min";
        }
    }
    /**
     * Fetches pickup branches for the first cart row's brand, with a 10 second timeout. A
     * successful response is kept even when it is empty; pickup then does not refetch, and the
     * checkout button shows noBranchesDialog. Server errors are logged and shown, while a
     * transport failure only closes the dialog.
     */
    private void getBranches() {
        loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
        loading.show();
        handler.postDelayed(runnable, 10000);
        RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().getBranchesThatHasOrdering(cartItems.get(0).cartItem.getBrandId(), branchesPages).enqueue(new Callback<BranchesListItems>() {
            @Override
            public void onResponse(Call<BranchesListItems> call, Response<BranchesListItems> response) {
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
                // A response without a body goes to ErrorUtils.parseError. A body with IsSucceeded
                // false shows the first server error, or code 9001 when the body carries no
                // errors.
                if (response.body() != null) {
                    if (response.body().getIsSucceeded()) {
                        branchesItems = response.body();
                        if (branchesItems != null && branchesItems.getBranchModel() != null && branchesItems.getBranchModel().size() > 0) {
                            setBranchesAdapterList();
                        }
                    } else {
                        if (response.body().getErrors() != null && response.body().getErrors().size() > 0) {
                            //Error In Processing
                            sendErrorEvent(response.body().getErrors().get(0).getErrorMessage());
                            ErrorUtils.showErrorDialog(new WeakReference<>(CheckOutOrder.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                        } else {
                            //Unknown Error
                            ErrorUtils.showErrorDialog(new WeakReference<>(CheckOutOrder.this), 9001, null);
                        }
                    }
                } else {
                    ErrorUtils.parseError(response, new WeakReference<>(CheckOutOrder.this));
                }
            }

            @Override
            public void onFailure(Call<BranchesListItems> call, Throwable t) {
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
            }
        });
    }

    private int branchId = -1;
    private ArrayList<String> branchesNames = new ArrayList<>();
    private final int addNewAddressFlag = 17;

    /**
     * Rebuilds the spinner with a placeholder at index 0 followed by one name per branch, so
     * spinner position p corresponds to branch p - 1.
     */
    private void setBranchesAdapterList() {
        if (branchesNames != null) {
            branchesNames.clear();
        }
        branchesNames.add(getResources().getString(R.string.SelectBranch_st));
        if (branchesItems != null && branchesItems.getBranchModel() != null) {
            for (int i = 0, branchesItemsSize = branchesItems.getBranchModel().size(); i < branchesItemsSize; i++) {
                BranchesListItems.BranchModel onItem = branchesItems.getBranchModel().get(i);
                branchesNames.add(onItem.getName());
            }
        }
        setSpinner(branchesNames, branchesSpinner);
        branchesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0 && position != -1) {
                    if (branchesItems != null && branchesItems.getBranchModel() != null) {
                        // For example, with branches A and B, position 2 selects B at index 1 and
                        // stores its id. Positions 0 and -1 leave no branch, and a branchId of -1
                        // makes the checkout button show noBranchesDialog.
                        branchId = branchesItems.getBranchModel().get(position - 1).getId();
                    }
                } else {
                    branchId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                branchId = -1;
            }
        });
    }

    /**
     * Applies the layouts for the closed item and the dropdown, then clears any error text left on
     * the spinner.
     */
    private void setSpinner(ArrayList<String> Items, MaterialSpinner spinner) {
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(this, R.layout.spinner_item2, Items);
        countryAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(countryAdapter);
        spinner.setError(null);
    }

    /**
     * Tells the user a branch is needed. After OK it scrolls the list, shakes the spinner and, if
     * no branch list was ever loaded, requests one.
     */
    private void noBranchesDialog() {
        sendErrorEvent(getResources().getString(R.string.EmptyBranchDesc_st));
        new MaterialDialog.Builder(this).title(getResources().getString(R.string.EmptyBranch_st)).content(getResources().getString(R.string.EmptyBranchDesc_st)).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
                int height = listViewCheckOut.getHeight();
                listViewCheckOut.smoothScrollToPosition(200 - height);
                YoYo.with(Techniques.Shake).playOn(branchesSpinner);
                if (branchesItems == null) {
                    getBranches();
                }
            }
        }).show();
    }

    /**
     * Non-cancelable prompt shown when no address is selected. OK opens AddNewAddress under
     * addNewAddressFlag, prefilled with coordinates and description when the current address has
     * id -5. Cancel finishes the checkout. onActivityResult then reloads addresses or rereads the
     * selection.
     */
    private void HaveNoAddress() {
        sendErrorEvent(getResources().getString(R.string.EmptyAddressDesc_st));
        new MaterialDialog.Builder(this).title(getResources().getString(R.string.EmptyAddress_st)).content(getResources().getString(R.string.EmptyAddressDesc_st)).contentGravity(GravityEnum.CENTER).titleGravity(GravityEnum.CENTER).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).negativeText(R.string.cancel_st).negativeColor(UiConstants.Colors.colorBlack).onPositive((dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(CheckOutOrder.this, AddNewAddress.class);
            if (savedAddress != null && savedAddress.getDescription() != null && savedAddress.getId() == -5) {
                intent.putExtra("Latitude", String.valueOf(savedAddress.getLatitude()));
                intent.putExtra("Longitude", String.valueOf(savedAddress.getLongitude()));
                intent.putExtra("GlobalAddress", savedAddress.getDescription());
            }
            startActivityForResult(intent, addNewAddressFlag);
        }).onNegative((dialog, which) -> {
            dialog.dismiss();
            finish();
        }).cancelable(false).show();

    }

    /**
     * Same flow as HaveNoAddress with different texts. The checkout button uses it when the
     * selected address has id -5.
     */
    private void openAddAddress() {
        sendErrorEvent(getResources().getString(R.string.AddCurrentAddressDesc_st));
        new MaterialDialog.Builder(CheckOutOrder.this).title(getResources().getString(R.string.AddCurrentAddress_st)).content(getResources().getString(R.string.AddCurrentAddressDesc_st)).contentGravity(GravityEnum.CENTER).titleGravity(GravityEnum.CENTER).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).negativeText(R.string.cancel_st).negativeColor(UiConstants.Colors.colorBlack).onPositive((dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(CheckOutOrder.this, AddNewAddress.class);
            if (savedAddress != null && savedAddress.getDescription() != null && savedAddress.getId() == -5) {
                intent.putExtra("Latitude", String.valueOf(savedAddress.getLatitude()));
                intent.putExtra("Longitude", String.valueOf(savedAddress.getLongitude()));
                intent.putExtra("GlobalAddress", savedAddress.getDescription());
            }
            startActivityForResult(intent, addNewAddressFlag);
        }).onNegative((dialog, which) -> {
            dialog.dismiss();
            finish();
        }).cancelable(false).show();
    }

    /**
     * Checkout checks run in this order: the promo minimum, an address for delivery, a branch for
     * pickup, and a date for Later; continueToCheckOut then runs ValidateCheckOut. Each failing
     * check shows its dialog and returns, so the user sees only the first problem.
     */
    private void setEvents() {
        checkOutMainButton.setOnClickListener(view -> {
            // The check uses subTotalFinalPrice from the last calculateEverything run. For
            // example, a minimum of 15 with a subtotal of 12 opens the minimum dialog. A minimum
            // that is null or 0 means no minimum.
            if (promoItems != null && promoItems.getMinimumOrderAmount() != null && promoItems.getMinimumOrderAmount() != 0 && promoItems.getMinimumOrderAmount() > subTotalFinalPrice) {
                Dialogs.minimumOrderAmountDialog(new WeakReference<>(CheckOutOrder.this), cartItems.get(0).cartItem.getPriceUnit(), promoItems.getMinimumOrderAmount());
                return;
            }
            if (deliveryRadioButton.isChecked()) {
                if (savedAddress == null) {
                    HaveNoAddress();
                    return;
                } else {
                    // An address with id -5 is used for the map and the setup request, but an
                    // order cannot be placed to it.
                    if (savedAddress.getId() == -5) {
                        openAddAddress();
                        return;
                    }
                }
            }
            // Each of these cases ends in the same dialog: no branch response yet, a null list, an
            // empty list, or no spinner choice (branchId -1).
            if (pickUpRadioButton.isChecked()) {
                if (branchesItems == null) {
                    noBranchesDialog();
                    return;
                } else {
                    if (branchesItems.getBranchModel() == null) {
                        noBranchesDialog();
                        return;
                    } else {
                        if (branchesItems.getBranchModel().size() < 1) {
                            noBranchesDialog();
                            return;
                        } else {
                            if (branchId == -1) {
                                noBranchesDialog();
                                return;
                            }
                        }
                    }
                }
            }
            if (LaterRadioButton.isChecked()) {
                // StartDate stays empty until the date picker returns a value. Later without a
                // pick therefore opens TimeDateIsEmpty, whose OK reopens the picker.
                if (StartDate.matches("")) {
                    TimeDateIsEmpty();
                    return;
                }
            }
            continueToCheckOut();
        });
        // After confirmation the cart is wiped (basket signal and repository) and the screen
        // closes with the usual back transition.
        cancelMainButton.setOnClickListener(view -> new MaterialDialog.Builder(CheckOutOrder.this).title(getResources().getString(R.string.CancelOrder_st)).content(getResources().getString(R.string.CancelOrderDesc_st)).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).negativeColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).negativeText(R.string.cancel_st).onPositive((dialog, which) -> {
            dialog.dismiss();
            deleteOrderFromDataBase();
            back();
        }).onNegative((dialog, which) -> dialog.dismiss())
                .show());
    }

    /**
     * Clears the stored cart. Besides cancelling, it runs after a completed or pending order.
     */
    private void deleteOrderFromDataBase() {
        new BasketSignal().deleteAllSignal(new WeakReference<>(CheckOutOrder.this));
        cartRepository.deleteCartAndOptions();
    }

    /**
     * Turns the current checkout state into the order JSON: cart rows and free items under
     * OrderItems, redeemed reward ids, promo fields, payment, timing, delivery method, loyalty,
     * the discount limits used on screen, and orderTotalValue. A JSONException returns null
     * instead of a body.
     */
    private RequestBody setCheckOutEntity() {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray cartItemsJsonArray = new JSONArray();
            for (int i = 0; i < cartItems.size(); i++) {
                JSONObject cartItemJsonObject = new JSONObject();
                cartItemJsonObject.put("CategoryId", cartItems.get(i).cartItem.getCategoryId());
                cartItemJsonObject.put("BrandId", cartItems.get(i).cartItem.getBrandId());
                cartItemJsonObject.put("ItemID", cartItems.get(i).cartItem.getId());
                cartItemJsonObject.put("Quantity", cartItems.get(i).cartItem.getQuantity());
                cartItemJsonObject.put("PriceId", cartItems.get(i).cartItem.getPriceId());
                if (cartItems.get(i).cartItem.getInstucutions() != null) {
                    cartItemJsonObject.put("SpecialInstructions", cartItems.get(i).cartItem.getInstucutions());
                } else {
                    cartItemJsonObject.put("SpecialInstructions", "");
                }
                JSONArray optionsArray = new JSONArray();
                for (int j = 0; j < cartItems.get(i).options.size(); j++) {
                    JSONObject optionJson = new JSONObject();
                    if (cartItems.get(i).cartItem.isHasOptions()) {
                        optionJson.put("OptionId", cartItems.get(i).options.get(j).getParentId());
                        optionJson.put("ProductOptionItemId", cartItems.get(i).options.get(j).getOptionId());
                        // Option quantity follows the item quantity: a row with Quantity 3 and two
                        // chosen options sends two option entries, each with Quantity 3. Rows
                        // without options send one entry of empty strings per stored option row.
                        optionJson.put("Quantity", cartItems.get(i).cartItem.getQuantity());
                        optionsArray.put(optionJson);
                    } else {
                        optionJson.put("OptionId", "");
                        optionJson.put("ProductOptionItemId", "");
                        optionJson.put("Quantity", "");
                        optionsArray.put(optionJson);
                    }
                }
                cartItemJsonObject.put("OrderItemOptions", optionsArray);
                cartItemsJsonArray.put(cartItemJsonObject);
            }
            StringBuilder rewardsIds = new StringBuilder();
            // Free items are appended after the cart rows with Quantity 1 and IsFree true, so the
            // server receives them in the same OrderItems array.
            if (freeItemsList != null && freeItemsList.size() > 0) {
                for (int i = 0; i < freeItemsList.size(); i++) {
                    JSONObject cartItemJsonObject = new JSONObject();
                    cartItemJsonObject.put("CategoryId", freeItemsList.get(i).getCategoryId());
                    cartItemJsonObject.put("BrandId", freeItemsList.get(i).getBrandId());
                    cartItemJsonObject.put("ItemID", freeItemsList.get(i).getId());
                    cartItemJsonObject.put("Quantity", 1);
                    cartItemJsonObject.put("PriceId", freeItemsList.get(i).getPriceId());
                    if (freeItemsList.get(i).getInstucutions() != null) {
                        cartItemJsonObject.put("SpecialInstructions", freeItemsList.get(i).getInstucutions());
                    } else {
                        cartItemJsonObject.put("SpecialInstructions", "");
                    }
                    cartItemJsonObject.put("IsFree", true);
                    // A promo free item carries the typed promo code. A reward free item carries
                    // its UserRewardId, and that id is also collected for RedeemedUserRewardIds.
                    if (freeItemsList.get(i).isPromo()) {
                        cartItemJsonObject.put("PromotionCode", promoEditText.getText().toString().trim());
                    } else {
                        rewardsIds.append(freeItemsList.get(i).getRewardId()).append(",");
                        cartItemJsonObject.put("UserRewardId", freeItemsList.get(i).getRewardId());
                    }
                    //handle options
                    if (freeItemsList.get(i).getFreeItemOptionsModels() != null && freeItemsList.get(i).getFreeItemOptionsModels().size() > 0) {
                        JSONArray optionsArray = new JSONArray();
                        for (int j = 0; j < freeItemsList.get(i).getFreeItemOptionsModels().size(); j++) {
                            JSONObject optionJson = new JSONObject();
                            optionJson.put("OptionId", freeItemsList.get(i).getFreeItemOptionsModels().get(j).getParentId());
                            optionJson.put("ProductOptionItemId", freeItemsList.get(i).getFreeItemOptionsModels().get(j).getOptionId());
                            optionJson.put("Quantity", 1);
                            optionsArray.put(optionJson);
                        }
                        cartItemJsonObject.put("OrderItemOptions", optionsArray);
                    }
                    cartItemsJsonArray.put(cartItemJsonObject);
                }
            }
            // A selected discount reward has no order line, so its id appears only in
            // RedeemedUserRewardIds.
            if (userSelectedRewards != null && userSelectedRewards.size() > 0 && userSelectedRewards.get(0).isSelected() && userSelectedRewards.get(0).getRewardTypes() == UiConstants.RewardTypes.Discount.getValue()) {
                rewardsIds.append(userSelectedRewards.get(0).getId()).append(",");
            }

            // Every id is appended with a trailing comma, which is cut here. For example, free
            // reward 7 plus discount reward 9 builds "7,9," and sends "7,9". With no rewards the
            // key is left out.
            if (rewardsIds.length() > 0) {
                if (rewardsIds.toString().endsWith(",")) {
                    String finalRewardsId = rewardsIds.substring(0, rewardsIds.length() - 1);
                    jsonObject.put("RedeemedUserRewardIds", finalRewardsId);
                } else {
                    jsonObject.put("RedeemedUserRewardIds", rewardsIds.toString());
                }
            }
            jsonObject.put("OrderItems", cartItemsJsonArray);
            jsonObject.put("SpecialInstructions", instructionsEditText.getText().toString());
            // Promo fields are sent only for a succeeded promo whose status equals
            // PromoStatus.Active. A percentage promo sends its value as a fraction, so 15 becomes
            // 0.15; an amount promo sends its value as is.
            if (promoItems != null && promoItems.getIsSucceeded() && promoItems.getPromotionCodeStatus() == UiConstants.PromoStatus.Active.getValue()) {
                jsonObject.put("PromotionType", promoItems.getPromotionType());
                jsonObject.put("PromotionCode", promoEditText.getText().toString().trim());
                if (promoItems.getPromotionType() == UiConstants.PromoType.Percentage.getValue()) {
                    jsonObject.put("DiscountAmount", promoItems.getValue() / 100);
                } else if (promoItems.getPromotionType() == UiConstants.PromoType.Amount.getValue()) {
                    jsonObject.put("DiscountAmount", promoItems.getValue());
                }
                if (promoItems.getMinimumOrderAmount() != null && promoItems.getMinimumOrderAmount() != 0) {
                    jsonObject.put("MinimumOrderAmount", promoItems.getMinimumOrderAmount());
                }
            }
            jsonObject.put("PaymentsType", PaymentType);
            jsonObject.put("ShopperUrl", ShopperUrl);
            // The picker value gets ":00" appended. In Now mode no DeliveryDate key is sent.
            if (!isNow) {
                jsonObject.put("DeliveryDate", StartDate + ":00");
            }
            jsonObject.put("BrandId", cartItems.get(0).cartItem.getBrandId());
            jsonObject.put("HasDropoffOption", dropOffCheckBox.isChecked());
            jsonObject.put("HasCutlery", NoCutlery.isChecked());
            // Loyalty data is sent only when the setup offers a loyalty card and the box is
            // checked. The choice Collect (2) sends IsThirdPartyLoyaltyAddition as true.
            if (orderSetupItems.getHasLoyaltyCard() && LoyaltyCardCheckBox.isChecked()) {
                jsonObject.put("ExternalLoyaltyCard", LoyaltyCardEditText.getText().toString());
                //1 = Pay
                jsonObject.put("IsThirdPartyLoyaltyAddition", loyaltyCardValue != 1);
            }
            // Delivery sends method 1 with the address id. Pickup sends method 2 with branchId,
            // which the checkout button keeps from being -1.
            if (deliveryRadioButton.isChecked()) {
                jsonObject.put("OrderDeliveryMethod", 1);
                jsonObject.put("ShippingAddressId", savedAddress.getId());
            } else {
                jsonObject.put("OrderDeliveryMethod", 2);
                jsonObject.put("BranchId", branchId);
            }
            // Sends the brand limits and brand discount the screen used, plus those of a selected
            // discount reward, each only when positive. When addOrder gets error code 85,
            // differentDiscountDialog fetches the setup data again.
            JSONObject currentDiscountDataObject = new JSONObject();
            if (orderSetupItems.getMinAmountToSpend() > 0) {
                currentDiscountDataObject.put("CurrentMinBrandAmount", orderSetupItems.getMinAmountToSpend());
            }
            if (orderSetupItems.getMaxAmountToSpend() > 0) {
                currentDiscountDataObject.put("CurrentMaxBrandAmount", orderSetupItems.getMaxAmountToSpend());
            }
            if (userSelectedRewards != null && userSelectedRewards.size() > 0 && userSelectedRewards.get(0).isSelected() && userSelectedRewards.get(0).getRewardTypes() == UiConstants.RewardTypes.Discount.getValue()) {
                if (userSelectedRewards.get(0).getPurshaseAmountLimit() > 0) {
                    currentDiscountDataObject.put("CurrentMinRewardAmount", userSelectedRewards.get(0).getPurshaseAmountLimit());
                }
                if (userSelectedRewards.get(0).getMaxAmountToSpend() > 0) {
                    currentDiscountDataObject.put("CurrentMaxRewardAmount", userSelectedRewards.get(0).getMaxAmountToSpend());
                }
            }
            if (orderSetupItems.getDiscount() > 0) {
                currentDiscountDataObject.put("CurrentBrandDiscount", orderSetupItems.getDiscount());
            }
            jsonObject.put("CurrentDiscountData", currentDiscountDataObject);
            jsonObject.put("UseDeliveryPromotion", true);
            // orderTotalValue is whatever the last calculateEverything run stored; it is not
            // recomputed here.
            jsonObject.put("OrderTotal", orderTotalValue);
            Log.e("AddOrderJSON", jsonObject.toString());
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Last checks before addOrder, in this order: connectivity, a non-empty cart, a chosen payment
     * type and, when the loyalty box is checked, a card number of at least 10 characters plus a
     * Collect or Pay choice. The first failure shows its dialog and returns false.
     */
    private boolean ValidateCheckOut() {
        if (!Dialogs.isConnectedDialog(new WeakReference<>(CheckOutOrder.this), false)) {
            return false;
        }
        if (cartItems == null) {
            //Empty Warning
            sendErrorEvent(getResources().getString(R.string.EmptyBasketDesc_st));
            Dialogs.noItemsDialog(new WeakReference<>(CheckOutOrder.this));
            return false;
        } else {
            if (cartItems.size() < 1) {
                sendErrorEvent(getResources().getString(R.string.EmptyBasketDesc_st));
                Dialogs.noItemsDialog(new WeakReference<>(CheckOutOrder.this));
                return false;
            }
        }
        if (PaymentType == -1) {
            //Select Payment Method Waring
            noPaymentDialog();
            return false;
        }
        //Loyalty Card
        if (LoyaltyCardCheckBox.isChecked()) {
            if (LoyaltyCardEditText.getText().toString().length() < 10 || loyaltyCardValue == 0) {
                loyaltyNotSubmittedDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * Non-cancelable. OK fetches the setup data again with manageRewards true, which also clears
     * and rebuilds the reward list, so the screen picks up the server's current limits.
     */
    private void differentDiscountDialog(String message) {
        new MaterialDialog.Builder(CheckOutOrder.this).title(getResources().getString(R.string.app_name)).content(message).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).onPositive((dialog, which) -> {
            dialog.dismiss();
            //Refresh again min amout and max amount.
            if (savedAddress != null) {
                if (cartItems != null && cartItems.size() > 0) {
                    getSetupData(cartItems.get(0).cartItem.getBrandId(), savedAddress.getId(), savedAddress.getLatitude(), savedAddress.getLongitude(), true);
                }
            }
        })
                .cancelable(false).show();
    }

    /**
     * Used by ValidateCheckOut and by the promo input while PaymentType is still -1. OK shakes the
     * payment card to point the user to it.
     */
    private void noPaymentDialog() {
        sendErrorEvent(getResources().getString(R.string.PaymentMethod_st));
        new MaterialDialog.Builder(CheckOutOrder.this).title(getResources().getString(R.string.PaymentMethod_st)).content(getResources().getString(R.string.SelectPayment_st)).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).onPositive((dialog, which) -> {
            dialog.dismiss();
            YoYo.with(Techniques.Shake).playOn(PaymentCardView);
        }).show();
    }

    /**
     * Shown when the loyalty box is checked without a full card number or a Collect/Pay choice. OK
     * shakes the loyalty card view.
     */
    private void loyaltyNotSubmittedDialog() {
        sendErrorEvent(getResources().getString(R.string.LoyaltyNotSubmitedDesc_st));
        new MaterialDialog.Builder(CheckOutOrder.this).title(getResources().getString(R.string.LoyaltyCard_st)).content(getResources().getString(R.string.LoyaltyNotSubmitedDesc_st)).contentGravity(GravityEnum.CENTER).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).onPositive((dialog, which) -> {
            dialog.dismiss();
            YoYo.with(Techniques.Shake).playOn(LoyaltyCardView);
        }).show();
    }

    private void promoNotSubmittedDialog() {

        new MaterialDialog.Builder(CheckOutOrder.this).title(getResources().getString(R.string.PromoCodeNotSubmitted_st)).content(getResources().getString(R.string.PromoCodeNotSubmittedDesc_st)).contentGravity(GravityEnum.CENTER).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).onPositive((dialog, which) -> {
            dialog.dismiss();
            YoYo.with(Techniques.Shake).playOn(promoButton);
        }).show();
    }

    /**
     * Key under which the Huawei map view's saved state is stored in the activity's saved bundle.
     */
    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";

    /**
     * Builds the screen. The content view and controls come first. Then the header (map, delivery
     * method, branches, free items, rewards) and the footer (totals, promo, instructions, time,
     * payment, loyalty) are inflated, attached to the ListView and given their listeners. Default
     * choices are set before any setup data arrives.
     */
    private void initUI() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_check_out_order);
        initControls();
        progressBar.setVisibility(View.VISIBLE);
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(CheckOutOrder.this.getResources(), R.string.CheckOut_st, null);
        toolbar.setNavigationOnClickListener(v -> back());
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Checkout Footer
        View footerLayout = inflater.inflate(R.layout.order_footer, null, false);
        //checkout Header
        View headerLayout = inflater.inflate(R.layout.order_header, null, false);

        //Checkout header
        listViewCheckOut.addHeaderView(headerLayout);
        // The Google map comes from the header, while the Huawei map is looked up on the activity
        // layout. Exactly one of the two is made visible.
        mapView = headerLayout.findViewById(R.id.map);
        hMapView = findViewById(R.id.maphuawei);
        if (isHuawei) {
            mapView.setVisibility(View.GONE);
            hMapView.setVisibility(View.VISIBLE);
        }else{
            mapView.setVisibility(View.VISIBLE);
            hMapView.setVisibility(View.GONE);
        }
        addressName = headerLayout.findViewById(R.id.addressName);
        addressLayout = headerLayout.findViewById(R.id.addressLayout);

        //Order Setup
        deliveryOption = headerLayout.findViewById(R.id.deliveryOption);
        deliveryMethodRadioGroup = headerLayout.findViewById(R.id.deliveryMethodRadioGroup);
        deliveryRadioButton = headerLayout.findViewById(R.id.deliveryRadioButton);
        pickUpRadioButton = headerLayout.findViewById(R.id.pickUpRadioButton);
        branchesLayout = headerLayout.findViewById(R.id.branchesLayout);
        branchesSpinner = headerLayout.findViewById(R.id.branchesSpinner);
        freeItemLayout = headerLayout.findViewById(R.id.freeItemLayout);
        // Stays hidden until setFreeAdapterList has at least one free item to show.
        freeItemLayout.setVisibility(View.GONE);
        freeItemRV = headerLayout.findViewById(R.id.freeItemRV);
        rewardLayout = headerLayout.findViewById(R.id.rewardLayout);
        rewardsRV = headerLayout.findViewById(R.id.rewardsRV);

        listViewCheckOut.addFooterView(footerLayout);

        subTotal = footerLayout.findViewById(R.id.subTotal);
        delivery = footerLayout.findViewById(R.id.delivery);
        deliveryOffer = footerLayout.findViewById(R.id.deliveryOffer);
        tax = footerLayout.findViewById(R.id.tax);
        service = footerLayout.findViewById(R.id.service);
        taxTotal = footerLayout.findViewById(R.id.taxTotal);
        serviceTotal = footerLayout.findViewById(R.id.serviceTotal);
        orderTotal = footerLayout.findViewById(R.id.orderTotal);
        excludedTotal = footerLayout.findViewById(R.id.excludedTotal);
        includedTotal = footerLayout.findViewById(R.id.includedTotal);

        excludedLayout = footerLayout.findViewById(R.id.excludedLayout);
        taxLayout = footerLayout.findViewById(R.id.taxLayout);
        serviceFeesLayout = footerLayout.findViewById(R.id.serviceLayout);
        deliveryLayout = footerLayout.findViewById(R.id.deliveryLayout);

        //My Promo
        promoImage = footerLayout.findViewById(R.id.promoImage);
        promoCodeErrorText = footerLayout.findViewById(R.id.promoCodeErrorText);
        promoEditText = footerLayout.findViewById(R.id.promoEditText);
        promoButton = footerLayout.findViewById(R.id.promoButton);
        promoLabel = footerLayout.findViewById(R.id.promoLabel);
        promoText = footerLayout.findViewById(R.id.promoText);
        promoTotal = footerLayout.findViewById(R.id.promoTotal);
        promoLinear = footerLayout.findViewById(R.id.promoLinear);
        expectedDuration = headerLayout.findViewById(R.id.expectedDurationValue);
        expectedDurationLayout = headerLayout.findViewById(R.id.expectedDurationLayout);

        // Must follow the promo lookups above, because it attaches listeners to promoButton and
        // promoEditText.
        setUpPromoCode();

        instructionsEditText = footerLayout.findViewById(R.id.instructionsEditText);
        UtilityHelper.tintWidget(instructionsEditText, UiConstants.Colors.colorBlack);
        //Promo Code Click Instructions
        promoEditText.setOnClickListener(v -> {
            // A payment type must be chosen before a promo can be entered, because
            // promoButtonClick sends PaymentType with the validation request.
            if (PaymentType == -1) {
                noPaymentDialog();
                return;
            }
            // The input accepts 2 to 20 characters and is prefilled with the current code.
            // Submitting writes the text back and validates it at once.
            new MaterialDialog.Builder(CheckOutOrder.this)
                    .title(R.string.EnterPromoCode_st)
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .positiveText(R.string.Use_Validate)
                    .widgetColor(UiConstants.Colors.colorBlack)
                    .positiveColor(UiConstants.Colors.colorBlack)
                    .negativeText(R.string.cancel_st)
                    .negativeColor(UiConstants.Colors.colorBlack)
                    .inputRangeRes(2, 20, R.color.colorAccent)
                    .input(getResources().getString(R.string.PromoCode_st), promoEditText.getText().toString().trim(), (dialog, input) -> {
                        promoEditText.setText(input);
                        promoButtonClick();
                    }).show();
        });

        //Special Request Instructions
        instructionsEditText.setOnClickListener(v -> new MaterialDialog.Builder(CheckOutOrder.this)
                .title(R.string.EnterSpecialRequestCheckOut_st)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .positiveText(R.string.oK_st)
                .widgetColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeText(R.string.cancel_st)
                .negativeColor(UiConstants.Colors.colorBlack)
                .input(getResources().getString(R.string.SpecialRequestCheckOut_st), instructionsEditText.getText().toString(), (dialog, input) ->
                        instructionsEditText.setText(input)).show()
        );

        // The time controls start on Now. isNow follows the radio group through the listener
        // below, and checkTimeLayoutVisibility can switch the choice later.
        TimeCardView = footerLayout.findViewById(R.id.TimeCardView);
        TimeRadioGroup = footerLayout.findViewById(R.id.TimeRadioGroup);
        NowRadioButton = footerLayout.findViewById(R.id.NowRadioButton);
        LaterRadioButton = footerLayout.findViewById(R.id.LaterRadioButton);
        SelectDateTimeLayout = footerLayout.findViewById(R.id.SelectDateTimeLayout);
        dateTimeTextView = footerLayout.findViewById(R.id.dateTimeTextView);

        // Later reveals the date row. Going back to Now hides it but keeps StartDate, which
        // setCheckOutEntity ignores while isNow is true.
        TimeRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.NowRadioButton) {
                //Now
                isNow = true;
                SelectDateTimeLayout.setVisibility(View.GONE);
            } else if (checkedId == R.id.LaterRadioButton) {
                //TimeDate
                isNow = false;
                SelectDateTimeLayout.setVisibility(View.VISIBLE);
            }
        });
        // Sets the default to "now". checkTimeLayoutVisibility may later force "later" based on
        // setup data and pre-order times.
        TimeRadioGroup.check(R.id.NowRadioButton);

        //DateTimeActivity
        SelectDateTimeLayout.setOnClickListener(v -> {
            // The picker receives the whole setup object as JSON, plus whether Delivery is
            // checked. Its result returns under request code 15.
            if (orderSetupItems != null) {
                String myJson = new Gson().toJson(orderSetupItems);
                Intent intent = new Intent(CheckOutOrder.this, DateTimeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("myJson", myJson);
                intent.putExtra("isDelivery", deliveryRadioButton.isChecked());
                startActivityForResult(intent, 15);
            }
        });
        dropOffLayout = footerLayout.findViewById(R.id.dropOffLayout);
        dropOffCheckBox = footerLayout.findViewById(R.id.dropOffCheckBox);

        //Payment Type
        PaymentCardView = footerLayout.findViewById(R.id.PaymentCardView);
        PaymentRadioGroup = footerLayout.findViewById(R.id.PaymentRadioGroup);
        CashRadioButton = footerLayout.findViewById(R.id.CashRadioButton);
        MobiCashRadioButton = footerLayout.findViewById(R.id.MobiCashRadioButton);
        OnlineRadioButton = footerLayout.findViewById(R.id.OnlineRadioButton);
        CardRadioButton = footerLayout.findViewById(R.id.CardRadioButton);
        CashLayout = footerLayout.findViewById(R.id.CashLayout);
        MobiCashLayout = footerLayout.findViewById(R.id.MobiCashLayout);
        CreditCardLayout = footerLayout.findViewById(R.id.CreditCardLayout);
        CardOnDeliveryLayout = footerLayout.findViewById(R.id.CardOnDeliveryLayout);
        // Maps each radio button to a PaymentType id. The two online kinds show the drop-off
        // option; the offline kinds hide it and uncheck it, so HasDropoffOption is sent as false.
        PaymentRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.CashRadioButton) {
                //Cash
                PaymentType = UiConstants.PaymentTypes.Cash.getValue();
                IS_PAYMENT_ONLINE = false;
                dropOffLayout.setVisibility(View.GONE);
                dropOffCheckBox.setChecked(false);
            } else if (checkedId == R.id.OnlineRadioButton) {
                //Online
                PaymentType = UiConstants.PaymentTypes.CreditCard.getValue();
                IS_PAYMENT_ONLINE = true;
                dropOffLayout.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.CardRadioButton) {
                //Card on delivery
                PaymentType = UiConstants.PaymentTypes.CardOnDelivery.getValue();
                IS_PAYMENT_ONLINE = false;
                dropOffLayout.setVisibility(View.GONE);
                dropOffCheckBox.setChecked(false);
            } else if (checkedId == R.id.MobiCashRadioButton) {
                //Arabi Mobicash
                PaymentType = UiConstants.PaymentTypes.ArabiMobicash.getValue();
                IS_PAYMENT_ONLINE = true;
                dropOffLayout.setVisibility(View.VISIBLE);
            }
        });
        //No Cutlery
        NoCutlery = footerLayout.findViewById(R.id.NoCutlery);
        // Tapping anywhere on a payment row checks its radio button, which runs the listener
        // above.
        MobiCashLayout.setOnClickListener(v -> PaymentRadioGroup.check(MobiCashRadioButton.getId()));
        CashLayout.setOnClickListener(v -> PaymentRadioGroup.check(CashRadioButton.getId()));
        CreditCardLayout.setOnClickListener(v -> PaymentRadioGroup.check(OnlineRadioButton.getId()));
        CardOnDeliveryLayout.setOnClickListener(v -> PaymentRadioGroup.check(CardRadioButton.getId()));
        //Brand Discount
        brandDiscountLayout = footerLayout.findViewById(R.id.brandDiscountLayout);
        brandDiscountAmount = footerLayout.findViewById(R.id.brandDiscountAmount);
        brandDiscountLabel = footerLayout.findViewById(R.id.brandDiscountLabel);
        grandDiscountAmount = footerLayout.findViewById(R.id.grandDiscountAmount);

        //Loyalty Card
        LoyaltyCardView = footerLayout.findViewById(R.id.LoyaltyCardView);
        LoyaltyCardCheckBox = footerLayout.findViewById(R.id.LoyaltyCardCheckBox);
        LoyaltyCardEditText = footerLayout.findViewById(R.id.LoyaltyCardEditText);
        LoyaltyRadioGroup = footerLayout.findViewById(R.id.LoyaltyRadioGroup);

        //Rewards
        rewardLabel = footerLayout.findViewById(R.id.rewardLabel);
        rewardText = footerLayout.findViewById(R.id.rewardText);
        rewardTotal = footerLayout.findViewById(R.id.rewardTotal);
        rewardLinear = footerLayout.findViewById(R.id.rewardLinear);


        // Wired last because it needs the loyalty views found just above.
        manageLoyaltyCard();
    }

    /**
     * Wires the loyalty card entry, the Collect/Pay choice and the opt-in box, then sets the box's
     * starting state from the stored card number.
     */
    private void manageLoyaltyCard() {
        LoyaltyCardEditText.setOnClickListener(v -> {
            MaterialDialog dialog = new MaterialDialog.Builder(CheckOutOrder.this)
                    .title(R.string.EnterLoyaltyCardCheckOut_st)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .positiveText(R.string.oK_st)
                    .widgetColor(UiConstants.Colors.colorBlack)
                    .positiveColor(UiConstants.Colors.colorBlack)
                    .negativeText(R.string.cancel_st)
                    .inputRange(10, 10)
                    .negativeColor(UiConstants.Colors.colorBlack)
                    .input(R.string.LoyaltyCard_st, R.string.LoyaltyCardPrefill_st, (inputDialog, input) -> {
                        LoyaltyCardEditText.setText(input);
                    })
                    .build();

            //allow max 10 digit in loyalty card
            EditText editText = dialog.getInputEditText();
            // inputRange(10, 10) sets both bounds to 10, and the length filter stops typing after
            // 10 digits.
            if (editText != null) {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            }
            dialog.show();
        });


        LoyaltyRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            //Collect = 2, Pay = 1, None = 0
            if (checkedId == R.id.CollectRadioButton) {
                loyaltyCardValue = 2;
            } else if (checkedId == R.id.PayRadioButton) {
                loyaltyCardValue = 1;
            } else {
                loyaltyCardValue = 0;
            }
        });
        // Checking enables the choices, defaults to Collect and fills the field, preferring the
        // number saved after an earlier successful order. Unchecking dims and disables the card
        // view and clears the choice; clearCheck runs the group listener with no id, which sets
        // loyaltyCardValue to 0.
        LoyaltyCardCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LoyaltyRadioGroup.setEnabled(true);
                LoyaltyCardEditText.setEnabled(true);
                LoyaltyCardView.setAlpha(1f);
                LoyaltyRadioGroup.check(R.id.CollectRadioButton);
                LoyaltyCardEditText.setText(getResources().getString(R.string.LoyaltyCardPrefill_st));

                for (int i = 0; i < LoyaltyRadioGroup.getChildCount(); i++) {
                    LoyaltyRadioGroup.getChildAt(i).setEnabled(true);
                }
                String prefLoyaltyCard = UtilityHelper.getPref("LoyaltyCardValue", CheckOutOrder.this);
                if (prefLoyaltyCard != null) {
                    LoyaltyCardEditText.setText(prefLoyaltyCard);
                }
            } else {
                LoyaltyRadioGroup.setEnabled(false);
                LoyaltyCardEditText.setEnabled(false);
                LoyaltyCardView.setAlpha(0.5f);
                LoyaltyRadioGroup.clearCheck();
                LoyaltyCardEditText.setText(getResources().getString(R.string.LoyaltyCardPrefill_st));

                for (int i = 0; i < LoyaltyRadioGroup.getChildCount(); i++) {
                    LoyaltyRadioGroup.getChildAt(i).setEnabled(false);
                }
            }
        });
        // Toggling on and then off runs both listener branches, so the group starts disabled and
        // dimmed whatever state the layout declared. CompoundButton fires the listener only on an
        // actual change.
        LoyaltyCardCheckBox.setChecked(true);
        LoyaltyCardCheckBox.setChecked(false);
        // A stored card number from an earlier successful order turns the box back on, so the
        // listener restores the enabled state and the number.
        String prefLoyaltyCard = UtilityHelper.getPref("LoyaltyCardValue", CheckOutOrder.this);
        if (prefLoyaltyCard != null) {
            LoyaltyCardCheckBox.setChecked(true);
            LoyaltyCardEditText.setText(prefLoyaltyCard);
        } else {
            LoyaltyCardCheckBox.setChecked(false);
        }
    }

    /**
     * The promo button starts disabled at alpha 125 of 255, and a text watcher enables it at full
     * alpha while the field holds text. A click runs promoButtonClick only when the setup brand
     * discount is 0, so a promo cannot be validated alongside a brand discount.
     */
    private void setUpPromoCode() {
        promoButton.setEnabled(false);
        promoButton.getBackground().setAlpha(125);
        promoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    promoButton.setEnabled(true);
                    // mutate() gives this button its own drawable state, so the alpha change does
                    // not reach other views that share the same background drawable.
                    promoButton.getBackground().mutate().setAlpha(255);
                } else {
                    // An empty field also hides the valid/invalid icon.
                    promoImage.setVisibility(View.GONE);
                    promoButton.setEnabled(false);
                    promoButton.getBackground().mutate().setAlpha(125);
                }
            }
        });
        promoButton.setOnClickListener(v -> {
            if (orderSetupItems.getDiscount() == 0) {
                promoButtonClick();
            }
        });
    }

    /**
     * Validates the typed code with the server. It sends the code, subTotalFinalPrice, the first
     * cart row's brand and PaymentType, then accepts, rejects or removes the promo depending on
     * the reply and the other discounts in use.
     */
    private void promoButtonClick() {
        if (Dialogs.isConnectedDialog(new WeakReference<>(this), false)) {
            if (promoEditText.getText().toString().trim().length() > 0) {

                // Inputs are locked while the request runs. An accepted code leaves the field
                // locked and turns the button into a cancel action; invalidPromoCode and
                // deletePromoCode unlock the field.
                promoButton.setEnabled(false);
                promoEditText.setEnabled(false);
                promoCodeErrorText.setText("");
                promoCodeErrorText.setVisibility(View.GONE);
                loading = Dialogs.initLoadingDialog(CheckOutOrder.this);

                loading.show();

                // 20 second timeout, longer than the 10 or 15 seconds used by the other calls.
                handler.postDelayed(runnable, 20000);
                RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().getPromoValidity(promoEditText.getText().toString().trim(), subTotalFinalPrice, cartItems.get(0).cartItem.getBrandId(), PaymentType).enqueue(new Callback<PromoCodeModel>() {
                    @Override
                    public void onResponse(Call<PromoCodeModel> call, Response<PromoCodeModel> response) {
                        handler.removeCallbacks(runnable);
                        if (loading != null) {
                            loading.dismiss();
                        }
                        if (response.body() != null) {
                            // Stored before the checks below. Each rejection path calls
                            // deletePromoCode, which sets it back to null and recalculates.
                            promoItems = response.body();
                            if (promoItems.getIsSucceeded()) {
                                // Only promotion status 4 is treated as usable. Any other status
                                // shows the server message when there is one and marks the code
                                // invalid.
                                if (promoItems.getPromotionCodeStatus() == 4) {
                                    // A delivery promo cannot apply to pickup orders.
                                    if (pickUpRadioButton.isChecked() && promoItems.getPromotionActionType() == UiConstants.PromotionActionTypes.Delivery.getValue()) {
                                        Dialogs.pickupPromoRewardDeliveryNotAvailable(new WeakReference<>(CheckOutOrder.this), false);
                                        deletePromoCode();
                                        return;
                                    }
                                    //same discount
                                    if (promoItems.getPromotionType() != UiConstants.PromoType.FreeProduct.getValue()) {
                                        // Percentage and amount promos do not stack with a brand
                                        // discount. Free-product promos skip this check and the
                                        // reward check below.
                                        if (orderSetupItems.getDiscount() != 0) {
                                            new MaterialDialog.Builder(CheckOutOrder.this).title(R.string.PromoCode_st).content(R.string.mutlipeDiscountMessage_st).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).onPositive((dialog, which) -> dialog.dismiss()).show();
                                            deletePromoCode();
                                            return;
                                        }

                                    }
                                    //same discount
                                    if (promoItems.getPromotionType() != UiConstants.PromoType.FreeProduct.getValue()) {
                                        // A non-free promo is also refused while a selected reward
                                        // is a discount.
                                        if (userSelectedRewards != null && userSelectedRewards.size() > 0) {
                                            if (userSelectedRewards.get(0).isSelected()) {
                                                for (UserReward onItem : userSelectedRewards) {
                                                    if (onItem.getRewardTypes() == UiConstants.RewardTypes.Discount.getValue()) {
                                                        Dialogs.multiDiscountNotAvailable(new WeakReference<>(CheckOutOrder.this), false);
                                                        deletePromoCode();
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    promoButton.setEnabled(true);
                                    promoButton.setText(getResources().getString(R.string.cancel_st));

                                    // The button now cancels the promo. Free promo items are taken
                                    // out of freeItemsList first, so setCheckOutEntity stops
                                    // sending them.
                                    promoButton.setOnClickListener(v -> {
                                        if (promoItems.getPromotionType() == UiConstants.PromoType.FreeProduct.getValue() && freeItemsList != null && freeItemsList.size() > 0) {
                                            for (int i = 0; i < freeItemsList.size(); i++) {
                                                if (freeItemsList.get(i).isPromo()) {
                                                    //remove free items
                                                    freeItemsList.remove(freeItemsList.get(i));
                                                    //set adapter
                                                    setFreeAdapterList();
                                                }
                                            }
                                        }
                                        deletePromoCode();
                                    });

                                    flagInvalid = false;
                                    //valid
                                    promoImage.setBackgroundResource(R.drawable.true_icon);
                                    promoImage.setVisibility(View.VISIBLE);

                                    promoButton.getBackground().setAlpha(255);
                                    promoEditText.getBackground().setAlpha(255);
                                    // Percentage and amount promos only need the totals
                                    // recomputed; calculateEverything and manageDeliveryPrice pick
                                    // them up through promoItems.
                                    if (promoItems.getPromotionType() == UiConstants.PromoType.Percentage.getValue()) {
                                        calculateEverything();
                                    } else if (promoItems.getPromotionType() == UiConstants.PromoType.Amount.getValue()) {
                                        calculateEverything();
                                    } else if (promoItems.getPromotionType() == UiConstants.PromoType.FreeProduct.getValue()) {
                                        //Free product
                                        Intent intent = new Intent(CheckOutOrder.this, FreeItemActivity.class);
                                        // A free-product promo opens the product picker. Its
                                        // result under freePromoItemFlag adds the chosen item, or
                                        // deletes the promo if none comes back.
                                        intent.putExtra("Id", promoItems.getProductId());
                                        intent.putExtra("Title", promoItems.getProductName());
                                        intent.putExtra("isPromo", true);
                                        intent.putExtra("PromoCode", promoEditText.getText().toString().trim());
                                        startActivityForResult(intent, freePromoItemFlag);
                                    }
                                } else {
                                    // Status other than 4: the server message is logged and shown
                                    // when present, then the code is marked invalid.
                                    if (promoItems.getErrorMessage() != null) {
                                        sendErrorEvent(promoItems.getErrorMessage());
                                        Dialogs.errorDialog(new WeakReference<>(CheckOutOrder.this), promoItems.getErrorMessage());
                                    }
                                    invalidPromoCode();
                                }
                            } else {
                                // IsSucceeded false: the first server error is shown, or code 9001
                                // when the body has no errors.
                                if (promoItems.getErrors() != null && promoItems.getErrors().size() > 0) {
                                    sendErrorEvent(promoItems.getErrors().get(0).getErrorMessage());
                                    ErrorUtils.showErrorDialog(new WeakReference<>(CheckOutOrder.this), promoItems.getErrors().get(0).getErrorCode(), promoItems.getErrors().get(0).getErrorMessage());
                                } else {
                                    ErrorUtils.showErrorDialog(new WeakReference<>(CheckOutOrder.this), 9001, null);
                                }
                                invalidPromoCode();
                            }
                        } else {
                            // A missing body is logged with the HTTP message and passed to
                            // parseError.
                            sendErrorEvent(response.message());
                            ErrorUtils.parseError(response, new WeakReference<>(CheckOutOrder.this));
                            invalidPromoCode();
                        }
                    }

                    @Override
                    public void onFailure(Call<PromoCodeModel> call, Throwable t) {
                        // Transport failure: the code is marked invalid and a generic error toast
                        // is shown.
                        handler.removeCallbacks(runnable);
                        if (loading != null) {
                            loading.dismiss();
                        }
                        invalidPromoCode();
                        UtilityHelper.showToast(CheckOutOrder.this, getResources().getString(R.string.SomeWrong_st));
                    }
                });
            }
        }
    }

    /**
     * Marks the typed code invalid. It unlocks input, shows the error text and the false icon,
     * hides the promo totals row and drops promoItems, so no promo reaches the totals or the order
     * JSON.
     */
    private void invalidPromoCode() {
        flagInvalid = true;
        //Invalid Promo code
        promoButton.setEnabled(true);
        promoEditText.setEnabled(true);
        promoCodeErrorText.setText(getResources().getString(R.string.PromoInvalidNumber_st));
        promoCodeErrorText.setVisibility(View.VISIBLE);
        promoImage.setBackgroundResource(R.drawable.false_icon);
        promoImage.setVisibility(View.VISIBLE);

        promoButton.getBackground().setAlpha(255);
        promoEditText.getBackground().setAlpha(255);
        promoLinear.setVisibility(View.GONE);
        promoItems = null;
        // Tapping the icon clears the field only in the invalid state. The text watcher then hides
        // the icon and disables the button.
        promoImage.setOnClickListener(new View.OnClickListener() {
            //Reset EditText
            @Override
            public void onClick(View v) {
                if (flagInvalid) {
                    promoEditText.setText("");
                    promoCodeErrorText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Removes any promo and restores the entry to its unvalidated state, then recomputes the
     * totals. Callers include the cancel action, the rejection paths, pickup with a delivery
     * promo, and a cancelled free-product pick.
     */
    private void deletePromoCode() {
        promoEditText.setError(null);
        promoButton.setText(getResources().getString(R.string.Use_Validate));
        promoButton.setEnabled(true);
        promoEditText.setEnabled(true);
        // Clearing the text runs the text watcher, which disables the button again until the user
        // types.
        promoEditText.setText("");
        promoImage.setVisibility(View.GONE);

        promoButton.getBackground().setAlpha(255);
        promoEditText.getBackground().setAlpha(255);
        // Puts back the validate action, because an accepted promo replaced the click listener
        // with a cancel action.
        promoButton.setOnClickListener(v -> {
            if (orderSetupItems.getDiscount() == 0) {
                promoButtonClick();
            }
        });
        promoItems = null;
        promoLinear.setVisibility(View.GONE);
        calculateEverything();
    }


    /**
     * Finds the activity-level views. bottomLayout stays hidden until the cart observer finds
     * rows.
     */
    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        listViewCheckOut = findViewById(R.id.listViewCheckOut);
        // TRANSCRIPT_MODE_NORMAL scrolls to the bottom on data changes only when the last item is
        // already visible.
        listViewCheckOut.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        emptyText = findViewById(R.id.emptyText);
        progressBar = findViewById(R.id.progressBar);
        checkOutMainButton = findViewById(R.id.checkOutMainButton);
        cancelMainButton = findViewById(R.id.cancelMainButton);
        bottomLayout = findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Google map view from the list header, used when isHuawei is false.
     */
    private com.google.android.gms.maps.MapView mapView;

    /**
     * Posts the brand, the address and the cart item ids to the setup endpoint. On success it
     * stores orderSetupItems and rebuilds what depends on it: header, totals, rewards (when
     * manageRewards is true), loyalty, time choice and payment options. It is called from the
     * first address lookup, from differentDiscountDialog and from onResume after a return from
     * background.
     */
    private void getSetupData(int Branch, int address, double latitude, double longitude, boolean manageRewards) {
        loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
        loading.show();
        handler.postDelayed(runnable, 10000);
        ArrayList<Integer> itemIds = new ArrayList<>();
        // The setup request includes the id of each cart row, so the server sees the cart's
        // contents.
        for (int i = 0; i < cartItems.size(); i++) {
            itemIds.add(cartItems.get(i).cartItem.getId());
        }
        RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().getOrderSetupData(setSetupEntity(Branch, address, latitude, longitude, itemIds)).enqueue(new Callback<OrderSetupItems>() {
            @Override
            public void onResponse(Call<OrderSetupItems> call, Response<OrderSetupItems> response) {
                // The initial progress bar is hidden on any response, including errors.
                progressBar.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
                if (response.body() != null) {
                    if (response.body().getIsSucceeded()) {
                        // The new response replaces any earlier setup. setHeaderUI re-registers
                        // the listeners and checks Delivery again.
                        orderSetupItems = response.body();
                        setHeaderUI();
                        // A saved address other than id -5 that gets no delivery fee shows the
                        // location-not-available error.
                        if (savedAddress.getId() != -5 && orderSetupItems.getDeliveryFees() == null) {
                            sendErrorEvent(getResources().getString(R.string.locationNotAvailable_st));
                            Dialogs.errorDialog(new WeakReference<>(CheckOutOrder.this), getResources().getString(R.string.locationNotAvailable_st));
                        }
                        // The list holds only its header and footer. Because headers exist,
                        // ListView wraps even a null adapter, so both stay visible.
                        listViewCheckOut.setAdapter(null);
                        calculateEverything();
                        // onResume passes false, so a refresh after returning from background
                        // keeps the current reward selection.
                        if (manageRewards) {
                            manageRewards();
                        }
                        if (orderSetupItems.getHasLoyaltyCard()) {
                            LoyaltyCardView.setVisibility(View.VISIBLE);
                        }
                        // Also runs at the end of calculateEverything. This call repeats it after
                        // the loyalty and reward setup.
                        checkTimeLayoutVisibility();
                        // Only the cash, online card and card-on-delivery controls are made
                        // visible from this list. Nothing here hides a control the list does not
                        // name.
                        if (orderSetupItems.getAvailablePaymentTypes() != null && orderSetupItems.getAvailablePaymentTypes().size() > 0) {
                            for (int i = 0; i < orderSetupItems.getAvailablePaymentTypes().size(); i++) {
                                if (orderSetupItems.getAvailablePaymentTypes().get(i).getId() == UiConstants.PaymentTypes.Cash.getValue()) {
                                    CashRadioButton.setVisibility(View.VISIBLE);
                                    CashLayout.setVisibility(View.VISIBLE);
                                }
                                if (orderSetupItems.getAvailablePaymentTypes().get(i).getId() == UiConstants.PaymentTypes.CreditCard.getValue()) {
                                    OnlineRadioButton.setVisibility(View.VISIBLE);
                                    CreditCardLayout.setVisibility(View.VISIBLE);
                                }
                                if (orderSetupItems.getAvailablePaymentTypes().get(i).getId() == UiConstants.PaymentTypes.CardOnDelivery.getValue()) {
                                    CardRadioButton.setVisibility(View.VISIBLE);
                                    CardOnDeliveryLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        if (response.body().getErrors() != null && response.body().getErrors().size() > 0) {
                            //Error In Processing
                            sendErrorEvent(response.body().getErrors().get(0).getErrorMessage());
                            ErrorUtils.showErrorDialog(new WeakReference<>(CheckOutOrder.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                        } else {
                            //Unknown Error
                            ErrorUtils.showErrorDialog(new WeakReference<>(CheckOutOrder.this), 9001, null);
                        }
                    }
                } else {
                    sendErrorEvent(response.message());
                    ErrorUtils.parseError(response, new WeakReference<>(CheckOutOrder.this));
                }
                // Cleared on every response and on failure, so onResume does not request setup
                // again for the same return from background.
                GlobalConstants.appReturnedFromBackground = false;
            }

            @Override
            public void onFailure(Call<OrderSetupItems> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Only an IOException shows the not-connected dialog. Other failures just hide the
                // progress bar.
                if (t instanceof IOException) {
                    Dialogs.notConnectedDialog(new WeakReference<>(CheckOutOrder.this), true);
                }
                GlobalConstants.appReturnedFromBackground = false;
            }
        });
    }

    /**
     * Builds the setup request. For address id -5 the closest-branch and delivery-fee flags are
     * false and no CustomerAddressId is sent. The Branch parameter receives the brand id from the
     * callers and is sent as BrandId.
     */
    private RequestBody setSetupEntity(int Branch, int addressId, double latitude, double longitude, ArrayList<Integer> itemIds) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (addressId == -5) {
                jsonObject.put("ShouldCalculateTheClosestBranch", false);
                jsonObject.put("ShouldCalculateDeliveryFees", false);
            } else {

                jsonObject.put("CustomerAddressId", addressId);
                jsonObject.put("ShouldCalculateTheClosestBranch", true);
                jsonObject.put("ShouldCalculateDeliveryFees", true);
            }
            jsonObject.put("BrandId", Branch);
            jsonObject.put("Latitude", latitude);
            jsonObject.put("Longitude", longitude);
            // SubTotalAmount comes from getSubTotalAmount: the discountable total, or the excluded
            // total when nothing is discountable.
            jsonObject.put("SubTotalAmount", getSubTotalAmount());
            JSONArray jsonArray = new JSONArray();
            for (Integer onItem : itemIds) {
                jsonArray.put(onItem.intValue());
            }
            jsonObject.put("ItemsIds", jsonArray);

            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Adds each row's offer total when it is positive, else its plain total, split by the
     * excluded-from-discount flag, and returns one part rather than the sum. For example,
     * discountable 18 and excluded 5 return 18; discountable 0 and excluded 5 return 5. Free items
     * are not counted here, unlike calculateEverything.
     */
    private double getSubTotalAmount() {
        double totalApplyDiscount = 0;
        double totalNotApplyDiscount = 0;
        String priceUnit = "";
        if (cartItems != null && cartItems.size() > 0) {
            priceUnit = cartItems.get(0).cartItem.getPriceUnit();
            for (int i = 0; i < cartItems.size(); i++) {
                if (cartItems.get(i).cartItem.isExcludedFromDiscount()) {
                    totalNotApplyDiscount += (cartItems.get(i).cartItem.getTotalOfferPrice() > 0) ? cartItems.get(i).cartItem.getTotalOfferPrice() : cartItems.get(i).cartItem.getTotalPrice();
                } else {
                    totalApplyDiscount += (cartItems.get(i).cartItem.getTotalOfferPrice() > 0) ? cartItems.get(i).cartItem.getTotalOfferPrice() : cartItems.get(i).cartItem.getTotalPrice();
                }
            }
        }
        if (totalApplyDiscount > 0) {
            return totalApplyDiscount;
        } else {
            return totalNotApplyDiscount;
        }
    }

    /**
     * Set when the Connect service binds in onStart, and cleared on disconnect.
     */
    private OppPaymentProvider binder;
    /**
     * Payment token. addOrder sets it from the response, and onNewIntent replaces it with the
     * redirect's id parameter. The SDK settings and the status, cancel and failure calls use it.
     */
    private String CheckOutId = "";
    /**
     * SDK transaction flattened to JSON by convertTransactionToString. It keeps this default text
     * until a transaction arrives, and the default is what the status and failure calls send in
     * that case.
     */
    private String paymentTransactionPayment = "Null transaction response from SDK";
    /**
     * Server order id from addOrder, shown by the card success dialog. It is 0 when the server
     * omitted it.
     */
    private int OrderId;

    /**
     * Runs the final validation and places the order only when it passes.
     */
    private void continueToCheckOut() {
        if (ValidateCheckOut()) {
            addOrder();
        }
    }

    /**
     * Sends the checkout analytics before the order request. The detail event sits inside
     * try/catch, so an exception while building it does not stop addOrder. The date is reported as
     * "now" unless the date text differs from the literal "Select Date & Time".
     */
    private void sendCheckoutEvent() {
        FirebaseAppEvent.INSTANCE.orderAdded(CheckOutOrder.this);
        FacebookAppEvent.INSTANCE.orderAdded(CheckOutOrder.this);
        try {
            String deliveryMethod = "", deliveryDate = "now", paymentMethod;
            if (pickUpRadioButton.isChecked()) {
                deliveryMethod = "Pick up";
            } else {
                deliveryMethod = "Delivery";
            }
            // Every type other than mobile cash and cash, card on delivery included, is labelled
            // "Online Payment".
            if (PaymentType == UiConstants.PaymentTypes.ArabiMobicash.getValue()) {
                paymentMethod = "Arabi Mobicash";
            } else if (PaymentType == UiConstants.PaymentTypes.Cash.getValue()) {
                paymentMethod = "Cash";
            } else {
                paymentMethod = "Online Payment";
            }
            if (!dateTimeTextView.getText().toString().trim().equals("Select Date & Time")) {
                deliveryDate = dateTimeTextView.getText().toString();
            }
            FirebaseAppEvent.INSTANCE.checkOutOrderClicked(CheckOutOrder.this, deliveryMethod, NoCutlery.isChecked(), deliveryDate, LoyaltyCardCheckBox.isChecked(), loyaltyCardValue + "", !flagInvalid, paymentMethod);
            FacebookAppEvent.INSTANCE.checkOutOrderClicked(CheckOutOrder.this, deliveryMethod, NoCutlery.isChecked(), deliveryDate, LoyaltyCardCheckBox.isChecked(), loyaltyCardValue + "", !flagInvalid, paymentMethod);
        } catch (Exception e) {

        }
    }

    /**
     * Places the order: it fires the checkout analytics, posts setCheckOutEntity's JSON with a 10
     * second timeout and routes the reply. Success continues to payment or finishes. A failed
     * reply is handled by the code of its first error, and a missing body goes to parseError.
     */
    private void addOrder() {
        sendCheckoutEvent();
        loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
        loading.show();
        handler.postDelayed(runnable, 10000);
        RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().addOrderWithOptions(setCheckOutEntity()).enqueue(new Callback<AddOrderModel>() {
            @Override
            public void onResponse(Call<AddOrderModel> call, Response<AddOrderModel> response) {
                if (response.body() != null) {
                    if (response.body().getIsSucceeded()) {
                        //handle items name and ids
                        String itemsName = "", itemsId = "";
                        for (int i = 0; i < cartItems.size(); i++) {
                            itemsName += cartItems.get(i).cartItem.getName() + ",";
                            itemsId += cartItems.get(i).cartItem.getId() + ",";
                        }
                        if (response.body().getSocialEventName() != null) {
                            response.body().getSocialEventName().isEmpty();
                        }
                        // The loyalty number is saved only after the server accepts the order; the
                        // loyalty checkbox restores it on later visits.
                        if (LoyaltyCardCheckBox.isChecked()) {
                            UtilityHelper.putPref("LoyaltyCardValue", LoyaltyCardEditText.getText().toString(), CheckOutOrder.this);
                        }
                        // For online payments the loading dialog is closed here, because the next
                        // step runs in another activity.
                        if (IS_PAYMENT_ONLINE) {
                            handler.removeCallbacks(runnable);
                            if (loading != null) {
                                loading.dismiss();
                            }
                            // Mobile cash opens MobiCashActivity with the server's web payment URL
                            // and order id (0 when missing). A null URL is reported as an error
                            // instead.
                            if (PaymentType == UiConstants.PaymentTypes.ArabiMobicash.getValue()) {
                                if (response.body().getWebPaymentUrl() != null) {
                                    Intent intent = new Intent(CheckOutOrder.this, MobiCashActivity.class);
                                    intent.putExtra("orderId", response.body().getOrderId() != null ? response.body().getOrderId() : 0);
                                    intent.putExtra("WebPaymentUrl", response.body().getWebPaymentUrl());
                                    startActivityForResult(intent, arabiMobiCashFlag);
                                } else {
                                    sendErrorEvent("MobiCash null Url");
                                    ErrorUtils.showErrorDialog(new WeakReference<>(CheckOutOrder.this), 9001, "MobiCash null Url");
                                }
                            } else {
                                // Card payment: the token becomes CheckOutId, a missing order id
                                // is stored as 0, and the checkout SDK screen opens.
                                CheckOutId = response.body().getPaymentToken();
                                if (response.body().getOrderId() != null) {
                                    OrderId = response.body().getOrderId();
                                } else {
                                    OrderId = 0;
                                }
                                onlinePaymentType();
                            }
                        } else {
                            // Offline payment ends the flow here: the cart is cleared before the
                            // success dialog.
                            deleteOrderFromDataBase();
                            handler.removeCallbacks(runnable);
                            if (loading != null) {
                                loading.dismiss();
                            }
                            int orderId = response.body().getOrderId() != null ? response.body().getOrderId() : 0;
                            Dialogs.paymentOnlineSuccessDialog(CheckOutOrder.this, orderId);
                            return;
                        }
                    } else {
                        handler.removeCallbacks(runnable);
                        if (loading != null) {
                            loading.dismiss();
                        }
                        if (response.body().getErrors() != null && response.body().getErrors().size() > 0) {
                            // Codes 37 and 47 both show the server's order-possibility result,
                            // differing only in the flag passed to showTimeDialog.
                            if (response.body().getErrors().get(0).getErrorCode() == 37) {
                                Dialogs.showTimeDialog(new WeakReference<>(CheckOutOrder.this), response.body().getOrderPossibilityResult(), true);
                            }else if(response.body().getErrors().get(0).getErrorCode() == 47){
                                Dialogs.showTimeDialog(new WeakReference<>(CheckOutOrder.this), response.body().getOrderPossibilityResult(), false);
                            } else {
                                // Codes 38 and 48 reopen the date picker through
                                // scheduledTimeNotAvailable.
                                if (response.body().getErrors().get(0).getErrorCode() == 38 || response.body().getErrors().get(0).getErrorCode() == 48) {
                                    scheduledTimeNotAvailable();
                                } else if (response.body().getErrors().get(0).getErrorCode() == 45) {
                                    sendErrorEvent(response.body().getErrors().get(0).getErrorMessage());
                                    Dialogs.errorDialog(new WeakReference<>(CheckOutOrder.this), response.body().getErrors().get(0).getErrorMessage());
                                } else if (response.body().getErrors().get(0).getErrorCode() == 46) {
                                    sendErrorEvent(getResources().getString(R.string.BusyDesc_st));
                                    Dialogs.errorDialog(new WeakReference<>(CheckOutOrder.this), getResources().getString(R.string.BusyDesc_st));
                                } else if (response.body().getErrors().get(0).getErrorCode() == 49) {
                                    sendErrorEvent(getResources().getString(R.string.locationNotAvailable_st));
                                    Dialogs.errorDialog(new WeakReference<>(CheckOutOrder.this), getResources().getString(R.string.locationNotAvailable_st));
                                } else if (response.body().getErrors().get(0).getErrorCode() == 69) {
                                    sendErrorEvent(getResources().getString(R.string.UnAvailablePickupBranch_st));
                                    Dialogs.errorDialog(new WeakReference<>(CheckOutOrder.this), getResources().getString(R.string.UnAvailablePickupBranch_st));
                                } else if (response.body().getErrors().get(0).getErrorCode() == 85) {
                                    sendErrorEvent(response.body().getErrors().get(0).getErrorMessage());
                                    differentDiscountDialog(response.body().getErrors().get(0).getErrorMessage());
                                } else {
                                    // For the remaining codes, the out-of-stock, unavailable-item
                                    // and unavailable-option lists are checked in that order, and
                                    // only the first non-empty one is shown. With none present,
                                    // the first server error is shown.
                                    if (response.body().getOutOfStockItem() != null && response.body().getOutOfStockItem().size() > 0) {
                                        //message
                                        String message = getResources().getString(R.string.ItemsNotAvailabel_st);
                                        for (int i = 0; i < response.body().getOutOfStockItem().size(); i++) {
                                            // The message is the resource text followed by one " -
                                            // name" line per product, for example the text, then
                                            // "\n - A\n - B".
                                            message += "\n - " + response.body().getOutOfStockItem().get(i).getProductName();
                                        }
                                        sendErrorEvent(getResources().getString(R.string.ItemsNotAvailabelTitle_st));
                                        new MaterialDialog.Builder(CheckOutOrder.this).title(getResources().getString(R.string.ItemsNotAvailabelTitle_st)).content(message).titleGravity(GravityEnum.START).contentGravity(GravityEnum.START).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).onPositive((dialog, which) -> {
                                            dialog.dismiss();
                                        }).show();
                                    } else if (response.body().getUnavailableItems() != null && response.body().getUnavailableItems().size() > 0) {
                                        sendErrorEvent(getResources().getString(R.string.ItemsNotAvailabel2_st));
                                        String message = getResources().getString(R.string.ItemsNotAvailabel2_st);
                                        for (int i = 0; i < response.body().getUnavailableItems().size(); i++) {
                                            message += "\n - " + response.body().getUnavailableItems().get(i).getProductName();
                                        }
                                        new MaterialDialog.Builder(CheckOutOrder.this).title(getResources().getString(R.string.ItemsNotAvailabelTitle2_st)).content(message).titleGravity(GravityEnum.START).contentGravity(GravityEnum.START).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).onPositive((dialog, which) -> {
                                            dialog.dismiss();
                                        }).show();
                                    } else if (response.body().getUnavailableOptionItems() != null && response.body().getUnavailableOptionItems().size() > 0) {
                                        sendErrorEvent(getResources().getString(R.string.OptionsItemsNotAvailabelTitle2_st));
                                        String message = getResources().getString(R.string.OptionsItemsNotAvailabelTitle2_st);
                                        for (int i = 0; i < response.body().getUnavailableOptionItems().size(); i++) {
                                            message += "\n - " + response.body().getUnavailableOptionItems().get(i).getProductName() + ": " + response.body().getUnavailableOptionItems().get(i).getOptionItemName();
                                        }
                                        new MaterialDialog.Builder(CheckOutOrder.this).title(getResources().getString(R.string.OptionsItemsNotAvailabel2_st)).content(message).titleGravity(GravityEnum.START).contentGravity(GravityEnum.START).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).onPositive((dialog, which) -> {
                                            dialog.dismiss();
                                        }).show();
                                    } else {
                                        sendErrorEvent(response.body().getErrors().get(0).getErrorMessage());
                                        ErrorUtils.showErrorDialog(new WeakReference<>(CheckOutOrder.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                                    }
                                }
                            }
                        } else {
                            //Unknown Error
                            ErrorUtils.showErrorDialog(new WeakReference<>(CheckOutOrder.this), 9001, null);
                        }
                    }
                } else {
                    ErrorUtils.parseError(response, new WeakReference<>(CheckOutOrder.this));
                    handler.removeCallbacks(runnable);
                    if (loading != null) {
                        loading.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<AddOrderModel> call, Throwable t) {
                // Transport failure: a generic toast is shown, and an IOException also shows the
                // not-connected dialog.
                handler.removeCallbacks(runnable);
                Toast.makeText(CheckOutOrder.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();

                if (loading != null) {
                    loading.dismiss();

                }
                if (t instanceof IOException) {
                    Dialogs.notConnectedDialog(new WeakReference<>(CheckOutOrder.this), false);
                }
            }
        });

    }

    /**
     * Starts and binds the payment SDK's Connect service while the screen is visible. An
     * IllegalStateException from starting it is caught, so onStart completes without the binding.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(isHuawei){
            hMapView.onStart();
        }
        try {
            Intent intent = new Intent(this, Connect.class);
            this.startService(intent);
            this.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (IllegalStateException e) {

        }
    }

    /**
     * On connection, binder ends up holding an OppPaymentProvider created in live mode; an
     * exception there is only logged. A disconnect clears it.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            binder = (OppPaymentProvider) service;
            try {
                binder = new OppPaymentProvider(CheckOutOrder.this, Connect.ProviderMode.LIVE);

            } catch (Exception e) {
                Log.e("PaymentException", e.getMessage() + " !");
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {
            binder = null;
        }
    };

    /**
     * Opens the card checkout SDK for CheckOutId. VISA, MASTER and AMEX are offered in that order
     * (LinkedHashSet keeps insertion order), with the user's locale, the shopper URL and a prompt
     * to store card details. The result comes back under request code 242.
     */
    private void onlinePaymentType() {
        Set<String> paymentBrands = new LinkedHashSet<>();
        paymentBrands.add("VISA");
        paymentBrands.add("MASTER");
        paymentBrands.add("AMEX");
        CheckoutSettings checkoutSettings = new CheckoutSettings(CheckOutId, paymentBrands, Connect.ProviderMode.LIVE);
        checkoutSettings.setLocale(GlobalConstants.getUserLanguage());
        checkoutSettings.setShopperResultUrl(ShopperUrl);
        checkoutSettings.setStorePaymentDetailsMode(CheckoutStorePaymentDetailsMode.PROMPT);
        //open checkout page
        Intent intent = new Intent(this, CheckoutActivity.class);
        // The settings travel under the SDK's checkout-settings extra key.
        intent.putExtra("com.oppwa.mobile.connect.checkout.dialog.EXTRA_CHECKOUT_SETTINGS", checkoutSettings);

        startActivityForResult(intent, 242);
    }

    /**
     * Asks the server for the final status of the card payment identified by CheckOutId, sending
     * the SDK transaction string as MobileSDKResponse. Called for synchronous SDK results and from
     * onNewIntent when the shopper URL returns.
     */
    private void checkPaymentStatus(String paymentJsonResponseString) {
        loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
        loading.show();
        handler.postDelayed(runnable, 10000);
        RequestBody checkPaymentEntity = setCheckPaymentEntity(CheckOutId, paymentJsonResponseString);
        RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().getOrderPaymentStatus(checkPaymentEntity).enqueue(new Callback<OrderDataResponse>() {
            @Override
            public void onResponse(Call<OrderDataResponse> call, Response<OrderDataResponse> response) {
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
                // A body with IsSucceeded false only closes the dialog. A missing body shows the
                // generic payment failure.
                if (response.body() != null) {
                    if (response.body().isSucceeded()) {
                        // The outcome comes from the key of the response's user-friendly error
                        // object. 2 and 1 both clear the cart before their dialogs; 0 and 3 to 5
                        // show the localized text from getMsgFromResponse; any other key shows
                        // nothing.
                        int stateKey = response.body().getData().userFriendlyError.key;
                        switch (stateKey) {
                            case 2:
                                //Success
                                deleteOrderFromDataBase();
                                Dialogs.paymentOnlineSuccessDialog(CheckOutOrder.this, OrderId);
                                break;
                            case 1:
                                //Pending
                                deleteOrderFromDataBase();
                                Dialogs.paymentOnlinePending(CheckOutOrder.this);
                                break;
                            case 3:
                            case 4:
                            case 5:
                            case 0:
                                //Failed
                                sendErrorEvent(getMsgFromResponse(response.body()));
                                Dialogs.paymentOnlineFailed(CheckOutOrder.this, getMsgFromResponse(response.body()));
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    sendErrorEvent(getResources().getString(R.string.PaymentErrorDesc_st));
                    Dialogs.paymentOnlineFailed(CheckOutOrder.this);
                }
            }

            @Override
            public void onFailure(Call<OrderDataResponse> call, Throwable t) {
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
                sendErrorEvent(getResources().getString(R.string.PaymentErrorDesc_st));
                Dialogs.paymentOnlineFailed(CheckOutOrder.this);
            }
        });
    }

    /**
     * Returns the Arabic message only when the user language is "ar". A null language and every
     * other language get the English message.
     */
    private String getMsgFromResponse(OrderDataResponse orderDataResponse) {
        if (GlobalConstants.UserLanguage == null) {
            return orderDataResponse.getData().getUserFriendlyError().getMessageEn();
        } else if (GlobalConstants.UserLanguage.equals("ar")) {
            return orderDataResponse.getData().getUserFriendlyError().getMessageAr();
        } else if (GlobalConstants.UserLanguage.equals("en")) {
            return orderDataResponse.getData().getUserFriendlyError().getMessageEn();
        } else {
            return orderDataResponse.getData().getUserFriendlyError().getMessageEn();
        }
    }

    /**
     * Flattens the SDK transaction into a JSON string with the type, checkout id, shopper URL,
     * brand and selected custom parameters from the request map. Any exception returns a string
     * starting with a marker text, so callers receive a string in every case.
     */
    private String convertTransactionToString(Transaction transaction) {
        try {
            JSONObject mainJSonObject = new JSONObject();
            JSONObject customeParameters = new JSONObject();
            if (transaction.getTransactionType() != null) {
                if (transaction.getTransactionType() == TransactionType.ASYNC) {
                    mainJSonObject.put("TransactionType", "ASYNC");
                } else if (transaction.getTransactionType() == TransactionType.SYNC) {
                    mainJSonObject.put("TransactionType", "SYNC");
                } else {
                    mainJSonObject.put("TransactionType", "Empty");
                }
            } else {
                mainJSonObject.put("TransactionType", "Null");
            }
            if (transaction.getPaymentParams() != null) {
                mainJSonObject.put("PaymentCheckOutId", transaction.getPaymentParams().getCheckoutId());
                mainJSonObject.put("ShopperResultUrl", transaction.getPaymentParams().getShopperResultUrl());
                mainJSonObject.put("PaymentBrand", transaction.getPaymentParams().getPaymentBrand());
                customeParameters.put("SHOPPER_OS", transaction.getPaymentParams().getParamsForRequest().get("customParameters[SHOPPER_OS]"));
                customeParameters.put("SHOPPER_MSDKIntegrationType", transaction.getPaymentParams().getParamsForRequest().get("customParameters[SHOPPER_MSDKIntegrationType]"));
                customeParameters.put("SHOPPER_MSDKVersion", transaction.getPaymentParams().getParamsForRequest().get("customParameters[SHOPPER_MSDKVersion]"));
                customeParameters.put("SHOPPER_device", transaction.getPaymentParams().getParamsForRequest().get("customParameters[SHOPPER_MSDKVersion]"));
            }
            mainJSonObject.put("CustomeParams", customeParameters);
            return mainJSonObject.toString();
        } catch (JSONException e) {
            return "ExceptionInConvert" + e.getMessage();
        } catch (Exception e2) {
            return "Exception e2" + e2.getMessage();
        }
    }

    /**
     * Reloads the user's addresses after AddNewAddress returns OK. It replaces the id -5 row with
     * the server list, marks the first address selected and then reads the selection back. A
     * missing body or a transport failure finishes the activity.
     */
    private void getAddresses() {
        if (loading != null) {
            loading.dismiss();
        }
        loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
        loading.show();
        handler.postDelayed(runnable, 15000);
        RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().getUserAddresses().enqueue(new Callback<AddressItems>() {
            @Override
            public void onResponse(Call<AddressItems> call, Response<AddressItems> response) {
                if (response.body() != null) {
                    AddressRepository addressRepository = new AddressRepository(CheckOutOrder.this);
                    // The row with id -5 is removed before the server addresses are inserted.
                    addressRepository.deleteAddressById(-5);
                    if (response.body().getAddresses() != null && response.body().getAddresses().size() > 0) {
                        for (int i = 0, addressesSize = response.body().getAddresses().size(); i < addressesSize; i++) {
                            boolean IsSelected = false;
                            // Only the first address from the server is inserted as selected.
                            if (i == 0) {
                                IsSelected = true;
                            }
                            AddressItems.Address address = response.body().getAddresses().get(i);
                            addressRepository.insertAddress(address.getId(), address.getName(), address.getAddress(), address.getLatitude(), address.getLongitude(), IsSelected);
                        }
                        // Reading the selected address back is delayed 500 ms after the inserts,
                        // and the timeout and dialog are cleared at the same moment.
                        new Handler().postDelayed(() -> {
                            handler.removeCallbacks(runnable);
                            if (loading != null) {
                                loading.dismiss();
                            }
                            getSelectedAddress();
                        }, 500);
                    }
                } else {
                    handler.removeCallbacks(runnable);
                    if (loading != null) {
                        loading.dismiss();
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(Call<AddressItems> call, Throwable t) {
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();

                }
                finish();
            }
        });
    }

    /**
     * Address used for delivery and for setup requests. It is null until getSelectedAddress
     * delivers one. An id of -5 gets no delivery fees and blocks the checkout button until a real
     * address is added.
     */
    private ItemAddress savedAddress;

    /**
     * Reads the selected address once. Without setup data it calls getSetupData; with setup data
     * it refreshes the header and, for addresses other than id -5, the delivery fee. No selected
     * address opens HaveNoAddress.
     */
    private void getSelectedAddress() {
        AddressRepository addressRepository = new AddressRepository(this);
        LiveData<ItemAddress> itemAddressLiveData = addressRepository.getSelectedAddress();
        itemAddressLiveData.observe(this, new Observer<ItemAddress>() {
            @Override
            public void onChanged(ItemAddress itemAddress) {
                // The observer removes itself on its first value, so later address table changes
                // do not rerun setup or fee requests.
                itemAddressLiveData.removeObserver(this);
                savedAddress = itemAddress;
                if (savedAddress != null) {
                    if (orderSetupItems == null) {
                        getSetupData(cartItems.get(0).cartItem.getBrandId(), savedAddress.getId(), savedAddress.getLatitude(), savedAddress.getLongitude(), true);
                    } else {
                        setHeaderUI();
                        if (savedAddress.getId() != -5) {
                            getDeliveryFees(cartItems.get(0).cartItem.getBrandId());
                        }
                    }
                } else {
                    HaveNoAddress();
                }
            }
        });
    }

    public void logInitiateCheckoutEvent(String SocialEventName, double totalPrice) {
        AppEventsLogger logger = AppEventsLogger.newLogger(CheckOutOrder.this);
        Bundle params = new Bundle();
        params.putString("fb_currency", "JOD");
        logger.logEvent(SocialEventName, totalPrice, params);
    }

    /**
     * Shown when Later is checked without a picked time. OK reopens the date picker through a
     * click on the date row.
     */
    private void TimeDateIsEmpty() {
        sendErrorEvent(getResources().getString(R.string.ChooseYourDateTimeDesc_st));
        new MaterialDialog.Builder(CheckOutOrder.this).title(getResources().getString(R.string.ChooseYourDateTime_st)).content(getResources().getString(R.string.ChooseYourDateTimeDesc_st)).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).onPositive((dialog, which) -> {
            dialog.dismiss();
            SelectDateTimeLayout.performClick();
        }).show();
    }

    /**
     * Shown for add-order error codes 38 and 48. OK reopens the date picker.
     */
    private void scheduledTimeNotAvailable() {
        sendErrorEvent(getResources().getString(R.string.ScheduladNotAvailable_st));
        new MaterialDialog.Builder(CheckOutOrder.this).title(getResources().getString(R.string.app_name)).content(getResources().getString(R.string.ScheduladNotAvailable_st)).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).onPositive((dialog, which) -> {
            dialog.dismiss();
            SelectDateTimeLayout.performClick();
        }).show();

    }

    /**
     * Tells the server the card checkout was cancelled. The reply is not inspected; both callbacks
     * only clear the timeout and the dialog.
     */
    private void cancelPayment(String CheckOutId) {
        loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
        loading.show();
        handler.postDelayed(runnable, 10000);
        RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().cancelOrderPayment(CheckOutId).enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
            }
        });
    }


    /**
     * Reports a failed card payment with the token and the SDK transaction log. Like
     * cancelPayment, the reply only clears the dialog.
     */
    private void failedPayment(String CheckOutId, String failedPaymentJson) {
        loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
        loading.show();
        handler.postDelayed(runnable, 10000);
        RequestBody failedPaymentEntity = setFailedPaymentEntity(CheckOutId, failedPaymentJson);
        RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().failedPayment(failedPaymentEntity).enqueue(new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
            }
        });
    }

    /**
     * Body for failedPayment: PaymentToken plus the SDK log as MobileSDKLog. Returns null on
     * JSONException.
     */
    private RequestBody setFailedPaymentEntity(String checkOutId, String failedPaymentJson) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PaymentToken", checkOutId);
            jsonObject.put("MobileSDKLog", failedPaymentJson);
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Body for checkPaymentStatus: PaymentToken plus the SDK result as MobileSDKResponse. Returns
     * null on JSONException.
     */
    private RequestBody setCheckPaymentEntity(String checkOutId, String paymentJsonResponseString) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PaymentToken", checkOutId);
            jsonObject.put("MobileSDKResponse", paymentJsonResponseString);
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void transactionCompleted(Transaction transaction) {

    }

    @Override
    public void transactionFailed(Transaction transaction, PaymentError paymentError) {

    }

    @Override
    public void brandsValidationRequestSucceeded(BrandsValidation brandsValidation) {

    }

    @Override
    public void brandsValidationRequestFailed(PaymentError paymentError) {

    }


    @Override
    public void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo) {

    }

    @Override
    public void paymentConfigRequestFailed(PaymentError paymentError) {

    }

    @Override
    public void imagesRequestSucceeded(ImagesRequest imagesRequest) {

    }

    @Override
    public void imagesRequestFailed() {

    }

    /**
     * Dispatches on request code: 242 for the card SDK, addNewAddressFlag, 15 for the date picker,
     * the two free-item codes and the mobile cash code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 242) {
            // The SDK returns its transaction under this extra key.
            Transaction transaction = data.getParcelableExtra("com.oppwa.mobile.connect.checkout.dialog.CHECKOUT_RESULT_TRANSACTION");
            if (transaction != null) {
                // Overwritten only when a transaction is present; otherwise the previous value, or
                // the default text, is what gets sent.
                paymentTransactionPayment = convertTransactionToString(transaction);
            }
            switch (resultCode) {
                // Result 100 with an ASYNC transaction does nothing else here; its status check
                // starts in onNewIntent when the shopper URL returns. SYNC checks the status at
                // once. Any other type is reported as failed.
                case 100:
                    // Transaction completed.
                    Log.e("Transaction", "RESULT_OK");
                    if (transaction != null && transaction.getTransactionType() == TransactionType.ASYNC) {
                        // wait for callback

                        Log.e("Transaction", "ASYNC wait for callback");
                    } else if (transaction != null && transaction.getTransactionType() == TransactionType.SYNC) {
                        // do something with the status of your request
                        Log.e("Transaction", "SYNC");
                        checkPaymentStatus(paymentTransactionPayment);
                    } else {
                        Log.e("Transaction", "Failed not SYNC or ASYNC");
                        failedPayment(CheckOutId, paymentTransactionPayment);
                        sendErrorEvent(getResources().getString(R.string.PaymentErrorDesc_st));
                        Dialogs.paymentOnlineFailed(this);
                    }
                    break;
                // Result 101: the server is told the payment was cancelled and the failed dialog
                // is shown.
                case 101:
                    // Shopper canceled the checkout process.
                    Log.e("Transaction", "RESULT_CANCELED");
                    cancelPayment(CheckOutId);
                    sendErrorEvent(getResources().getString(R.string.PaymentErrorDesc_st));
                    Dialogs.paymentOnlineFailed(this);
                    break;
                // Result 102: the SDK log is sent to failedPayment and the failed dialog is shown.
                case 102:

                    Log.e("Transaction", "RESULT_ERROR");
                    failedPayment(CheckOutId, paymentTransactionPayment);
                    sendErrorEvent(getResources().getString(R.string.PaymentErrorDesc_st));
                    Dialogs.paymentOnlineFailed(this);
                    break;
            }
        } else if (requestCode == addNewAddressFlag) {
            // A new address reloads the whole list from the server; a cancelled add rereads the
            // current selection.
            if (resultCode == Activity.RESULT_OK) {
                getAddresses();
            } else {
                getSelectedAddress();
            }
        } else if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked value is shown with its "T" separator replaced by a space. For Arabic
                // it also passes through UtilityHelper.replaceArabicNumbers. StartDate keeps the
                // raw value for the order JSON.
                StartDate = data.getStringExtra("StartDate");
                if (StartDate != null) {
                    if (GlobalConstants.UserLanguage.equals("ar")) {
                        String NewDateTime = "";
                        NewDateTime = StartDate.replace("T", " ");
                        NewDateTime = UtilityHelper.replaceArabicNumbers(NewDateTime);
                        dateTimeTextView.setText(NewDateTime);
                    } else {
                        String NewDateTime = "";
                        NewDateTime = StartDate.replace("T", " ");
                        dateTimeTextView.setText(NewDateTime);
                    }
                }
            }
        } else if (requestCode == freeRewardItemFlag) {
            // A returned reward item is added and shown, and the list scrolls to just below the
            // header. Without a result the reward selection is reset.
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("FreeItem")) {
                    //add to list and setAdapter list
                    freeItemsList.add((FreeItemModel) data.getSerializableExtra("FreeItem"));
                    setFreeAdapterList();
                    listViewCheckOut.setSelectionAfterHeaderView();
                }
            } else {
                //failed
                rewardInitialState();
            }
        } else if (requestCode == freePromoItemFlag) {
            // A returned promo item is added and shown the same way. Without a result the promo is
            // deleted.
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("FreeItem")) {
                    // add to list and setAdapter list
                    freeItemsList.add((FreeItemModel) data.getSerializableExtra("FreeItem"));
                    setFreeAdapterList();
                    listViewCheckOut.setSelectionAfterHeaderView();
                }
            } else {
                //Failed
                deletePromoCode();
            }
        } else if (requestCode == arabiMobiCashFlag) {
            // The order id comes from the result extras when present and is 0 otherwise.
            int orderId = 0;
            if (data.hasExtra("orderId")) {
                orderId = data.getIntExtra("orderId", 0);
            }
            if (resultCode == Activity.RESULT_OK) {
                deleteOrderFromDataBase();
                Dialogs.paymentOnlineSuccessDialog(CheckOutOrder.this, orderId);
            } else {
                sendErrorEvent(getResources().getString(R.string.PaymentErrorDesc_st));
                Dialogs.paymentOnlineFailed(CheckOutOrder.this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A shopper-URL redirect: its id query parameter replaces CheckOutId before the status
        // check, which sends the last stored transaction string.
        if (intent.getScheme() != null) {
            // correct scheme
            if (intent.getScheme().equals("eatdelivery")) {
                if (intent.getData() != null) {
                    CheckOutId = intent.getData().getQueryParameter("id");
                    checkPaymentStatus(paymentTransactionPayment);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(isHuawei){
            hMapView.onStop();
        }
    }

    /**
     * The map view in use receives this lifecycle call, since MapView instances need them from
     * their host.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isHuawei){
            hMapView.onDestroy();
        }else{
            mapView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(isHuawei){
            hMapView.onPause();
        }else{
            mapView.onPause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isHuawei){
            hMapView.onResume();
        }else{
            mapView.onResume();
        }


        // After a return from background, the setup data is fetched again with manageRewards
        // false, so the current reward selection is kept.
        if (GlobalConstants.appReturnedFromBackground) {
            if (savedAddress != null) {
                if (cartItems != null && cartItems.size() > 0) {
                    getSetupData(cartItems.get(0).cartItem.getBrandId(), savedAddress.getId(), savedAddress.getLatitude(), savedAddress.getLongitude(), false);
                }
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(isHuawei){
            hMapView.onLowMemory();
        }else{
            mapView.onLowMemory();
        }

    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Runs the activity's default back handling, then Bungee.split. The toolbar arrow and the
     * cancel flow use it too.
     */
    private void back() {
        super.onBackPressed();
        Bungee.split(CheckOutOrder.this);
    }

    /**
     * Full subtotal (discountable plus excluded, free items included), rounded to 2 places by the
     * last calculateEverything run. Used for the promo minimum, promo validation and reward
     * purchase limits.
     */
    private double subTotalFinalPrice = 0.0;

    /**
     * Handles a choice from the address sheet. Position -1 opens AddNewAddress; any other position
     * marks that address selected locally and then rereads the selection, which refreshes the
     * header and the delivery fee.
     */
    @Override
    public void onAddressClick(AddressItems addressItems, int position) {
        FirebaseAppEvent.INSTANCE.myAddressesClicked(CheckOutOrder.this, Events.Page.CHECKOUT);
        FacebookAppEvent.INSTANCE.myAddressesClicked(CheckOutOrder.this, Events.Page.CHECKOUT);
        FirebaseAppEvent.INSTANCE.AddressChanged(CheckOutOrder.this, Events.Page.CHECKOUT);
        FacebookAppEvent.INSTANCE.AddressChanged(CheckOutOrder.this, Events.Page.CHECKOUT);
        if (position == -1) {
            Intent intent = new Intent(CheckOutOrder.this, AddNewAddress.class);
            if (savedAddress != null && savedAddress.getDescription() != null && savedAddress.getId() == -5) {
                intent.putExtra("Latitude", String.valueOf(savedAddress.getLatitude()));
                intent.putExtra("Longitude", String.valueOf(savedAddress.getLongitude()));
                intent.putExtra("GlobalAddress", savedAddress.getDescription());
            }
            startActivityForResult(intent, addNewAddressFlag);
        } else {
            if (loading != null) {
                loading.dismiss();
            }
            loading = Dialogs.initLoadingDialog(CheckOutOrder.this);
            loading.show();
            handler.postDelayed(runnable, 10000);
            AddressRepository addressRepository = new AddressRepository(CheckOutOrder.this);
            // The id -5 row is removed, so the chosen saved address takes its place.
            addressRepository.deleteAddressById(-5);
            if (addressItems != null && addressItems.getAddresses() != null && addressItems.getAddresses().size() > 0) {
                // position indexes the sheet's address list; the timeout is cleared straight away
                // because this is a local update.
                addressRepository.updateSelectedAddress(addressItems.getAddresses().get(position).getId());
                handler.removeCallbacks(runnable);
                if (loading != null) {
                    loading.dismiss();
                }
                // Read once the selection update has landed, as after adding an address.
                new Handler().postDelayed(this::getSelectedAddress, 500);
            }
        }
    }

    /**
     * Free products chosen through a promo or a reward. They are sent as IsFree order lines,
     * counted in the displayed subtotal and scanned for pre-order times.
     */
    private List<FreeItemModel> freeItemsList = new ArrayList<>();

    /**
     * Rebuilds the horizontal free-item list from scratch and recomputes totals when items remain.
     * An empty list only hides the row; the delete callers then run deletePromoCode or
     * rewardInitialState, which recalculate.
     */
    private void setFreeAdapterList() {
        if (freeItemsList != null && freeItemsList.size() > 0) {
            freeItemLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager ll = new LinearLayoutManager(CheckOutOrder.this, RecyclerView.HORIZONTAL, false);
            FreeProductsAdapter adapter = new FreeProductsAdapter(CheckOutOrder.this, freeItemsList, CheckOutOrder.this);
            freeItemRV.setLayoutManager(ll);
            freeItemRV.setItemAnimator(new DefaultItemAnimator());
            freeItemRV.setAdapter(adapter);
            calculateEverything();
        } else {
            freeItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Deleting a promo free item also removes its promo. Deleting a reward free item resets the
     * reward selection. Both ask for confirmation first.
     */
    @Override
    public void onClickDeleteFreeItem(final FreeItemModel freeItemModel) {
        if (freeItemModel.isPromo()) {
            new MaterialDialog.Builder(CheckOutOrder.this).title(R.string.deleteFreePromo_st).content(R.string.deleteFreePromoDesc_st).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).negativeColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).negativeText(R.string.cancel_st).onPositive((dialog, which) -> {
                dialog.dismiss();
                //delete from free items
                freeItemsList.remove(freeItemModel);
                setFreeAdapterList();
                //remove the promo code
                deletePromoCode();
            }).show();
        } else {
            new MaterialDialog.Builder(CheckOutOrder.this).title(R.string.deleteFreeReward_st).content(R.string.deleteFreeRewardDesc_st).contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack).positiveColor(UiConstants.Colors.colorBlack).negativeColor(UiConstants.Colors.colorBlack).positiveText(R.string.oK_st).negativeText(R.string.cancel_st).onPositive((dialog, which) -> {
                dialog.dismiss();
                //delete from free items
                freeItemsList.remove(freeItemModel);
                setFreeAdapterList();
                //reset selected rewards
                rewardInitialState();
            }).show();
        }
    }

    /**
     * Adapter for rewardsRV, created in manageRewards and notified after selection changes.
     */
    private RewardsAdapter rewardsAdapter;
    /**
     * Also the reward adapter's list. After manageRewards or rewardInitialState it holds every
     * reward, unselected; after a pick it holds just the picked one. Element 0 with isSelected
     * true counts as the active reward elsewhere.
     */
    private List<UserReward> userSelectedRewards = new ArrayList<>();

    /**
     * Fills the reward carousel from the setup data, with a zooming layout manager spaced by 5 dp.
     * No rewards hides the row.
     */
    private void manageRewards() {
        userSelectedRewards.clear();
        if (orderSetupItems != null && orderSetupItems.getUserRewards() != null && orderSetupItems.getUserRewards().size() > 0) {
            rewardLayout.setVisibility(View.VISIBLE);
            ScrollZoomLayoutManager layoutManager = new ScrollZoomLayoutManager(CheckOutOrder.this, UtilityHelper.Dp2px(new WeakReference<Context>(CheckOutOrder.this), 5));
            rewardsRV.addOnScrollListener(new CenterScrollListener());
            userSelectedRewards.addAll(orderSetupItems.getUserRewards());
            rewardsAdapter = new RewardsAdapter(CheckOutOrder.this, userSelectedRewards, cartItems.get(0).cartItem.getPriceUnit(), CheckOutOrder.this);
            rewardsRV.setAdapter(rewardsAdapter);
            rewardsRV.setLayoutManager(layoutManager);
        } else {
            rewardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping a selected reward deselects it and removes its free items. Tapping an unselected
     * reward checks, in order, pickup against a delivery reward, a discount against an active
     * discount promo, and the purchase limit, then selects it and, for a free-item reward, opens
     * the product picker.
     */
    @Override
    public void onRewardClick(int position) {
        if (userSelectedRewards.get(position).isSelected()) {
            //Delete free reward items
            if (userSelectedRewards.get(position).getRewardTypes() == UiConstants.RewardTypes.FreeItem.getValue()) {
                if (freeItemsList != null && freeItemsList.size() > 0) {
                    for (int i = 0; i < freeItemsList.size(); i++) {
                        if (!freeItemsList.get(i).isPromo()) {
                            freeItemsList.remove(freeItemsList.get(i));
                        }
                    }
                    setFreeAdapterList();
                }
            }
            rewardInitialState();
        } else {
            // A reward aimed at delivery cannot be used for pickup.
            if (pickUpRadioButton.isChecked() && orderSetupItems.getUserRewards().get(position).getRewardActionTypes() == UiConstants.RewardActionTypes.Delivery.getValue()) {
                Dialogs.pickupPromoRewardDeliveryNotAvailable(new WeakReference<>(CheckOutOrder.this), true);
                return;
            }
            // Discount rewards do not stack with a succeeded non-free promo.
            if (orderSetupItems.getUserRewards().get(position).getRewardTypes() == UiConstants.RewardTypes.Discount.getValue()) {
                if (promoItems != null && promoItems.getIsSucceeded() && (promoItems.getPromotionType() != UiConstants.PromoType.FreeProduct.getValue())) {
                    Dialogs.multiDiscountNotAvailable(new WeakReference<>(CheckOutOrder.this), true);
                    return;
                }

            }
            // For example, a limit of 20 with subTotalFinalPrice 15 shows the minimum dialog and
            // selects nothing.
            if (orderSetupItems.getUserRewards().get(position).getHasPurshaseAmountLimit() && subTotalFinalPrice < orderSetupItems.getUserRewards().get(position).getPurshaseAmountLimit()) {
                minimumRewardAmountDialog(position);
            } else {
                // The picked reward becomes the list's only entry and is marked selected before
                // the totals are recalculated.
                userSelectedRewards.clear();
                orderSetupItems.getUserRewards().get(position).setSelected(true);
                userSelectedRewards.add(orderSetupItems.getUserRewards().get(position));
                rewardsAdapter.notifyDataSetChanged();
                calculateEverything();
                if (orderSetupItems.getUserRewards().get(position).getRewardTypes() == UiConstants.RewardTypes.FreeItem.getValue()) {
                    Intent intent = new Intent(CheckOutOrder.this, FreeItemActivity.class);
                    intent.putExtra("Id", orderSetupItems.getUserRewards().get(position).getProductId());
                    intent.putExtra("Title", orderSetupItems.getUserRewards().get(position).getProductName());
                    intent.putExtra("isPromo", false);
                    intent.putExtra("rewardId", orderSetupItems.getUserRewards().get(position).getId());
                    startActivityForResult(intent, freeRewardItemFlag);
                }
            }
        }
    }

    /**
     * The message embeds the price unit and the limit, for example "JOD 20" when the unit is JOD
     * and the limit is 20.
     */
    private void minimumRewardAmountDialog(int position) {
        String message = getResources().getString(R.string.MinimumRewardAmountDesc_st, cartItems.get(0).cartItem.getPriceUnit() + " " + orderSetupItems.getUserRewards().get(position).getPurshaseAmountLimit());
        sendErrorEvent(message);
        new MaterialDialog.Builder(CheckOutOrder.this).title(getResources().getString(R.string.MinimumOrderAmount_st))
                .content(message)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Clears any reward selection: every setup reward is unselected and the full list is shown
     * again, then the totals are recomputed.
     */
    private void rewardInitialState() {
        if (userSelectedRewards != null) {
            userSelectedRewards.clear();
            for (int i = 0; i < orderSetupItems.getUserRewards().size(); i++) {
                orderSetupItems.getUserRewards().get(i).setSelected(false);
            }
            userSelectedRewards.addAll(orderSetupItems.getUserRewards());
            rewardsAdapter.notifyDataSetChanged();
        }
        calculateEverything();
    }

    /**
     * Total last shown by calculateEverything and sent as OrderTotal. It is null until the first
     * calculation.
     */
    private Double orderTotalValue;

    /**
     * Recomputes every total from the cart, free items, brand discount, promo, reward, service,
     * tax and delivery. Discounts reduce only the discountable part (subTotalPrice); excluded rows
     * stay in totalNotApplyDiscount. Worked example: 40 discountable and 10 excluded give a
     * subtotal of 50. A brand discount of 0.1 leaves 36, a 25 percent promo leaves 27, and service
     * 0.1 plus tax 0.1 bring the total to 44.77, plus delivery.
     */
    private void calculateEverything() {
        double totalApplyDiscount = 0;
        double totalNotApplyDiscount = 0;
        double subTotalPrice = 0;
        double OrderTotal = 0;
        String priceUnit = "";
        if (cartItems != null && cartItems.size() > 0) {
            priceUnit = cartItems.get(0).cartItem.getPriceUnit();
            //Total Excluded Discount
            for (int i = 0; i < cartItems.size(); i++) {
                if (cartItems.get(i).cartItem.isExcludedFromDiscount()) {
                    // Each row counts its offer total when that is positive, otherwise its plain
                    // total.
                    totalNotApplyDiscount += (cartItems.get(i).cartItem.getTotalOfferPrice() > 0) ? cartItems.get(i).cartItem.getTotalOfferPrice() : cartItems.get(i).cartItem.getTotalPrice();
                } else {
                    totalApplyDiscount += (cartItems.get(i).cartItem.getTotalOfferPrice() > 0) ? cartItems.get(i).cartItem.getTotalOfferPrice() : cartItems.get(i).cartItem.getTotalPrice();
                }
            }
            //Add Free items to totals
            if (freeItemsList != null && freeItemsList.size() > 0) {
                for (int i = 0; i < freeItemsList.size(); i++) {
                    // Free items add their price to the same two parts, so they appear in the
                    // subtotal.
                    if (freeItemsList.get(i).isExcludedFromDiscount()) {
                        totalNotApplyDiscount += freeItemsList.get(i).getTotalPrice();
                    } else {
                        totalApplyDiscount += freeItemsList.get(i).getTotalPrice();
                    }
                }
            }
            // The split into excluded and included amounts is shown only when some amount is
            // excluded.
            excludedLayout.setVisibility(View.GONE);
            if (totalNotApplyDiscount > 0) {
                excludedLayout.setVisibility(View.VISIBLE);
                excludedTotal.setText(String.format("%s %s", priceUnit, UtilityHelper.round(totalNotApplyDiscount, 2)));
                includedTotal.setText(String.format("%s %s", priceUnit, UtilityHelper.round(totalApplyDiscount, 2)));
            }

            //subTotalPrice holds the discountable part only
            subTotalPrice = totalApplyDiscount;
            // In the example this is 40 + 10 = 50. Later steps leave this figure alone; it feeds
            // promo, reward and minimum checks.
            subTotalFinalPrice = UtilityHelper.round(subTotalPrice + totalNotApplyDiscount, 2);
            subTotal.setText(String.format("%s %s", priceUnit, subTotalFinalPrice));


            //Brand discount
            if (orderSetupItems.getDiscount() > 0) {
                // The minimum is checked against the full subtotal, but the rate applies only to
                // the discountable part. With minimum 30, 50 passes and 0.1 × 40 = 4 is deducted.
                if (subTotalFinalPrice >= orderSetupItems.getMinAmountToSpend()) {

                    double subTotalPriceWithoutDiscount = totalApplyDiscount;
                    double perBrandDiscountValue = orderSetupItems.getDiscount() * subTotalPriceWithoutDiscount;
                    // The label shows the rate as a truncated whole percent: 0.1 shows 10.
                    int finalValue = (int) (orderSetupItems.getDiscount() * 100);
                    //visible
                    brandDiscountLayout.setVisibility(View.VISIBLE);
                    brandDiscountLabel.setText(getResources().getString(R.string.CheckoutBrandDiscount_st, finalValue));
                    brandDiscountAmount.setText(String.format("%s %s", priceUnit, UtilityHelper.round(perBrandDiscountValue, 2)));
                    //Max
                    if (orderSetupItems.getMaxAmountToSpend() > 0) {
                        // A positive maximum caps the deduction: with 4 computed and maximum 3,
                        // the capped label is used and 3 is deducted.
                        if (perBrandDiscountValue >= orderSetupItems.getMaxAmountToSpend()) {
                            brandDiscountLabel.setText(getResources().getString(R.string.CheckoutBrandDiscountMAX_st, finalValue, orderSetupItems.getMaxAmountToSpend() + " " + priceUnit));
                            perBrandDiscountValue = orderSetupItems.getMaxAmountToSpend();
                            brandDiscountAmount.setText(String.format("%s %s", priceUnit, UtilityHelper.round(perBrandDiscountValue, 2)));

                        }
                    }
                    //Totals After Discount.
                    subTotalPrice -= perBrandDiscountValue;
                    grandDiscountAmount.setText(String.format("%s %s", priceUnit, UtilityHelper.round(subTotalPrice + totalNotApplyDiscount, 2)));
                } else {
                    brandDiscountLayout.setVisibility(View.GONE);
                }
            } else {
                brandDiscountLayout.setVisibility(View.GONE);
            }

            //My Promo
            if (promoItems != null) {
                // Only promos aimed at the order reach these totals; delivery promos are handled
                // in manageDeliveryPrice.
                if (promoItems.getIsSucceeded() && (promoItems.getPromotionType() != null)) {
                    if (promoItems.getPromotionActionType() == UiConstants.PromotionActionTypes.Order.getValue()) {
                        if (promoItems.getPromotionType() == UiConstants.PromoType.Percentage.getValue()) {
                            promoLinear.setVisibility(View.VISIBLE);
                            promoLabel.setText(String.format(new Locale(GlobalConstants.getUserLanguage()), "%s(%d%%)", getResources().getString(R.string.Discount_st), promoItems.getValue().intValue()));
                            // Applied after the brand discount. In the example, 25 becomes 0.25,
                            // and 0.25 × 36 = 9 is deducted (capped by MaximumAmount when given),
                            // leaving 27.
                            double value = promoItems.getValue() / 100;
                            double percentageValue = subTotalPrice * value;
                            if (promoItems.getMaximumAmount() != null) {
                                if (percentageValue >= promoItems.getMaximumAmount()) {
                                    percentageValue = promoItems.getMaximumAmount();
                                }
                            }
                            percentageValue = UtilityHelper.round(percentageValue, 2);
                            promoText.setText(String.format("%s %s", priceUnit, percentageValue));
                            subTotalPrice -= percentageValue;
                            promoTotal.setText(String.format("%s %s", priceUnit, UtilityHelper.round(subTotalPrice + totalNotApplyDiscount, 2)));
                        } else {
                            //Amount promo code
                            if (promoItems.getPromotionType() == UiConstants.PromoType.Amount.getValue()) {
                                promoLinear.setVisibility(View.VISIBLE);
                                promoLabel.setText(getResources().getString(R.string.Discount_st));
                                // The shown amount is the smaller of the maximum and the value
                                // when a non-zero maximum exists; otherwise it is the value, or
                                // the remaining discountable part when that is smaller.
                                if (promoItems.getMaximumAmount() != null) {
                                    if (promoItems.getMaximumAmount() != 0) {
                                        promoText.setText(String.format("%s %s", priceUnit, UtilityHelper.round(Math.min(promoItems.getMaximumAmount(), promoItems.getValue()), 2)));
                                    }
                                } else {
                                    if (subTotalPrice >= promoItems.getValue()) {
                                        promoText.setText(String.format("%s %s", priceUnit, UtilityHelper.round(promoItems.getValue(), 2)));
                                    } else {
                                        promoText.setText(String.format("%s %s", priceUnit, UtilityHelper.round(subTotalPrice, 2)));
                                    }
                                }

                                // A promo at least as large as the remaining discountable part
                                // brings it to 0, leaving only the excluded part; for example, 8
                                // remaining with value 10 gives 0.
                                if (subTotalPrice <= promoItems.getValue()) {
                                    promoTotal.setText(String.format("%s %s", priceUnit, UtilityHelper.round(totalNotApplyDiscount + 0, 2)));
                                    subTotalPrice = 0;
                                } else {
                                    // The maximum caps the promo value.
                                    if (promoItems.getMaximumAmount() != null) {
                                        // A MaximumAmount of 0 deducts nothing in this branch.
                                        if (promoItems.getMaximumAmount() != 0) {
                                            subTotalPrice = subTotalPrice - Math.min(promoItems.getMaximumAmount(), promoItems.getValue());
                                        }
                                    } else {
                                        subTotalPrice = subTotalPrice - promoItems.getValue();
                                    }
                                    promoTotal.setText(String.format("%s %s", priceUnit, UtilityHelper.round((subTotalPrice) + totalNotApplyDiscount, 2)));
                                }
                            }
                        }
                    }
                }
            }

            //My Rewards
            if (userSelectedRewards != null && userSelectedRewards.size() > 0 && userSelectedRewards.get(0).isSelected() && userSelectedRewards.get(0).getRewardTypes() == UiConstants.RewardTypes.Discount.getValue() && userSelectedRewards.get(0).getRewardActionTypes() == UiConstants.RewardActionTypes.Order.getValue()) {
                //rewards discount apply
                //check if did not reach purshase Amount Limit
                if (subTotalFinalPrice >= userSelectedRewards.get(0).getPurshaseAmountLimit()) {
                    // Reward discounts come after the brand and promo deductions, and apply only
                    // when the full subtotal reaches the reward's purchase limit.
                    if (userSelectedRewards.get(0).getDiscountTypes() == UiConstants.RewardDiscountTypes.Percentage.getValue()) {
                        rewardLinear.setVisibility(View.VISIBLE);
                        rewardLabel.setText(String.format(new Locale(GlobalConstants.getUserLanguage()), "%s(%d%%)", getResources().getString(R.string.RewardDiscount_st), (int) (userSelectedRewards.get(0).getDiscountValue() * 100)));
                        if (userSelectedRewards.get(0).getMaxAmountToSpend() > 0) {
                            rewardLabel.setText(getResources().getString(R.string.RewardDiscountMAX_st, (int) (userSelectedRewards.get(0).getDiscountValue() * 100), userSelectedRewards.get(0).getMaxAmountToSpend() + " " + priceUnit));
                        }
                        // The rate is a fraction, so 0.2 on a remaining 27 gives 5.4; a positive
                        // maximum of 5 caps it at 5, leaving 22.
                        double value = userSelectedRewards.get(0).getDiscountValue() * subTotalPrice;
                        if (value >= userSelectedRewards.get(0).getMaxAmountToSpend()) {
                            if (userSelectedRewards.get(0).getMaxAmountToSpend() > 0) {
                                value = userSelectedRewards.get(0).getMaxAmountToSpend();
                            }
                        }
                        value = UtilityHelper.round(value, 2);
                        rewardText.setText(String.format("%s %s", priceUnit, value));
                        subTotalPrice -= value;
                        rewardTotal.setText(String.format("%s %s", priceUnit, UtilityHelper.round(subTotalPrice + totalNotApplyDiscount, 2)));
                    } else if (userSelectedRewards.get(0).getDiscountTypes() == UiConstants.RewardDiscountTypes.Amount.getValue()) {
                        rewardLinear.setVisibility(View.VISIBLE);
                        rewardLabel.setText(getResources().getString(R.string.RewardDiscount_st));
                        // The shown amount is a smaller non-zero maximum, else the value, or the
                        // remaining part when that is smaller than the value.
                        if (subTotalPrice >= userSelectedRewards.get(0).getDiscountValue()) {
                            if (userSelectedRewards.get(0).getMaxAmountToSpend() != 0 && userSelectedRewards.get(0).getMaxAmountToSpend() < userSelectedRewards.get(0).getDiscountValue()) {
                                rewardText.setText(String.format("%s %s", priceUnit, userSelectedRewards.get(0).getMaxAmountToSpend()));
                            } else {
                                rewardText.setText(String.format("%s %s", priceUnit, userSelectedRewards.get(0).getDiscountValue()));
                            }
                        } else {
                            rewardText.setText(String.format("%s %s", priceUnit, UtilityHelper.round(subTotalPrice, 2)));
                        }

                        // Within the reward's capped value, the discountable part comes to 0.
                        if (subTotalPrice <= Math.min(userSelectedRewards.get(0).getMaxAmountToSpend(), userSelectedRewards.get(0).getDiscountValue())) {
                            rewardTotal.setText(String.format("%s %s", priceUnit, UtilityHelper.round(totalNotApplyDiscount + 0, 2)));
                            subTotalPrice = 0;
                        } else {
                            if (subTotalPrice <= userSelectedRewards.get(0).getDiscountValue()) {
                                rewardTotal.setText(String.format("%s %s", priceUnit, UtilityHelper.round(totalNotApplyDiscount + 0, 2)));
                                subTotalPrice = 0;
                            } else {
                                // Otherwise the deduction is a non-zero maximum below the value,
                                // or the value itself. For example, value 6 with maximum 4 on a
                                // remaining 27 leaves 23.
                                if (userSelectedRewards.get(0).getMaxAmountToSpend() != 0 && userSelectedRewards.get(0).getMaxAmountToSpend() < userSelectedRewards.get(0).getDiscountValue()) {
                                    subTotalPrice -= userSelectedRewards.get(0).getMaxAmountToSpend();
                                    rewardTotal.setText(String.format("%s %s", priceUnit, UtilityHelper.round(subTotalPrice + totalNotApplyDiscount, 2)));
                                } else {
                                    subTotalPrice -= userSelectedRewards.get(0).getDiscountValue();
                                    rewardTotal.setText(String.format("%s %s", priceUnit, UtilityHelper.round(subTotalPrice + totalNotApplyDiscount, 2)));
                                }
                            }
                        }
                    }
                } else {
                    rewardLinear.setVisibility(View.GONE);
                }
            } else {
                rewardLinear.setVisibility(View.GONE);
            }


            // The service fee is a fraction of everything after discounts, and tax applies to that
            // amount plus the service fee. In the example, service 0.1 on 37 gives 3.7, and tax
            // 0.1 gives (3.7 + 37) × 0.1 = 4.07. Displayed amounts pass through
            // UtilityHelper.roundCEILING2, while the unrounded values go into the total.
            if (orderSetupItems != null) {
                taxLayout.setVisibility(View.VISIBLE);
                serviceFeesLayout.setVisibility(View.VISIBLE);
                Double TAX = orderSetupItems.getTax();
                Double SERVICE_PERCENTAGE = orderSetupItems.getServiceFeesPercentage();
                Double SERVICE = 0.0;
                Double TAX2 = 0.0;
                // A rate of exactly 0 hides the row. The label shows the rate as a truncated whole
                // percent.
                if (SERVICE_PERCENTAGE != null && SERVICE_PERCENTAGE == 0) {
                    serviceFeesLayout.setVisibility(View.GONE);
                } else {
                    service.setText(String.format(new Locale(GlobalConstants.getUserLanguage()), "(%d%%)", (int) (SERVICE_PERCENTAGE * 100)));
                    serviceTotal.setText(String.format("%s %s", priceUnit, UtilityHelper.roundCEILING2((subTotalPrice + totalNotApplyDiscount) * SERVICE_PERCENTAGE, 2)));
                    SERVICE = (subTotalPrice + totalNotApplyDiscount) * SERVICE_PERCENTAGE;
                }
                if (TAX != null && TAX == 0) {
                    taxLayout.setVisibility(View.GONE);
                } else {
                    tax.setText(String.format(new Locale(GlobalConstants.getUserLanguage()), "(%d%%)", (int) (TAX * 100)));
                    taxTotal.setText(String.format("%s %s", priceUnit, UtilityHelper.roundCEILING2((SERVICE + subTotalPrice + totalNotApplyDiscount) * TAX, 2)));
                    TAX2 = (SERVICE + subTotalPrice + totalNotApplyDiscount) * TAX;
                }

                // Service and tax are added once, to whichever part is present.
                if (totalNotApplyDiscount > 0) {
                    // In the example, 10 + 3.7 + 4.07 = 17.77 joins the excluded part, and the
                    // total becomes 27 + 17.77 = 44.77.
                    totalNotApplyDiscount = totalNotApplyDiscount + SERVICE + TAX2;
                } else if (subTotalPrice > 0) {
                    subTotalPrice = subTotalPrice + SERVICE + TAX2;
                }

            }
            OrderTotal = subTotalPrice + totalNotApplyDiscount;
            //Delivery Fees
            if (deliveryRadioButton.isChecked()) {
                // manageDeliveryPrice writes the delivery labels and returns the fee to add, or
                // null when no fee applies.
                deliveryLayout.setVisibility(View.VISIBLE);
                Double deliveryPrice = 0.0;
                deliveryPrice = manageDeliveryPrice(priceUnit);
                // The span covers the whole text manageDeliveryPrice just wrote. Without an offer
                // the plain string is set back, so no strike-through from an earlier run remains.
                Spannable spannable = new SpannableString(delivery.getText().toString());
                spannable.setSpan(new StrikethroughSpan(), 0, delivery.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //strike the original price only when an offer is shown
                if (deliveryOffer.getVisibility() != View.GONE && deliveryOffer.getVisibility() != View.INVISIBLE) {
                    delivery.setText(spannable, TextView.BufferType.SPANNABLE);
                } else {
                    delivery.setText(spannable.toString());
                }

                // A null or zero price adds nothing. With delivery 2, 44.77 becomes 46.77 before
                // rounding with roundCEILING2.
                if (deliveryPrice != null && deliveryPrice > 0) {
                    OrderTotal = OrderTotal + deliveryPrice;
                }
                OrderTotal = UtilityHelper.roundCEILING2(OrderTotal, 2);
            } else {
                //Pick up
                deliveryLayout.setVisibility(View.GONE);
            }

            // Only delivery totals go through roundCEILING2; for pickup the raw sum is stored and
            // shown.
            orderTotalValue = OrderTotal;
            orderTotal.setText(String.format("%s %s", priceUnit, OrderTotal));
            // The Now/Later choice is checked again after each recalculation, since free items can
            // add a pre-order time.
            checkTimeLayoutVisibility();
        }
    }

    /**
     * Returns the delivery fee to add and writes the delivery and offer labels. Precedence: no
     * setup, no usable address or no fee returns null; a fee of 0 is free; then a selected
     * delivery reward, then a delivery promo, then the first DeliveryFeesPrices offer, and
     * otherwise the plain fee. Only the first matching rule runs, so a delivery reward and a
     * delivery promo do not combine.
     */
    private Double manageDeliveryPrice(String priceUnit) {
        deliveryOffer.setVisibility(View.GONE);
        delivery.setText("");
        Double deliveryPrice = null;
        if (orderSetupItems == null) {
            return null;
        }
        // A missing address or one with id -5 shows the select-area text in red and adds no fee.
        if (savedAddress == null) {
            delivery.setText(getResources().getString(R.string.selectArea_st));
            delivery.setTextColor(getResources().getColor(R.color.redColor));
            return null;
        } else {
            if (savedAddress.getId() == -5) {
                delivery.setText(getResources().getString(R.string.selectArea_st));
                delivery.setTextColor(getResources().getColor(R.color.redColor));
                return null;
            }
        }

        if (orderSetupItems.getDeliveryFees() != null) {
            deliveryPrice = orderSetupItems.getDeliveryFees();
        } else {
            delivery.setText(getResources().getString(R.string.selectArea_st));
            delivery.setTextColor(getResources().getColor(R.color.redColor));
            return null;
        }

        // A zero fee is shown as Free, and no reward or promo is applied to it.
        if (deliveryPrice == 0.0) {
            delivery.setText(getResources().getString(R.string.Free_st));
            delivery.setTextColor(getResources().getColor(R.color.redColor));
            return 0.0;
        }

        //My Rewards Delivery Fees
        if (userSelectedRewards != null && userSelectedRewards.size() > 0 && userSelectedRewards.get(0).isSelected() && userSelectedRewards.get(0).getRewardTypes() == UiConstants.RewardTypes.Discount.getValue() && userSelectedRewards.get(0).getRewardActionTypes() == UiConstants.RewardActionTypes.Delivery.getValue()) {
            // Percentage reward: the deduction is the reward maximum when one is set, else fee ×
            // rate. A fee of 3 with rate 0.5 and no maximum returns 1.5; with maximum 1 it returns
            // 2. Exactly 0 shows Free and returns 0.
            if (userSelectedRewards.get(0).getDiscountTypes() == UiConstants.RewardDiscountTypes.Percentage.getValue()) {
                deliveryOffer.setVisibility(View.VISIBLE);
                double value = userSelectedRewards.get(0).getMaxAmountToSpend();
                if (userSelectedRewards.get(0).getMaxAmountToSpend() == 0) {
                    value = orderSetupItems.getDeliveryFees() * userSelectedRewards.get(0).getDiscountValue();
                }
                double finalAmount = orderSetupItems.getDeliveryFees() - value;

                //check if Free
                if (finalAmount == 0) {
                    deliveryOffer.setText(getResources().getString(R.string.Free_st));
                } else {
                    deliveryOffer.setText(String.format("%s %s", priceUnit, UtilityHelper.round(finalAmount, 2)));
                    delivery.setText(String.format("%s %s", priceUnit, UtilityHelper.round(orderSetupItems.getDeliveryFees(), 2)));
                    delivery.setTextColor(getResources().getColor(R.color.gray));
                    return orderSetupItems.getDeliveryFees() - value;
                }
                return 0.0;
            } else if (userSelectedRewards.get(0).getDiscountTypes() == UiConstants.RewardDiscountTypes.Amount.getValue()) {
                deliveryOffer.setVisibility(View.VISIBLE);
                double finalAmount = 0;
                // Amount reward: the value is replaced by a smaller non-zero maximum. A fee of 3
                // minus value 2 returns 1; anything at or below 0 is shown as Free and returns 0.
                if (userSelectedRewards.get(0).getMaxAmountToSpend() != 0 && userSelectedRewards.get(0).getMaxAmountToSpend() < userSelectedRewards.get(0).getDiscountValue()) {
                    finalAmount = orderSetupItems.getDeliveryFees() - userSelectedRewards.get(0).getMaxAmountToSpend();
                } else {
                    finalAmount = orderSetupItems.getDeliveryFees() - userSelectedRewards.get(0).getDiscountValue();
                }

                delivery.setText(String.format("%s %s", priceUnit, UtilityHelper.round(orderSetupItems.getDeliveryFees(), 2)));
                delivery.setTextColor(getResources().getColor(R.color.gray));
                if (finalAmount <= 0) {
                    deliveryOffer.setText(getResources().getString(R.string.Free_st));
                    return 0.0;
                } else {
                    deliveryOffer.setText(String.format("%s %s", priceUnit, UtilityHelper.round(finalAmount, 2)));
                    return finalAmount;
                }
            }
        }

        //My promo Delivery Fees

        if (promoItems != null && promoItems.getIsSucceeded() && promoItems.getPromotionType() != null && promoItems.getPromotionActionType() == UiConstants.PromotionActionTypes.Delivery.getValue()) {

            // Percentage promo: a value of 50 becomes 0.5, so a fee of 3 gives 1.5 off, capped by
            // MaximumAmount when present; exactly 0 left is Free.
            if (promoItems.getPromotionType() == UiConstants.PromoType.Percentage.getValue()) {
                deliveryOffer.setVisibility(View.VISIBLE);
                double value = promoItems.getValue() / 100;
                double percentageValue = orderSetupItems.getDeliveryFees() * value;
                if (promoItems.getMaximumAmount() != null) {
                    if (percentageValue >= promoItems.getMaximumAmount()) {
                        percentageValue = promoItems.getMaximumAmount();
                    }
                }
                double finalAmount = orderSetupItems.getDeliveryFees() - percentageValue;
                if (finalAmount == 0) {
                    deliveryOffer.setText(getResources().getString(R.string.Free_st));
                    return 0.0;
                } else {
                    deliveryOffer.setText(String.format("%s %s", priceUnit, UtilityHelper.round(orderSetupItems.getDeliveryFees() - percentageValue, 2)));
                    delivery.setText(String.format("%s %s", priceUnit, UtilityHelper.round(orderSetupItems.getDeliveryFees(), 2)));
                    delivery.setTextColor(getResources().getColor(R.color.gray));
                    return orderSetupItems.getDeliveryFees() - percentageValue;
                }

            } else if (promoItems.getPromotionType() == UiConstants.PromoType.Amount.getValue()) {
                // Amount promo: the value is capped by MaximumAmount when present. A fee of 3 with
                // value 5 gives -2, which is shown and returned as Free (0).
                deliveryOffer.setVisibility(View.VISIBLE);
                // A maximum caps the promo value, as it does for order promos.
                double[] finalAmount = {0};
                if (promoItems.getMaximumAmount() != null) {
                    finalAmount[0] = orderSetupItems.getDeliveryFees() - Math.min(promoItems.getMaximumAmount(), promoItems.getValue());
                } else {
                    finalAmount[0] = orderSetupItems.getDeliveryFees() - promoItems.getValue();
                }
                delivery.setText(String.format("%s %s", priceUnit, UtilityHelper.round(orderSetupItems.getDeliveryFees(), 2)));
                delivery.setTextColor(getResources().getColor(R.color.gray));
                deliveryOffer.setText(String.format("%s %s", priceUnit, UtilityHelper.round(finalAmount[0], 2)));
                if (finalAmount[0] <= 0) {
                    deliveryOffer.setText(getResources().getString(R.string.Free_st));
                    return 0.0;
                } else {
                    return finalAmount[0];
                }
            }
        }
        // No reward or promo applies: the plain fee is shown and becomes the fallback result.
        delivery.setText(String.format("%s %s", priceUnit, UtilityHelper.round(orderSetupItems.getDeliveryFees(), 2)));
        delivery.setTextColor(getResources().getColor(R.color.gray));
        // Without price entries the plain fee is returned. Otherwise only the first entry is read:
        // an offer price of 0 is Free, and a positive offer with a positive regular price is shown
        // as a raw number and returned. Any other case falls back to the plain fee.
        if (orderSetupItems.getDeliveryFeesPrices() == null || orderSetupItems.getDeliveryFeesPrices().isEmpty()) {
            return orderSetupItems.getDeliveryFees();
        } else {
            if (orderSetupItems.getDeliveryFeesPrices().get(0).getOfferPrice() != null) {
                if (orderSetupItems.getDeliveryFeesPrices().get(0).getOfferPrice() == 0) {
                    deliveryOffer.setText(getResources().getString(R.string.Free_st));
                    deliveryOffer.setVisibility(View.VISIBLE);
                    return 0.0;
                } else {
                    if (orderSetupItems.getDeliveryFeesPrices().get(0).getOfferPrice() > 0 && (orderSetupItems.getDeliveryFeesPrices().get(0).getPrice() != null) && orderSetupItems.getDeliveryFeesPrices().get(0).getPrice() > 0) {
                        //display offer price
                        deliveryOffer.setText(orderSetupItems.getDeliveryFeesPrices().get(0).getOfferPrice().toString());
                        deliveryOffer.setVisibility(View.VISIBLE);
                        return orderSetupItems.getDeliveryFeesPrices().get(0).getOfferPrice();
                    }
                }
            }

        }
        return orderSetupItems.getDeliveryFees();
    }

    /**
     * Refreshes only the delivery fee for the current address once setup data is loaded;
     * getSelectedAddress calls it for addresses other than id -5. The new fee is written into
     * orderSetupItems and the totals are recomputed. On an error the previous fee stays.
     */
    private void getDeliveryFees(int brandId) {
        if (Dialogs.isConnectedDialog(new WeakReference<>(this), false)) {
            loading = Dialogs.initLoadingDialog(CheckOutOrder.this);

            loading.show();

            handler.postDelayed(runnable, 10000);
            RetrofitClient.getInstance(CheckOutOrder.this).getAPIWorker().getDeliveryFeesByAddress(brandId, savedAddress.getId()).enqueue(new Callback<DeliveryFeesPriceModel>() {
                @Override
                public void onResponse(Call<DeliveryFeesPriceModel> call, Response<DeliveryFeesPriceModel> response) {
                    handler.removeCallbacks(runnable);
                    if (loading != null) {
                        loading.dismiss();
                    }
                    if (response.body() != null) {
                        if (response.body().getIsSucceeded()) {
                            orderSetupItems.setDeliveryFees(response.body().getDeliveryFees());
                            calculateEverything();
                        } else {
                            if (response.body().getErrors() != null && response.body().getErrors().size() > 0) {
                                //Error In Processing
                                sendErrorEvent(response.body().getErrors().get(0).getErrorMessage());
                                ErrorUtils.showErrorDialog(new WeakReference<>(CheckOutOrder.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                            } else {
                                //Unknown Error
                                ErrorUtils.showErrorDialog(new WeakReference<>(CheckOutOrder.this), 9001, null);
                            }
                        }
                    } else {
                        sendErrorEvent(response.message());
                        ErrorUtils.parseError(response, new WeakReference<>(CheckOutOrder.this));
                    }
                }

                @Override
                public void onFailure(Call<DeliveryFeesPriceModel> call, Throwable t) {
                    handler.removeCallbacks(runnable);
                    if (loading != null) {
                        loading.dismiss();
                    }
                    UtilityHelper.showToast(CheckOutOrder.this, getResources().getString(R.string.SomeWrong_st));
                }
            });
        }
    }

    /**
     * Decides whether ordering now is possible; the rules run in sequence and later ones override
     * earlier ones. Pre-order-only setups, or today's rule forbidding ordering or ordering now,
     * force Later. Setups without scheduling hide the time card and force Now. Any item with a
     * positive pre-order time forces Later again.
     */
    private void checkTimeLayoutVisibility() {
        if (orderSetupItems.getSupportPreOrderOnly()) {
            TimeRadioGroup.setVisibility(View.GONE);
            NowRadioButton.setEnabled(false);
            TimeRadioGroup.check(R.id.LaterRadioButton);
        } else if (orderSetupItems.getDeliveryRuleModel() != null && orderSetupItems.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel() != null && orderSetupItems.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().size() > 0) {
            // Rule days are compared with Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday 7,
            // so a rule matches today only if getDayId uses that numbering.
            Calendar c = Calendar.getInstance();
            for (OrderSetupItems.DeliveryRuleModel.DeliveryRuleDefinitionsModel deliveryRuleDefinitionsModel : orderSetupItems.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel()) {
                if ((deliveryRuleDefinitionsModel.getDayId() == c.get(Calendar.DAY_OF_WEEK) && !deliveryRuleDefinitionsModel.getCanOrder()) || (deliveryRuleDefinitionsModel.getDayId() == c.get(Calendar.DAY_OF_WEEK) && !deliveryRuleDefinitionsModel.getCanOrderNow())) {
                    TimeRadioGroup.setVisibility(View.GONE);
                    NowRadioButton.setEnabled(false);
                    TimeRadioGroup.check(R.id.LaterRadioButton);
                }
            }
        }
        if (!orderSetupItems.isSupportScheduleOrder()) {
            TimeCardView.setVisibility(View.GONE);
            NowRadioButton.setEnabled(true);
            TimeRadioGroup.check(R.id.NowRadioButton);
        }
        //check If must PreOrder
        int preOrderTime = 0;
        // Takes the largest pre-order time across free items and cart rows: 0, 30 and 45 give 45.
        // Any positive value hides the choice and selects Later.
        if (freeItemsList != null && freeItemsList.size() > 0) {
            for (int i = 0; i < freeItemsList.size(); i++) {
                if (freeItemsList.get(i).getPreOrderTime() > 0) {
                    if (preOrderTime < freeItemsList.get(i).getPreOrderTime()) {
                        preOrderTime = freeItemsList.get(i).getPreOrderTime();
                    }
                }
            }
        }
        for (int i = 0; i < cartItems.size(); i++) {
            if (cartItems.get(i).cartItem.getPreOrderTime() > 0) {
                if (preOrderTime < cartItems.get(i).cartItem.getPreOrderTime()) {
                    preOrderTime = cartItems.get(i).cartItem.getPreOrderTime();
                }
            }
        }
        if (preOrderTime > 0) {
            TimeRadioGroup.setVisibility(View.GONE);
            NowRadioButton.setEnabled(false);
            TimeRadioGroup.check(R.id.LaterRadioButton);
        }

    }

    /**
     * Sends an error message to both the FirebaseAppEvent and FacebookAppEvent trackers. It is
     * called alongside the error dialogs in this class, so the shown text is logged as well.
     */
    public void sendErrorEvent(String errorMessage) {
        FirebaseAppEvent.INSTANCE.error(CheckOutOrder.this, errorMessage);
        FacebookAppEvent.INSTANCE.error(CheckOutOrder.this, errorMessage);
    }
}
