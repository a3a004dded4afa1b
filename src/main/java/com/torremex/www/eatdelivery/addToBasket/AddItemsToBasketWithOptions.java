/*
 * Shows one product's details screen and turns the user's choices into a cart entry or a free-gift
 * handoff. The factory arguments seed the product id and context, and the product's full details
 * are then fetched over the network. The response's header and footer views, option groups and
 * price list are held in one shared response object; option taps, price taps and stepper changes
 * all write into it and then call calculateAllPrices, which refreshes finalPrice and
 * finalOfferPrice. Pressing add runs a fixed chain of checks before writing to the local cart
 * through CartRepository, or, for free items, handing a FreeItemModel to the host activity. A
 * one-time snapshot of the cart, read when the view is created, supplies the duplicate matching,
 * the next unique id and the brand check.
 */
package com.torremex.www.eatdelivery.addToBasket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torremex.www.eatdelivery.ImageActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.addToBasket.models.AddToBasketNetworkItems;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.restful.BasketSignal;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.rewards.FreeItemModel;
import com.torremex.www.eatdelivery.rewards.FreeItemOptionsModel;
import com.torremex.www.eatdelivery.roomdatabase.CartHelper;
import com.torremex.www.eatdelivery.roomdatabase.CartItemOption;
import com.torremex.www.eatdelivery.roomdatabase.CartItemWithOptions;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;
import com.torremex.www.eatdelivery.stepertouch.OnStepCallback;
import com.torremex.www.eatdelivery.stepertouch.StepperTouch;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.DateHelper;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.ItemClickSupport;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts the screen and handles its own clicks: it is the listener for the add button, the product
 * image and the option list's group and child taps.
 */
