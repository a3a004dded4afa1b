/*
 * Shows one level of a brand's category tree as a paged grid and lets the user step deeper.
 * onCreate reads the category id and title from the launching Intent, builds the views and fetches
 * page 1 of the subcategories through Retrofit. It then keeps the cart footer in step with a
 * LiveData of basket quantity and price. Later pages arrive through loadMore, which the adapter
 * calls while drawing the last cells; relatedLoading and currentPage are the shared state that
 * keeps those requests one at a time and in order. A tap opens the next SubCategory, opens the
 * item list for an orderable leaf, or shows a not-orderable dialog.
 */
package com.torremex.www.eatdelivery.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.cart.CartActivity;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.CategoriesItems;
import com.torremex.www.eatdelivery.ordering.ItemsListActivity;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.roomdatabase.CartNumber;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;
import com.torremex.www.eatdelivery.tracking_events.Events;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.BadgeView;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.Connectivity;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCategory extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * The current full category list. onItemClick indexes into its models by grid position, and
     * loadMore appends new pages to it.
     */
    private CategoriesItems items;

    private SubCategoriesAdapter adapter;
    private GridViewWithHeaderAndFooter gridView;

    private ProgressBar progressBar;
    /**
     * True while a page request is in flight, and kept true after an empty page comes back, which
     * blocks further loadMore calls.
     */
    private boolean relatedLoading;
    /**
     * The last page requested. Page 1 comes from getData, so the first loadMore asks for page 2.
     */
    private int currentPage = 1;

    private Handler handler = new Handler();
    /**
     * Hides the spinner if no answer has arrived 7000 ms after a request. Each response removes it
     * from the handler first.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }
    };

    private String Title, selectedBrandName;
    private int id;
    private int selectedBrandId;
    private boolean HasDailyDish;
    private double Discount;

    private RelativeLayout viewCartButton;
    private ImageView basket;
    private BadgeView badgeView;
    private TextView priceFooter;
    private TextView quantityFooter;
    /**
     * Cart quantity from the latest LiveData value. Both cart controls open the cart only while it
     * is above zero.
     */
    private int numberBadge = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Intent must carry extras, and getIntentData must run before initUI, which
        // upper-cases Title for the toolbar.
        getIntentData();
        initUI();
        // gridView exists only after initUI has called initControls.
        gridView.setOnItemClickListener(this);
        logUserViewedBrandEvent(id, Title);
        logUserViewedBrandEventGoogle(id, Title);
        ViewCompat.setNestedScrollingEnabled(gridView, true);
        getData();
        setCartNumberAndPrice();

    }

    private void getData() {
        // Only page 1 is fetched here. If the body or its category list is null or empty, no
        // adapter is created, so the grid stays blank and the adapter never triggers loadMore.
        if (Dialogs.isConnectedDialog(new WeakReference<>(this), true)) {
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 7000);
            RetrofitClient.getInstance(this).getAPIWorker()
                    .getSubCategories(this.id, 1)
                    .enqueue(new Callback<CategoriesItems>() {
                        @Override
                        public void onResponse(Call<CategoriesItems> call, Response<CategoriesItems> response) {
                            handler.removeCallbacks(runnable);
                            progressBar.setVisibility(View.GONE);
                            if (response.body() == null) {
                                return;
                            }
                            items = response.body();

                            if (items.getCategoryModel() == null || items.getCategoryModel().size() <= 0)
                                return;

                            setAdapterList();
                        }

                        @Override
                        public void onFailure(Call<CategoriesItems> call, Throwable t) {

                        }
                    });
        }
    }

    private void initUI() {
        // Replaces the process-wide handler for uncaught exceptions each time this screen is
        // created.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(),
                SubCategory.class, "SubCategory"));

        this.setContentView(R.layout.sub_category);
        initControls();
        initDrawableMenu();
        // materialMenu and toolbar are inherited fields. toolbar is assigned in initControls, so
        // that call has to come before this point.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), 0, Title.toUpperCase());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubCategory.this.finish();
            }
        });

        // Opens the cart only when numberBadge is above zero, and also logs the view-cart event to
        // Facebook and Firebase. REORDER_TO_FRONT brings a running CartActivity forward instead of
        // stacking a new one.
        basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (numberBadge > 0) {
                    FacebookAppEvent.INSTANCE.viewCartClicked(SubCategory.this, Events.Page.Restaurant_Details, Events.Button_UI_Position.BOTTOM_BAR);
                    FirebaseAppEvent.INSTANCE.viewCartClicked(SubCategory.this, Events.Page.Restaurant_Details, Events.Button_UI_Position.BOTTOM_BAR);
                    Intent i = new Intent(SubCategory.this, CartActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                }
            }
        });

        // Same as the basket, but without the analytics events.
        viewCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (numberBadge > 0) {
                    Intent i = new Intent(SubCategory.this, CartActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                }
            }
        });


    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        gridView = findViewById(R.id.gridview);
        progressBar = findViewById(R.id.progressBar);

        viewCartButton = findViewById(R.id.viewCartButton);
        priceFooter = findViewById(R.id.priceFooter);
        quantityFooter = findViewById(R.id.quantityFooter);
        basket = findViewById(R.id.basket);
        basket.setVisibility(View.VISIBLE);
    }

    /**
     * Every value comes from the launching Intent. getInt, getBoolean and getDouble give 0 or
     * false for a missing key, and a missing Title stays null.
     */
    private void getIntentData() {
        Intent i = getIntent();
        Title = i.getExtras().getString("Title");
        id = i.getExtras().getInt("id");
        HasDailyDish = i.getExtras().getBoolean("HasDailyDish");
        Discount = i.getExtras().getDouble("Discount");
        selectedBrandName = i.getExtras().getString("selectedBrandName");
        selectedBrandId = i.getExtras().getInt("selectedBrandId");
    }

    private void setAdapterList() {
        // The first page creates the adapter, with this activity as its loadMore owner, and slides
        // the grid in. Later calls pass the extended list to restart.
        if (adapter == null) {
            adapter = new SubCategoriesAdapter(this, R.layout.sub_categories_items, items.getCategoryModel(), this);
            gridView.setAdapter(adapter);

            YoYo.with(Techniques.SlideInUp)
                    .duration(500)
                    .playOn(gridView);
        } else adapter.restart(items.getCategoryModel());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i;
        // A category with children opens another SubCategory for that child. A leaf opens
        // ItemsListActivity when getCanBeOrdered is true; a null or false flag shows a dialog
        // instead and starts nothing.
        if (!items.getCategoryModel().get(position).getHasSubCategory()) {

            if (items.getCategoryModel().get(position).getCanBeOrdered() != null && items.getCategoryModel().get(position).getCanBeOrdered()) {
                i = new Intent(this, ItemsListActivity.class);
            } else {

                String notOrderDesc = getResources().getString(R.string.notOrderDesc_st);

                // When opening hours are present, they are appended after a space to the
                // not-orderable text.
                if (items.getCategoryModel().get(position).getOpeningHours() != null) {
                    notOrderDesc = notOrderDesc + " " + items.getCategoryModel().get(position).getOpeningHours();
                }

                new MaterialDialog.Builder(this)
                        .title(items.getCategoryModel().get(position).getName())
                        .content(notOrderDesc)
                        .contentColor(UiConstants.Colors.colorBlack)
                        .titleColor(UiConstants.Colors.colorBlack)
                        .positiveColor(UiConstants.Colors.colorBlack)
                        .positiveText(R.string.oK_st)
                        .onPositive((dialog, which) -> dialog.dismiss())
                        .show();
                return;
            }

        } else {
            i = new Intent(this, SubCategory.class);
        }


        // These keys match what getIntentData reads, so a nested SubCategory gets the tapped
        // category's name and id plus this screen's brand and discount. HasDailyDish is not put,
        // so it reads as false there.
        i.putExtra("Title", items.getCategoryModel().get(position).getName());
        i.putExtra("IsMostPopular", false);
        i.putExtra("selectedBrandName", selectedBrandName);
        i.putExtra("selectedBrandId", selectedBrandId);
        i.putExtra("id", items.getCategoryModel().get(position).getId());
        i.putExtra("Discount", Discount);
        startActivity(i);
    }

    public void loadMore() {
        // A request in flight, or an earlier empty page, makes repeat calls from the adapter
        // return at once.
        if (relatedLoading) return;

        relatedLoading = true;
        // The counter moves forward before the request, so the call below asks for the next page,
        // for example page 2 right after the first load.
        currentPage++;

        // Offline, the page counter and relatedLoading go back, so the page loads on a later try.
        if (!Connectivity.isConnected(getApplicationContext())) {
            currentPage--;
            relatedLoading = false;
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        handler.postDelayed(runnable, 7000);
        RetrofitClient.getInstance(this).getAPIWorker()
                .getSubCategories(this.id, currentPage)
                .enqueue(new Callback<CategoriesItems>() {
                    @Override
                    public void onResponse(Call<CategoriesItems> call, Response<CategoriesItems> response) {
                        handler.removeCallbacks(runnable);
                        if (response.body() == null) {
                            // A missing body is handled as a failure, so the page number and the
                            // lock are rolled back.
                            onFailure(call, null);
                            return;
                        }
                        CategoriesItems items = response.body();
                        // An empty page ends paging: relatedLoading stays true, and currentPage
                        // keeps the number of that empty page.
                        if (items.getCategoryModel() == null || items.getCategoryModel().size() < 1) {
                            // No more pages: keep further loading blocked
                            relatedLoading = true;
                        } else {
                            relatedLoading = false;
                            // New rows are appended to the stored list before setAdapterList hands
                            // it to the adapter, so onItemClick positions reach into the new rows.
                            SubCategory.this.items.getCategoryModel().addAll(items.getCategoryModel());
                            setAdapterList();
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<CategoriesItems> call, Throwable t) {
                        // The failed page is asked for again on the next try.
                        handler.removeCallbacks(runnable);
                        progressBar.setVisibility(View.GONE);
                        currentPage--;
                        relatedLoading = false;
                    }
                });
    }

    private void setCartNumberAndPrice() {

        // Each emission first hides any existing badge and both cart controls. Then, for a
        // quantity above zero, it builds a new BadgeView on the basket and fills the footer; for
        // example, a quantity of 3 shows 3 on the badge and in the footer. removeObservers drops
        // any earlier observers this activity added to the returned LiveData.
        LiveData<CartNumber> basketQuantityAndPrice = new CartRepository(this).getBasketQuantityAndPrice();
        basketQuantityAndPrice.removeObservers(this);
        basketQuantityAndPrice.observe(this, cartNumber -> {

            // A null quantity counts as an empty cart.
            if (cartNumber.getQuantity() != null)
                numberBadge = cartNumber.getQuantity();
            else numberBadge = 0;

            if (badgeView != null) {
                badgeView.hide(false);
                badgeView.setVisibility(View.GONE);
                basket.setVisibility(View.GONE);
                viewCartButton.setVisibility(View.GONE);
            }

            if (numberBadge > 0) {
                badgeView = new BadgeView(this, basket);
                badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                basket.setVisibility(View.VISIBLE);
                badgeView.setText(String.valueOf(numberBadge));
                quantityFooter.setText(String.valueOf(numberBadge));
                badgeView.show(true);
                badgeView.setVisibility(View.VISIBLE);
                // The total is rounded to 2 places by UtilityHelper.round and shown after the
                // currency with a space.
                double total = UtilityHelper.round(cartNumber.getTotal(), 2);
                priceFooter.setText(cartNumber.getCurrency() + " " + total);
                viewCartButton.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Logs UserViewedBrand with the brand id and name to Facebook. The method below sends the same
     * event and parameters to Firebase Analytics.
     */
    public void logUserViewedBrandEvent(int id, String name) {

        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Bundle params = new Bundle();
        params.putInt("Brand_Id", id);
        params.putString("Brand_Name", name);
        logger.logEvent("UserViewedBrand", params);

    }

    public void logUserViewedBrandEventGoogle(int id, String name) {

        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putInt("Brand_Id", id);
        params.putString("Brand_Name", name);
        mFirebaseAnalytics.logEvent("UserViewedBrand", params);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-left transition after the default back handling.
        Bungee.slideLeft(this);
    }
}