public class AddItemsToBasketWithOptions extends Fragment implements View.OnClickListener, ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Discount passed in by the caller; it is only passed on, to insertItem and to the
     * related-products adapter, and never used in price maths here.
     */
    private double Discount;
    private String selectedTitle;
    private int selectedId;
    private String selectedImageURL = "";
    private String selectedBrandName;
    private int selectedBrandId;
    private int categoryId;
    //Extra for free gift
    private boolean isFreeItem, isPromo;
    /**
     * Set only when the free-item factory is used with isPromo true; otherwise it stays null.
     */
    private String promoCode;
    /**
     * Set from arguments only for non-promo free items, defaulting to -1 if the key is absent; 0
     * for every other path.
     */
    private int rewardId;

    private Activity activity;
    private TextView description, title, price, offerPrice, priceFooter;
    private ImageView productImage;
    private LinearLayout addToCartButton;
    private RecyclerView relatedRecyclerView;
    private CardView relatedCard;
    /**
     * Parsed product details from the network call. It also holds the option selection state,
     * because option items are flagged selected in place, so it stays null until the first
     * successful response.
     */
    private AddToBasketNetworkItems addToBasketNetworkItems;
    private ExpandableListView listViewOptions;
    private RelativeLayout outOfStock;
    private AddItemsToBasketWithOptionsAdapter addItemsToBasketAdapter;
    EditText instructionsEditText;
    private LinearLayout quantityLayout;
    /**
     * Cart entry that matches the current product, price and options, if any; filled by
     * ifItemsAreEqual just before an add.
     */
    private CartItemWithOptions sameItem;
    /**
     * Cart contents captured once when the view is created; it is not refreshed by later inserts,
     * updates or deletes done from this screen.
     */
    private List<CartItemWithOptions> cartItems;

    /**
     * Drives the 15 second loading timeout and is cleared when a response arrives.
     */
    private Handler handler = new Handler();
    private ProgressBar progressBar;
    /**
     * Hides the spinner if the request has not answered within the timeout; the null check covers
     * a run before initUI has set the view.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    };
    private StepperTouch stepperTouch;

    /**
     * Quantity chosen on the stepper; starts at minQuantity once the header is built and is passed
     * to the cart insert and the duplicate-merge update.
     */
    private int totalQuantity = 1;

    /**
     * Next-to-use cart unique id minus one; seeded from the cart snapshot and increased by one
     * before each new insert or free item.
     */
    private int MAX_ID = 0;
    private CartRepository cartRepository;

    /**
     * Totals for the chosen quantity, including options; both are rebuilt from zero by
     * calculateAllPrices, and finalOfferPrice stays 0 when the chosen price has no offer.
     */
    private double finalPrice = 0, finalOfferPrice = 0;

    /**
     * Values of the currently chosen price row; they come from the first price row when the header
     * is built and change when another row is tapped.
     */
    private double selectedPrice;
    private double selectedOfferPrice;
    private int selectedPriceId;
    private String selectedPriceUnit;

    /**
     * Host activity cast in onAttach; it receives the built FreeItemModel when a free gift is
     * added.
     */
    private onAddFreeItem onAddFreeItemListener;
    /**
     * Both stay 0 when the free-item factory is used, since it never stores these keys.
     */
    private int minQuantity;
    private int quantityStep;
    private PricesAdapter pricesAdapter;

    /**
     * Callback the host activity must implement so this fragment can hand over a free gift instead
     * of writing it to the cart.
     */
    public interface onAddFreeItem {
        void addFreeItem(FreeItemModel freeItemModel);
    }

    /**
     * Keeps the host as both the working Activity and the free-item listener; a host that does not
     * implement onAddFreeItem makes attach fail with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        // The cast runs even when context was not an Activity, in which case activity is still
        // null and the cast of null succeeds.
        try {
            onAddFreeItemListener = (onAddFreeItem) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnListItemSelectedListener");
        }

    }

    /**
     * Factory for a normal product opened from a menu: it carries brand, category, discount and
     * quantity rules, and it leaves the free-item keys out so onCreate treats the item as paid.
     */
    public static AddItemsToBasketWithOptions newInstance(String selectedTitle,
                                                          int selectedId,
                                                          String selectedImageURL,
                                                          String selectedBrandName,
                                                          int selectedBrandId,
                                                          int categoryId,
                                                          double Discount,
                                                          int minQuantity,
                                                          int quantityStep

    ) {
        Bundle args = new Bundle();
        args.putString("selectedTitle", selectedTitle);
        args.putInt("selectedId", selectedId);
        args.putString("selectedImageURL", selectedImageURL);
        args.putString("selectedBrandName", selectedBrandName);
        args.putInt("selectedBrandId", selectedBrandId);
        args.putInt("categoryId", categoryId);
        args.putDouble("Discount", Discount);
        args.putInt("minQuantity", minQuantity);
        args.putInt("quantityStep", quantityStep);
        AddItemsToBasketWithOptions fragment = new AddItemsToBasketWithOptions();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for a free gift: only title and id plus the promo or reward data are stored, so
     * brand, category, image, discount, minQuantity and quantityStep fall back to their field
     * defaults until the response fills some of them.
     */
    public static AddItemsToBasketWithOptions newInstance(String selectedTitle,
                                                          int selectedId,
                                                          boolean isFreeItem,
                                                          boolean isPromo,
                                                          String promoCode,
                                                          int rewardId
    ) {
        Bundle args = new Bundle();
        args.putString("selectedTitle", selectedTitle);
        args.putInt("selectedId", selectedId);
        args.putBoolean("isFreeItem", isFreeItem);
        args.putBoolean("isPromo", isPromo);
        args.putString("promoCode", promoCode);
        args.putInt("rewardId", rewardId);
        AddItemsToBasketWithOptions fragment = new AddItemsToBasketWithOptions();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the arguments into fields; each optional key is read only if present, so values from
     * the other factory never overwrite field defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedTitle = getArguments().getString("selectedTitle");
        selectedId = getArguments().getInt("selectedId");

        if (getArguments().containsKey("selectedImageURL"))
            selectedImageURL = getArguments().getString("selectedImageURL");

        if (getArguments().containsKey("selectedBrandName"))
            selectedBrandName = getArguments().getString("selectedBrandName");

        if (getArguments().containsKey("selectedBrandId"))
            selectedBrandId = getArguments().getInt("selectedBrandId");

        if (getArguments().containsKey("categoryId"))
            categoryId = getArguments().getInt("categoryId");

        if (getArguments().containsKey("Discount"))
            Discount = getArguments().getDouble("Discount");

        if (getArguments().containsKey("minQuantity"))
            minQuantity = getArguments().getInt("minQuantity");

        if (getArguments().containsKey("quantityStep"))
            quantityStep = getArguments().getInt("quantityStep");


        // The presence of isFreeItem marks the free-gift factory; a promo gift keeps promoCode,
        // any other gift keeps rewardId, and the unused one keeps its default.
        if (getArguments().containsKey("isFreeItem")) {
            isFreeItem = getArguments().getBoolean("isFreeItem", false);
            isPromo = getArguments().getBoolean("isPromo", false);
            // Either promoCode or rewardId is read, never both, depending on isPromo.
            if (isPromo)
                promoCode = getArguments().getString("promoCode", null);
            else
                rewardId = getArguments().getInt("rewardId", -1);
        }
    }


    /**
     * Builds the base views, starts the cart snapshot load and the product fetch, and logs a
     * product view event with the argument values known at this point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.items_details_fragment, container, false);

        // Work is skipped when the fragment is not attached, since it needs activity for the
        // repository, the request and the analytics loggers.
        if (isAdded()) {


            initUI(view);

            // The repository is created before any add path can run; every cart write and the
            // snapshot load go through it.
            cartRepository = new CartRepository(activity);

            //Load the current cart items once
            cartRepository.getCartItemsWithOptions().observeForever(new Observer<List<CartItemWithOptions>>() {
                @Override
                public void onChanged(List<CartItemWithOptions> cartItemWithOptions) {
                    // The observer removes itself on its first callback, so only the first emitted
                    // list is kept; cartItems and MAX_ID stay null and 0 until that callback runs.
                    cartRepository.getCartItemsWithOptions().removeObserver(this);
                    cartItems = cartItemWithOptions;
                    // MAX_ID comes from the snapshot, so new entries get ids above the ones
                    // already stored.
                    MAX_ID = CartHelper.getMAX_ID(cartItems);
                    CartHelper.isBrandNotDifferent(cartItems, selectedBrandId);
                }
            });

            // Click listeners are set after the fetch is started; a tap on add before the response
            // arrives reaches onClick while addToBasketNetworkItems is still null.
            getDataItems();
            addToCartButton.setOnClickListener(this);
            listViewOptions.setOnGroupClickListener(this);
            listViewOptions.setOnChildClickListener(this);


            // Brand and category here are the argument values; for the free-gift factory they are
            // still the field defaults.
            logUserViewedProductEvent(selectedBrandId, selectedBrandName, categoryId, selectedId, selectedTitle);
            logUserViewedProductEventGoogle(selectedBrandId, selectedBrandName, categoryId, selectedId, selectedTitle);


        }

        return view;
    }


    /**
     * Looks up the views that exist before the response: list, spinner, add button and footer
     * price; header and footer content views are added later.
     */
    private void initUI(View view) {
        listViewOptions = view.findViewById(R.id.listViewOptions);
        progressBar = view.findViewById(R.id.progressBar);
        addToCartButton = view.findViewById(R.id.addToCartButton);
        priceFooter = view.findViewById(R.id.priceFooter);

        // Free gifts relabel the add button with the free-gift text; paid items keep the layout's
        // label.
        if (isFreeItem) {
            TextView addToCartButtonLabel = view.findViewById(R.id.addToCartButtonLabel);
            addToCartButtonLabel.setText(activity.getResources().getString(R.string.AddFreeGift_st));
        }

    }

    /**
     * Fetches the product's full details by selectedId and fills the screen on success; with no
     * connection it returns at once and the screen stays empty.
     */
    private void getDataItems() {

        // The connectivity check, which can show its own dialog, gates the request; nothing else
        // here retries it.
        if (Dialogs.isConnectedDialog(new WeakReference<>(activity), true)) {

            progressBar.setVisibility(View.VISIBLE);
            // Arms the timeout that only hides the spinner; the request itself keeps running.
            handler.postDelayed(runnable, 15000);
            RetrofitClient.getInstance(activity).getAPIWorker().getProductFullDetails(selectedId).enqueue(new Callback<AddToBasketNetworkItems>() {
                @Override
                public void onResponse(Call<AddToBasketNetworkItems> call, Response<AddToBasketNetworkItems> response) {

                    // Clearing the flag stops onResume from fetching again until something else
                    // sets it.
                    GlobalConstants.appReturnedFromBackground = false;
                    // The timeout is cancelled before the spinner is hidden, so the runnable
                    // cannot fire later for this request.
                    handler.removeCallbacks(runnable);
                    progressBar.setVisibility(View.GONE);
                    if (response.body() != null) {

                        addToBasketNetworkItems = response.body();

                        if (addToBasketNetworkItems.getIsSucceeded()) {
                            // Header and footer are added only on the first successful load; a
                            // reload through onResume keeps the old header views and the selected
                            // values they set, and only the adapter and prices are rebuilt.
                            if (listViewOptions.getHeaderViewsCount() == 0) {
                                addFooterView();
                                addHeaderView();
                            }
                            // Products without options get a null adapter, so the list shows only
                            // its header and footer.
                            if (addToBasketNetworkItems.getHasOptions()) {
                                setAdapterList();
                            } else {
                                // The cast picks the ExpandableListAdapter overload of setAdapter
                                // for the null argument.
                                listViewOptions.setAdapter((BaseExpandableListAdapter) null);
                            }
                            // The pulse draws attention to the add button only when ordering is on
                            // and stock is available, the same two conditions that keep the button
                            // visible in addHeaderView.
                            if (addToBasketNetworkItems.getHasOnlineOrdering() && !addToBasketNetworkItems.getOutOfStock()) {
                                Animation pulseAnimation = AnimationUtils.loadAnimation(activity, R.anim.heart_pulse);
                                addToCartButton.startAnimation(pulseAnimation);
                            }

                            // Totals are computed once after setup so the footer shows the
                            // starting price for the minimum quantity and any preselected options.
                            calculateAllPrices();
                        } else {
                            // A failed response shows the first server error's code and message,
                            // or a fixed fallback code when the error list is null or empty.
                            if (addToBasketNetworkItems.getErrors() != null && addToBasketNetworkItems.getErrors().size() > 0) {
                                ErrorUtils.showErrorDialog(new WeakReference<>(activity), addToBasketNetworkItems.getErrors().get(0).getErrorCode(), addToBasketNetworkItems.getErrors().get(0).getErrorMessage());
                            } else {
                                ErrorUtils.showErrorDialog(new WeakReference<>(activity), 9001, null);
                            }
                        }

                    } else {
                        // A null body covers non-success HTTP answers; ErrorUtils reads the error
                        // from the raw response.
                        ErrorUtils.parseError(response, new WeakReference<>(activity));
                    }

                }

                @Override
                public void onFailure(Call<AddToBasketNetworkItems> call, Throwable t) {


                    // The toast and finish run only while the host window has focus, so a failure
                    // that arrives while the screen is in the background is ignored.
                    if (activity != null && activity.hasWindowFocus()) {
                        UtilityHelper.showToast(activity, getResources().getString(R.string.SomeWrong_st));
                        GlobalConstants.appReturnedFromBackground = false;
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Inflates the product header and fills it from the response. It also overwrites the selected*
     * fields with server values, which is how the free-gift path, started with only title and id,
     * gets its brand, category, image and price.
     */
    private void addHeaderView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.add_items_header, null, false);
        listViewOptions.addHeaderView(headerView);

        // Server values replace the argument values for title, brand, id and category from here
        // on, and later cart writes and events use them.
        selectedTitle = addToBasketNetworkItems.getName();
        selectedBrandId = addToBasketNetworkItems.getBrandId();
        selectedBrandName = addToBasketNetworkItems.getBrandName();
        selectedId = addToBasketNetworkItems.getId();
        categoryId = addToBasketNetworkItems.getCategoryId();

        // Only the first image is used; when the list is empty, selectedImageURL keeps its
        // argument value or stays empty.
        if (addToBasketNetworkItems.getProductItemImageModel() != null && addToBasketNetworkItems.getProductItemImageModel().size() > 0)
            selectedImageURL = "" + addToBasketNetworkItems.getProductItemImageModel().get(0).getUrl();

        // The first price row is the default choice; it is also the row marked selected when
        // several rows are listed below.
        if (addToBasketNetworkItems.getProductItemPriceModel() != null && addToBasketNetworkItems.getProductItemPriceModel().size() > 0) {
            selectedPrice = addToBasketNetworkItems.getProductItemPriceModel().get(0).getPrice();
            Log.d("selectedPrice", "addHeaderView" + selectedPrice);
            selectedOfferPrice = addToBasketNetworkItems.getProductItemPriceModel().get(0).getOfferPrice();
            selectedPriceId = addToBasketNetworkItems.getProductItemPriceModel().get(0).getId();
            selectedPriceUnit = "" + addToBasketNetworkItems.getProductItemPriceModel().get(0).getCurrancyDisplayName();
        }

        title = headerView.findViewById(R.id.title);
        price = headerView.findViewById(R.id.price);
        offerPrice = headerView.findViewById(R.id.offerPrice);
        description = headerView.findViewById(R.id.description);
        productImage = headerView.findViewById(R.id.productImage);
        quantityLayout = headerView.findViewById(R.id.quantityLayout);
        outOfStock = headerView.findViewById(R.id.outOfStock);
        stepperTouch = headerView.findViewById(R.id.stepperTouch);
        // Stepper limits come from the arguments: start and minimum at minQuantity, step
        // quantityStep, upper bound fixed at 100.
        stepperTouch.enableSideTap(true);
        stepperTouch.getStepper().setMin(minQuantity);
        stepperTouch.getStepper().setValue(minQuantity);
        stepperTouch.getStepper().setStepValue(quantityStep);
        stepperTouch.getStepper().setMax(100);
        // Keeps totalQuantity in step with the stepper's starting value, since onStep only fires
        // after a change.
        totalQuantity = minQuantity;


        // Visibility of the add button follows online ordering first; the out-of-stock check below
        // can hide it again.
        if (addToBasketNetworkItems.getHasOnlineOrdering()) {
            addToCartButton.setVisibility(View.VISIBLE);
        } else {
            addToCartButton.setVisibility(View.GONE);
        }
        quantityLayout.setVisibility(View.VISIBLE);
        // Free gifts are priced at zero and get no quantity control, so calculateAllPrices ends up
        // adding only option prices to a zero base.
        if (isFreeItem) {
            selectedPrice = 0;
            selectedOfferPrice = 0;
            quantityLayout.setVisibility(View.GONE);
        }

        // Out of stock overrides the ordering flag: the banner shows and the button hides even
        // when online ordering is on.
        if (addToBasketNetworkItems.getOutOfStock()) {
            outOfStock.setVisibility(View.VISIBLE);
            addToCartButton.setVisibility(View.GONE);
        }

        if (addToBasketNetworkItems.getName() != null) {
            title.setText(addToBasketNetworkItems.getName());
        } else {
            title.setText("");
        }

        price.setVisibility(View.VISIBLE);
        // Text is unit then amount, each filled by %s; the footer starts with the same text, and
        // calculateAllPrices replaces it right after setup.
        price.setText(String.format("%s %s", selectedPriceUnit, selectedPrice));
        priceFooter.setText(String.format("%s %s", selectedPriceUnit, selectedPrice));

        // For free gifts the header price shows the free-gift label instead of the zero amount.
        if (isFreeItem) {
            price.setText(activity.getResources().getString(R.string.FreeGift_st));
        }

        // With an offer, the normal price is struck through and both header and footer show the
        // offer amount; without one, the offer view is hidden.
        if (selectedOfferPrice > 0) {
            price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            offerPrice.setVisibility(View.VISIBLE);
            offerPrice.setText(String.format("%s %s", selectedPriceUnit, selectedOfferPrice));
            priceFooter.setText(String.format("%s %s", selectedPriceUnit, selectedOfferPrice));
        } else {
            offerPrice.setVisibility(View.GONE);
        }


        // A description equal to the literal text null is treated as missing and hidden, like a
        // real null.
        if (addToBasketNetworkItems.getDescription() != null && !addToBasketNetworkItems.getDescription().equals("null")) {
            description.setVisibility(View.VISIBLE);
            description.setText(addToBasketNetworkItems.getDescription());
        } else {
            description.setVisibility(View.GONE);
        }

        // Picasso resizes to 600 px high with width 0, which keeps the aspect ratio; with no URL
        // the placeholder drawable is shown at the same size.
        if (selectedImageURL != null && !selectedImageURL.isEmpty()) {
            Picasso.get().load(selectedImageURL).placeholder(R.drawable.long_place_holder).resize(0, 600).into(productImage);
        } else {
            Picasso.get().load(R.drawable.long_place_holder).resize(0, 600).into(productImage);
        }
        // Every stepper change updates the quantity, resets option selection state through the
        // adapter when options exist, and recomputes totals.
        stepperTouch.getStepper().addStepCallback(new OnStepCallback() {
            @Override
            public void onStep(int value, boolean positive) {

                // Reading the new value here keeps totalQuantity, which is used by the cart
                // writes, equal to the stepper value used in calculateAllPrices.
                totalQuantity = value;
                // The adapter exists only when options exist, since setAdapterList runs only in
                // that case; without this check the call would hit a null adapter.
                if (addToBasketNetworkItems.getHasOptions()) {
                    addItemsToBasketAdapter.restartFromQuantity(totalQuantity);
                }
                calculateAllPrices();

            }
        });

        LinearLayout preTimeLayout = headerView.findViewById(R.id.preTimeLayout);
        LinearLayout excludedLayout = headerView.findViewById(R.id.excludedLayout);
        TextView preTimeLabel = headerView.findViewById(R.id.preTimeLabel);

        // Pre-order info is hidden by default and shown only when one of the two sources below has
        // a value.
        preTimeLayout.setVisibility(View.GONE);

        // Server-provided text takes priority; the minute count is only used when the text is null
        // or empty.
        if (addToBasketNetworkItems.getPreOrderPeriodText() != null && !addToBasketNetworkItems.getPreOrderPeriodText().isEmpty()) {
            preTimeLayout.setVisibility(View.VISIBLE);
            preTimeLabel.setText(addToBasketNetworkItems.getPreOrderPeriodText());
        } else if (addToBasketNetworkItems.getPreOrderPeriod() > 0) {
            preTimeLayout.setVisibility(View.VISIBLE);
            // Periods of 60 minutes or more use the hours string and shorter ones the minutes
            // string; both get the HH:mm form from DateHelper, so 90 minutes picks the hours
            // string.
            if (addToBasketNetworkItems.getPreOrderPeriod() >= 60) {
                preTimeLabel.setText(activity.getResources().getString(R.string.PreTimeDescHOUR_st, DateHelper.fromMinutesToHHmm(addToBasketNetworkItems.getPreOrderPeriod())));
            } else {
                preTimeLabel.setText(activity.getResources().getString(R.string.PreTimeDescMIN_st, DateHelper.fromMinutesToHHmm(addToBasketNetworkItems.getPreOrderPeriod())));
            }
        }


        // The excluded-from-discount notice shows only when the product flag is set.
        excludedLayout.setVisibility(View.GONE);

        if (addToBasketNetworkItems.isExcludedFromDiscount())
            excludedLayout.setVisibility(View.VISIBLE);

        productImage.setOnClickListener(this);

        //Pricing Categories RecyclerView
        RecyclerView PriceRecyclerView = headerView.findViewById(R.id.PriceRecyclerView);
        // The price picker appears only when there is more than one price row; with a single row
        // the header price is the only choice.
        RelativeLayout MultiplePricesLayout = headerView.findViewById(R.id.MultiplePricesLayout);
        PriceRecyclerView.setNestedScrollingEnabled(false);
        // This reads the price list size without the null check used above, so it assumes the
        // response always has a list.
        if (addToBasketNetworkItems.getProductItemPriceModel().size() > 1) {

            MultiplePricesLayout.setVisibility(View.VISIBLE);
            PriceRecyclerView.setVisibility(View.VISIBLE);
            // Marks the first row selected so the picker agrees with the selected* values taken
            // from row 0.
            addToBasketNetworkItems.getProductItemPriceModel().get(0).setPriceSelected(true);
            Double OfferPrice = 0.0;
            // The adapter is created once and kept; on a later header build only a refresh is
            // requested, with the offer price argument fixed at 0.0.
            if (pricesAdapter == null)
                pricesAdapter = new PricesAdapter(addToBasketNetworkItems.getProductItemPriceModel(), activity, OfferPrice);
            else
                pricesAdapter.notifyDataSetChanged();

            RecyclerView.LayoutManager layoutManagerProductServices =
                    new GridLayoutManager(activity, 2);
            PriceRecyclerView.setLayoutManager(layoutManagerProductServices);
            PriceRecyclerView.setItemAnimator(new DefaultItemAnimator());
            PriceRecyclerView.setAdapter(pricesAdapter);


            // Tapping a row makes it the only selected row, copies its price, offer and id into
            // the selected fields, redraws the labels and recomputes totals; selectedPriceUnit is
            // not re-read from the row.
            ItemClickSupport.addTo(PriceRecyclerView).setOnItemClickListener(
                    (recyclerView, position, v1) -> {

                        // All rows are cleared first so exactly one row stays selected after the
                        // tap.
                        for (int i = 0; i < addToBasketNetworkItems.getProductItemPriceModel().size(); i++) {

                            addToBasketNetworkItems.getProductItemPriceModel().get(i).setPriceSelected(false);

                        }

                        addToBasketNetworkItems.getProductItemPriceModel().get(position).setPriceSelected(true);
                        pricesAdapter.notifyDataSetChanged();

                        // A row's offer counts only when above zero; otherwise selectedOfferPrice
                        // is reset to 0 so a previous row's offer does not linger.
                        selectedPrice = addToBasketNetworkItems.getProductItemPriceModel().get(position).getPrice();

                        //Sale Offer
                        if (addToBasketNetworkItems.getProductItemPriceModel().get(position).getOfferPrice() > 0) {

                            selectedOfferPrice = addToBasketNetworkItems.getProductItemPriceModel().get(position).getOfferPrice();

                        } else {
                            selectedOfferPrice = 0;
                        }

                        selectedPriceId = addToBasketNetworkItems.getProductItemPriceModel().get(position).getId();

                        // The header price is rounded to two places here, while the offer text and
                        // footer use the raw values until calculateAllPrices rewrites the footer.
                        price.setText(String.format("%s %s", selectedPriceUnit, UtilityHelper.round(selectedPrice, 2)));

                        if (selectedOfferPrice > 0) {
                            price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            offerPrice.setText(String.format("%s %s", selectedPriceUnit, selectedOfferPrice));
                            priceFooter.setText(String.format("%s %s", selectedPriceUnit, selectedOfferPrice));

                            offerPrice.setVisibility(View.VISIBLE);

                        } else {
                            // Clears only the strike-through bit and keeps the other paint flags,
                            // so the normal price reads as current again.
                            price.setPaintFlags(price.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                            offerPrice.setVisibility(View.GONE);

                        }


                        // Totals are recomputed with the new base price; finalPrice and
                        // finalOfferPrice depend on the selected fields set above.
                        calculateAllPrices();

                    }
            );


        } else {
            // Both the section and the list are hidden when there is one price row or none.
            MultiplePricesLayout.setVisibility(View.GONE);
            PriceRecyclerView.setVisibility(View.GONE);
        }


    }


    /**
     * Inflates the footer with the instructions field and the related-products row; it runs once,
     * together with the header.
     */
    private void addFooterView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.add_items_footer, null, false);
        listViewOptions.addFooterView(footerView);

        instructionsEditText = footerView.findViewById(R.id.instructionsEditText);
        // The field does not take typing directly here; a tap opens a text dialog seeded with the
        // current text, and OK writes the input back to the field.
        instructionsEditText.setOnClickListener(v -> new MaterialDialog.Builder(activity)
                .title(R.string.AddInstru_st)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .positiveText(R.string.oK_st)
                .widgetColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeText(R.string.cancel_st)
                .negativeColor(UiConstants.Colors.colorBlack)
                .input(activity.getResources().getString(R.string.AddInstru_st), instructionsEditText.getText().toString(), new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        instructionsEditText.setText(input);
                    }
                })
                .show());
        // Instructions are read from this field, trimmed, both for duplicate matching and for the
        // cart or free-item record.
        UtilityHelper.tintWidget(instructionsEditText, UiConstants.Colors.colorBlack);
        relatedRecyclerView = footerView.findViewById(R.id.relatedRecyclerView);
        relatedCard = footerView.findViewById(R.id.relatedCard);

        // Hidden by default so a product without related items shows no empty card.
        relatedCard.setVisibility(View.GONE);

        // Related products are never shown for free gifts; otherwise the card appears when the
        // list is non-null and non-empty.
        if (!isFreeItem && addToBasketNetworkItems.getRelatedProductModel() != null && addToBasketNetworkItems.getRelatedProductModel().size() > 0) {
            relatedCard.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManagerProductServices =
                    new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

            RelatedProductsAdapter relatedProductsAdapter = new RelatedProductsAdapter(activity, this, addToBasketNetworkItems, Discount);
            relatedRecyclerView.setLayoutManager(layoutManagerProductServices);
            relatedRecyclerView.setItemAnimator(new DefaultItemAnimator());
            relatedRecyclerView.setAdapter(relatedProductsAdapter);
        }
    }


    /**
     * Preselects the first item in every option group of type 2 that has items.
     */
    private void checkInitValueRadioButtons() {
        for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().size(); i++) {
            // Groups with no items are skipped, so get(0) is never called on an empty list.
            if (addToBasketNetworkItems.getProductItemOptions().get(i).getOptionType() == 2 && addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().size() > 0) {
                addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(0).setIsSelected(true);
            }
        }
    }

    /**
     * Builds the option adapter around the shared response, so selections made through the list
     * change the response's option items directly.
     */
    private void setAdapterList() {
        addItemsToBasketAdapter = new AddItemsToBasketWithOptionsAdapter(activity, addToBasketNetworkItems, selectedPriceUnit);
        listViewOptions.setAdapter(addItemsToBasketAdapter);
        // Every group starts expanded so all options are visible on first load.
        int groupCount = addItemsToBasketAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++)
            listViewOptions.expandGroup(i);
    }

    /**
     * Merges the current choice into a matching cart entry when there is one, otherwise inserts a
     * new entry. Matching is done by CartHelper on product id, price id, trimmed instructions,
     * whether options exist, and the selected options.
     */
    private void ifItemsAreEqual() {

        // The option list stays null for products without options, and that null is what gets
        // passed to the matcher.
        List<CartItemOption> selectedOptions = null;
        // Only selected option items are copied, each tagged with its group's id and label, giving
        // the same shape the insert path stores.
        if (addToBasketNetworkItems.getHasOptions() && addToBasketNetworkItems.getProductItemOptions() != null && addToBasketNetworkItems.getProductItemOptions().size() > 0) {
            selectedOptions = new ArrayList<>();
            for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().size(); i++) {
                for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().size(); j++) {
                    CartItemOption option = new CartItemOption();
                    if (addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getIsSelected()) {
                        option.setOptionId(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getProductOptionItemId());
                        option.setName(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getName());
                        option.setPrice(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getPrice());
                        option.setParentId(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionId());
                        option.setParentName(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionLable());
                        option.setItemUniqueId(option.getItemUniqueId());
                        selectedOptions.add(option);
                    }
                }
            }
        }


        // Matching runs against the snapshot in cartItems, so entries added earlier from this
        // screen are not in it.
        sameItem = CartHelper.getSameItemWithSameSelectedOptions(cartItems, selectedId, selectedPriceId, instructionsEditText.getText().toString().trim(), addToBasketNetworkItems.getHasOptions(),
                selectedOptions);

        // A match is updated in place instead of becoming a second row: totals and quantity are
        // summed. For example, existing total 10 with quantity 1 plus a new finalPrice of 10 with
        // quantity 1 gives total 20 and quantity 2.
        if (sameItem != null) {

            cartRepository.updateItemPriceAndQuantity(finalPrice + sameItem.cartItem.getTotalPrice(),
                    finalOfferPrice + sameItem.cartItem.getTotalOfferPrice(),
                    totalQuantity + sameItem.cartItem.getQuantity(), sameItem.cartItem.getUniqueId());
            callActivityAnimation(false);
        } else {

            // When the snapshot is empty or was never loaded, the basket signal is sent before the
            // first item goes in.
            if (cartItems != null) {
                if (cartItems.size() == 0) {
                    new BasketSignal().AddSignal(new WeakReference<>(activity));
                }
            } else {
                new BasketSignal().AddSignal(new WeakReference<>(activity));
            }
            // No match leads to a fresh insert with a new unique id.
            addItemToBasket();
        }
    }

    /**
     * Disables the add button so the same screen cannot add twice, then asks the pager host to
     * update its cart count, passing the inverse of isRelated. Any exception, including a host
     * that is not an AddToBasketPager, is swallowed.
     */
    public void callActivityAnimation(boolean isRelated) {
        try {

            // The button is disabled before the cast, so it stays disabled even if the cast fails.
            addToCartButton.setEnabled(false);

            ((AddToBasketPager) activity).setCartNumber(!isRelated);
        } catch (Exception e) {

        }
    }

    /**
     * Writes a new cart entry: selected options first, each tagged with the new unique id, then
     * the item row with that id, prices, quantity, instructions and product flags.
     */
    private void addItemToBasket() {

        // The id is increased before use; with MAX_ID 7 from the snapshot, the options and the
        // item get id 8.
        MAX_ID = MAX_ID + 1;
        if (addToBasketNetworkItems.getHasOptions()) {
            for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().size(); i++) {
                for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().size(); j++) {
                    CartItemOption option = new CartItemOption();
                    if (addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getIsSelected()) {
                        option.setOptionId(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getProductOptionItemId());
                        option.setName(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getName());
                        option.setPrice(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getPrice());
                        option.setParentId(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionId());
                        option.setParentName(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionLable());
                        // Options are tied to their item through this shared unique id rather than
                        // through a stored reference.
                        option.setItemUniqueId(MAX_ID);
                        cartRepository.insertOption(option);
                    }
                }
            }
        }

        // Both the single-unit prices and the computed totals are stored, along with quantityStep,
        // so each cart row carries its own price and step data.
        cartRepository.insertItem(MAX_ID, selectedId, selectedTitle, selectedImageURL, selectedPrice, selectedOfferPrice,
                selectedPriceId, selectedPriceUnit,
                selectedBrandId, categoryId, selectedBrandName, instructionsEditText.getText().toString().trim(), Discount, totalQuantity, addToBasketNetworkItems.getHasOptions(),
                finalPrice, finalOfferPrice,
                addToBasketNetworkItems.getPreOrderPeriod(),
                addToBasketNetworkItems.isExcludedFromDiscount(), addToBasketNetworkItems.getPreOrderPeriodText(), quantityStep);
        callActivityAnimation(false);

    }


    /**
     * Runs before one more item in the given group is selected: it counts the items already
     * selected and refuses, with a dialog, once the count has reached the group's maximum. For a
     * maximum of 2 with 2 selected, a third tap is blocked.
     */
    private boolean checkForMaximumNumberToSelect(int loop) {
        int maxNumberToSelect = addToBasketNetworkItems.getProductItemOptions().get(loop).getMaximumNumberToSelect();
        int numberOfSelected = 0;

        for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(loop).getOptionItems().size(); j++) {
            if (addToBasketNetworkItems.getProductItemOptions().get(loop).getOptionItems().get(j).getIsSelected()) {
                numberOfSelected++;
            }
        }

        // The greater-or-equal test is what blocks the tap that would go past the maximum; the
        // list view callers make sure the maximum is non-null and positive first.
        if (numberOfSelected >= maxNumberToSelect) {
            maxOptionsDialog(addToBasketNetworkItems.getProductItemOptions().get(loop).getOptionLable(),
                    addToBasketNetworkItems.getProductItemOptions().get(loop).getMaximumNumberToSelect());
            return false;
        }

        return true;
    }

    /**
     * Final check before adding: every type 1 group with a positive maximum must not have more
     * items selected than that maximum. It stops at the first group that breaks the rule and shows
     * its dialog.
     */
    private boolean checkForMaximumNumberToSelect() {

        if (addToBasketNetworkItems.getHasOptions()) {
            for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().size(); i++) {

                List<Boolean> isItemSelectedList = new ArrayList<>();
                // Only type 1 groups, the multi-select ones in onChildClick, are counted; type 2
                // groups are handled by the required-selection check.
                if (addToBasketNetworkItems.getProductItemOptions().get(i).getOptionType() == 1) {
                    for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().size(); j++) {

                        if (addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getIsSelected()) {
                            isItemSelectedList.add(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getIsSelected());
                        }
                    }

                    if (addToBasketNetworkItems.getProductItemOptions().get(i).getMaximumNumberToSelect() != null
                            && addToBasketNetworkItems.getProductItemOptions().get(i).getMaximumNumberToSelect() > 0) {
                        // A count equal to the maximum passes; only a count above it is rejected.
                        if (isItemSelectedList.size() > addToBasketNetworkItems.getProductItemOptions().get(i).getMaximumNumberToSelect()) {
                            maxOptionsDialog(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionLable(),
                                    addToBasketNetworkItems.getProductItemOptions().get(i).getMaximumNumberToSelect());
                            return false;
                        }
                    }
                }

            }
        }
        return true;
    }

    /**
     * One-button dialog titled with the group label, stating the allowed maximum through a
     * formatted string resource.
     */
    private void maxOptionsDialog(String title, int maxOptionsToChoose) {

        new MaterialDialog.Builder(activity)
                .title(title)
                .content(activity.getResources().getString(R.string.cantSelectMoreOption_st, maxOptionsToChoose))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> dialog.dismiss())
                .show();
    }


    /**
     * Every type 2 group must have at least one item selected; the first group with none triggers
     * a toast naming it, and the add stops.
     */
    private boolean checkForOptionsRadioButtonsClicked() {
        if (addToBasketNetworkItems.getHasOptions()) {
            for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().size(); i++) {

                List<Boolean> isItemSelectedListRadioButton = new ArrayList<>();
                if (addToBasketNetworkItems.getProductItemOptions().get(i).getOptionType() == 2) {
                    for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().size(); j++) {
                        isItemSelectedListRadioButton.add(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getIsSelected());
                    }

                    // Presence of any true value is enough, so this does not check that the group
                    // has only one selected item.
                    if (!isItemSelectedListRadioButton.contains(true)) {
                        UtilityHelper.showToast(activity, activity.getResources().getString(R.string.SelectOption_st) + " " + addToBasketNetworkItems.getProductItemOptions().get(i).getOptionLable());
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * One-button dialog titled with the product name and showing the given text.
     */
    private void showAlertOnAddToCart(String description) {
        new MaterialDialog.Builder(activity)
                .title(selectedTitle)
                .content(description)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Final step of adding: enforces the optional order total cap, logs add-to-cart events, then
     * routes to the paid-cart path or the free-gift handoff. Nothing happens while the response is
     * still null.
     */
    private void addToCartAfterValidation() {
        if (addToBasketNetworkItems != null) {
            // The cap applies only to products flagged as included in the limitation.
            if (addToBasketNetworkItems.getIncludedInTotalPriceLimitation()) {
                // The cap is compared with finalPrice, the non-offer total, even when an offer
                // price is in effect; the dialog takes its currency from the first price row.
                if (finalPrice > addToBasketNetworkItems.getOrderTotalPriceLimitation()) {
                    Dialogs.limitedAmount(activity, addToBasketNetworkItems.getOrderTotalPriceLimitation(),
                            addToBasketNetworkItems.getProductItemPriceModel().get(0).getCurrancyDisplayName());
                } else {
                    logAddToCartEvent(selectedTitle, "" + selectedId, selectedTitle, finalPrice);
                    logAddToCartEventGoogle(selectedTitle, "" + selectedId, selectedTitle, finalPrice);
                    // Paid items go through the duplicate merge or insert; free gifts skip the
                    // cart and go to the host listener.
                    if (!isFreeItem)
                        ifItemsAreEqual();
                    else
                        addFreeItem();
                }
            } else {
                // Same logging and routing as the under-cap branch, for products outside the
                // limitation.
                logAddToCartEvent(selectedTitle, "" + selectedId, selectedTitle, finalPrice);
                logAddToCartEventGoogle(selectedTitle, "" + selectedId, selectedTitle, finalPrice);
                if (!isFreeItem)
                    ifItemsAreEqual();
                else
                    addFreeItem();
            }
        }
    }


    /**
     * Handles the image tap and the add button. The add path runs its checks in this order and
     * stops at the first failure: required single-choice groups, per-group maximums, merchant
     * allowed to take orders, open or able to schedule, not busy, and same brand as the cart.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.productImage:
                // The full-screen image opens only when there is a URL to show.
                if (selectedImageURL != null && !selectedImageURL.isEmpty()) {
                    Intent imageIntent = new Intent(activity, ImageActivity.class);
                    imageIntent.putExtra("Title", addToBasketNetworkItems.getName());
                    imageIntent.putExtra("ImageURL", selectedImageURL);
                    imageIntent.putExtra("FromCheckOut", false);
                    // On Lollipop and later the image is shared with the new activity under the
                    // transition name image.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(activity, productImage, "image");
                        activity.startActivity(imageIntent, options.toBundle());
                    } else {
                        activity.startActivity(imageIntent);
                    }
                }
                break;
            // Click events are logged before validation, so they are sent even when one of the
            // checks below stops the add.
            case R.id.addToCartButton:
                FirebaseAppEvent.INSTANCE.addItemsClicked(Objects.requireNonNull(getActivity()));
                FacebookAppEvent.INSTANCE.addItemsClicked(Objects.requireNonNull(getActivity()));
                FacebookAppEvent.INSTANCE.AddToCartBtnClicked(getActivity(), addToBasketNetworkItems.getName(), totalQuantity + "");
                FirebaseAppEvent.INSTANCE.AddToCartBtnClicked(getActivity(), addToBasketNetworkItems.getName(), totalQuantity + "");
                // Option checks run before the merchant checks, so a missing required option is
                // reported first.
                if (!checkForOptionsRadioButtonsClicked()) {
                    return;
                }
                // Catches over-limit groups that the per-tap check could not prevent, such as a
                // selection left over from before.
                if (!checkForMaximumNumberToSelect()) {
                    return;
                }
                // Merchant refusal shows the server-provided reason and stops.
                if (!addToBasketNetworkItems.getCanOrderFromMerchant()) {
                    new MaterialDialog.Builder(activity)
                            .title(selectedBrandName)
                            .content(addToBasketNetworkItems.getReasonForStoppingOrder())
                            .contentColor(UiConstants.Colors.colorBlack)
                            .titleColor(UiConstants.Colors.colorBlack)
                            .positiveColor(UiConstants.Colors.colorBlack)
                            .positiveText(R.string.oK_st)
                            .show();

                    return;
                }

                // A closed store blocks only when it also cannot take scheduled orders; a closed
                // store that supports scheduling passes.
                if (!addToBasketNetworkItems.getCanRecieveOrder() && !addToBasketNetworkItems.isSupportScheduleOrder()) {
                    new MaterialDialog.Builder(activity)
                            .title(selectedBrandName)
                            .content(activity.getResources().getString(R.string.AddToCartReasonClosedMessage))
                            .contentColor(UiConstants.Colors.colorBlack)
                            .titleColor(UiConstants.Colors.colorBlack)
                            .positiveColor(UiConstants.Colors.colorBlack)
                            .positiveText(R.string.oK_st)
                            .show();

                    return;
                }

                // A busy store blocks adding, with the server's reason when present, else the
                // default busy text.
                if (addToBasketNetworkItems.getIsBusy()) {
                    String busyString = activity.getResources().getString(R.string.BusyBrandDesc_st);
                    // Only a null reason falls back to the default; an empty reason string is
                    // shown as it is.
                    if (addToBasketNetworkItems.getBusyReason() != null) {
                        busyString = addToBasketNetworkItems.getBusyReason();
                    }

                    new MaterialDialog.Builder(activity)
                            .title(selectedBrandName)
                            .content(busyString)
                            .contentColor(UiConstants.Colors.colorBlack)
                            .titleColor(UiConstants.Colors.colorBlack)
                            .positiveColor(UiConstants.Colors.colorBlack)
                            .positiveText(R.string.oK_st)
                            .show();

                    return;
                }


                // A different brand in the cart asks to start a new cart; confirming clears it and
                // adds after a delay, cancelling leaves the cart as it is and adds nothing.
                if (!CartHelper.isBrandNotDifferent(cartItems, selectedBrandId)) {
                    new MaterialDialog.Builder(activity)
                            .title(activity.getResources().getString(R.string.StartNewCart_st))
                            .content(activity.getResources().getString(R.string.StartNewCartDesc_st))
                            .contentColor(UiConstants.Colors.colorBlack)
                            .titleColor(UiConstants.Colors.colorBlack)
                            .positiveColor(UiConstants.Colors.colorBlack)
                            .negativeColor(UiConstants.Colors.colorBlack)
                            .positiveText(R.string.Start_st)
                            .negativeText(R.string.cancel_st)
                            .onPositive((dialog, which) -> {
                                dialog.dismiss();
                                // Clearing the cart also leads to the add, through the delayed
                                // call in deleteOrderFromDataBase.
                                deleteOrderFromDataBase();
                            })
                            .onNegative((dialog, which) -> dialog.dismiss())
                            .show();
                } else {
                    // Same brand, or a cart the helper accepts as not different, goes straight to
                    // the final step.
                    addToCartAfterValidation();
                }
                break;
        }

    }

    /**
     * Toggles the tapped group open or closed.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {

        if (parent.isGroupExpanded(groupPosition)) {
            listViewOptions.collapseGroup(groupPosition);
        } else {
            listViewOptions.expandGroup(groupPosition);
        }
        // Returning true consumes the tap so the list's own expand handling does not toggle it a
        // second time.
        return true;
    }

    /**
     * Applies an option tap to the shared response. Type 1 items toggle and respect the group
     * maximum; type 2 groups end with exactly the tapped item selected. Both redraw the list and
     * recompute totals.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                long id) {

        // Type 1: a selected item is cleared without checks, and selecting a new one is checked
        // against the maximum only when one is set and positive.
        if (addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionType() == 1) {
            if (addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().get(childPosition).getIsSelected()) {
                addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().get(childPosition).setIsSelected(false);
            } else {
                // A null maximum skips the check entirely, which also keeps the int unboxing
                // inside the check from seeing null.
                if (addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getMaximumNumberToSelect() != null
                        && addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getMaximumNumberToSelect() > 0) {
                    // A blocked tap returns before the adapter refresh and the price recompute, so
                    // nothing changes.
                    if (!checkForMaximumNumberToSelect(groupPosition)) {
                        return false;
                    }
                }
                addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().get(childPosition).setIsSelected(true);
            }

            // The adapter is told to rebuild its selection state from the response before totals
            // are recomputed.
            addItemsToBasketAdapter.restartSelection();
            calculateAllPrices();



        } else if (addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionType() == 2) {

            // The loop marks the tapped item selected on the first pass if it was not already, and
            // clears every other item. Tapping the second of three leaves false, true, false;
            // tapping an already selected item keeps it selected.
            for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().size(); j++) {
                if (!addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().get(childPosition).getIsSelected()) {
                    addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().get(j).setIsSelected(true);
                }
                if (j != childPosition) {
                    addToBasketNetworkItems.getProductItemOptions().get(groupPosition).getOptionItems().get(j).setIsSelected(false);
                }
            }

            // Every group except the last collapses once a single choice is made.
            if (groupPosition + 1 != addToBasketNetworkItems.getProductItemOptions().size()) {
                listViewOptions.collapseGroup(groupPosition);
            }

            addItemsToBasketAdapter.restartSelection();
            calculateAllPrices();


        }
        // False is returned for all handled and blocked taps, leaving the list's default child
        // handling in place.
        return false;
    }

    /**
     * Clears the whole cart and its options, then retries the add after 2.5 seconds with the
     * spinner showing.
     */
    private void deleteOrderFromDataBase() {
        progressBar.setVisibility(View.VISIBLE);
        // The delete only starts here; the add waits on the fixed delay, not on a signal that the
        // delete has finished.
        cartRepository.deleteCartAndOptions();
        // A new Handler is used, so this delayed add is not removed by the timeout handler's
        // callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                addToCartAfterValidation();
                progressBar.setVisibility(View.GONE);

            }
        }, 2500);


    }


    /**
     * Recomputes totals from the selected options, the chosen price row and the stepper value,
     * then updates the footer and the header price visibility. With options 1.5, price 5, offer 4
     * and quantity 2, finalPrice is 13 and finalOfferPrice is 11, and the footer shows the offer
     * total.
     */
    private void calculateAllPrices() {


        // Both totals restart at zero so earlier selections or quantities never build up.
        finalPrice = 0;
        finalOfferPrice = 0;

        // Only selected items count, summed over all groups; products without options add nothing
        // here.
        if (addToBasketNetworkItems.getHasOptions()) {

            for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().size(); i++) {
                for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().size(); j++) {
                    if (addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getIsSelected()) {
                        finalPrice +=
                                addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getPrice();

                    }
                }
            }
        }

        //Add sale or main price to options, so then multiply them all together. So Options merged price with product price.
        if (selectedOfferPrice > 0) {
            // The offer total starts from the same option sum, so options are charged at full
            // price on both totals.
            finalOfferPrice = finalPrice;
        }

        finalPrice += selectedPrice;
        // The quantity is read from the stepper, not from totalQuantity; onStep keeps the two
        // equal after each change.
        finalPrice = finalPrice * stepperTouch.getStepper().getValue();

        // The normal total rounds up to two places, while the offer total below uses
        // UtilityHelper.round.
        finalPrice = UtilityHelper.roundCEILING2(finalPrice, 2);
        priceFooter.setText(selectedPriceUnit + " " + finalPrice);

        // With an offer, the footer text set just above is replaced by the offer total.
        if (selectedOfferPrice > 0) {
            finalOfferPrice += selectedOfferPrice;
            finalOfferPrice = finalOfferPrice * stepperTouch.getStepper().getValue();
            finalOfferPrice = UtilityHelper.round(finalOfferPrice, 2);
            priceFooter.setText(selectedPriceUnit + " " + finalOfferPrice);
        }

        // The header price is hidden when the base price is zero or negative, as it is for free
        // gifts.
        if (selectedPrice <= 0) {
            price.setVisibility(View.GONE);
        } else {
            price.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Logs an add-to-cart event to Firebase under the Facebook-style event and parameter names,
     * with a fixed currency code.
     */
    public void logAddToCartEventGoogle(String data, String contentID, String contentType, double price) {

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle params = new Bundle();

        params.putString("fb_content", data);
        params.putString("fb_content_id", contentID);
        params.putString("fb_content_type", contentType);
        // The currency is a fixed literal here and in the Facebook version, not the product's
        // currency display name.
        params.putString("fb_currency", "JOD");

        firebaseAnalytics.logEvent("fb_mobile_add_to_cart", params);

    }

    /**
     * Logs the standard Facebook added-to-cart event with price as the value to sum and the
     * product fields as parameters.
     */
    public void logAddToCartEvent(String data, String contentID, String contentType, double price) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle params = new Bundle();

        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, data);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, contentID);
        params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, contentType);
        params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "JOD");
        // The price is passed as the event value, not as a bundle parameter.
        logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, price, params);

    }

    /**
     * Logs a product view to Firebase with brand, category and product ids and names under the
     * same keys as the Facebook version.
     */
    public void logUserViewedProductEventGoogle(int brandId, String brandName, int categoryId, int productId, String productName) {

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle params = new Bundle();

        params.putInt("Brand_Id", brandId);
        params.putString("Brand_Name", brandName);
        params.putInt("Category_Id", categoryId);
        params.putInt("Product_Id", productId);
        params.putString("Product_Name", productName);

        firebaseAnalytics.logEvent("UserViewedProduct", params);

    }

    /**
     * Logs the same product view as a custom Facebook event using the same parameter keys.
     */
    public void logUserViewedProductEvent(int brandId, String brandName, int categoryId, int productId, String productName) {
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        Bundle params = new Bundle();
        params.putInt("Brand_Id", brandId);
        params.putString("Brand_Name", brandName);
        params.putInt("Category_Id", categoryId);
        params.putInt("Product_Id", productId);
        params.putString("Product_Name", productName);

        logger.logEvent("UserViewedProduct", params);

    }

    /**
     * Fetches the details again when the global flag says the app came back from the background;
     * the success and failure handlers clear it.
     */
    @Override
    public void onResume() {
        super.onResume();

        // On a reload the header and footer are kept, so only the option adapter, the pulse and
        // the totals are refreshed.
        if (GlobalConstants.appReturnedFromBackground) {
            getDataItems();
        }
    }

    /**
     * Builds a free gift from the current choice and hands it to the host activity instead of
     * writing to the cart; the options are collected the same way as for the cart insert.
     */
    private void addFreeItem() {

        // The id is increased even when the guard below fails, so a skipped handoff still uses up
        // a number.
        MAX_ID = MAX_ID + 1;

        // Both the host listener and the loaded response are required; otherwise nothing is handed
        // over.
        if (onAddFreeItemListener != null && addToBasketNetworkItems != null) {

            List<FreeItemOptionsModel> options = new ArrayList<>();
            // The option list is always non-null and is left empty for products without options.
            if (addToBasketNetworkItems.getHasOptions() && addToBasketNetworkItems.getProductItemOptions() != null && addToBasketNetworkItems.getProductItemOptions().size() > 0) {
                for (int i = 0; i < addToBasketNetworkItems.getProductItemOptions().size(); i++) {
                    for (int j = 0; j < addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().size(); j++) {
                        FreeItemOptionsModel option = new FreeItemOptionsModel();
                        if (addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getIsSelected()) {
                            option.setOptionId(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getProductOptionItemId());
                            option.setName(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getName());
                            option.setPrice(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionItems().get(j).getPrice());
                            option.setParentId(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionId());
                            option.setParentName(addToBasketNetworkItems.getProductItemOptions().get(i).getOptionLable());
                            option.setItemUniqueId(MAX_ID);
                            options.add(option);
                        }
                    }
                }
            }

            // The gift carries the promo or reward data from the arguments and finalPrice, which
            // for a free gift holds only option prices times the stepper value, since the base
            // price was set to 0.
            FreeItemModel freeItem = new FreeItemModel(MAX_ID, selectedId, selectedTitle, selectedImageURL, selectedPrice,
                    selectedPriceId, selectedPriceUnit,
                    selectedBrandId, categoryId, selectedBrandName, instructionsEditText.getText().toString().trim(),
                    addToBasketNetworkItems.getHasOptions(),
                    finalPrice, options, isPromo, promoCode, rewardId,
                    addToBasketNetworkItems.isExcludedFromDiscount(), addToBasketNetworkItems.getPreOrderPeriod());
            // The host decides what to do with the gift.
            onAddFreeItemListener.addFreeItem(freeItem);

        }
    }

}
