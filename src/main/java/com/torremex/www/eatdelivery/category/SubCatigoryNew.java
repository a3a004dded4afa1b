/*
 * Shows one brand's categories in a grid under a brand header with rating breakdown, discount,
 * delivery promotions and marketing text, plus a cart footer. onCreate reads the brand id and
 * discount from the intent, builds the layout, queues a request for page 1 of the brand's
 * categories, then attaches the header view. The Retrofit callback fills the header, toolbar and
 * adapter from the response kept in items. loadMore appends later pages to that same list, guarded
 * by currentPage and relatedLoading, and onResume reloads from page 1 when
 * GlobalConstants.appReturnedFromBackground is set. A LiveData from the cart repository keeps the
 * basket badge and footer in step with the cart, and tapping a category opens its items or its
 * subcategories.
 */
package com.torremex.www.eatdelivery.category;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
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
import com.torremex.www.eatdelivery.items.CategoryModel;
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
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubCatigoryNew extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Handler on the main thread that times out the loading spinner; getData and loadMore post
     * runnable to it and every callback removes it again.
     */
    private Handler handler = new Handler();
    /**
     * Last page-1 response. loadMore appends later pages to its category list, and onItemClick
     * indexes into that list, so it must stay the adapter's backing data.
     */
    private CategoriesItems items;
    private SubCategoriesAdapter adapter;
    private ImageView header, basket;
    TextView title, brandDescription, brandLabel;
    /**
     * Brand discount passed in by the caller, forwarded unchanged to every activity this screen
     * opens.
     */
    private double Discount;
    private String Description ;
    private GridViewWithHeaderAndFooter gridView;
    private RelativeLayout viewCartButton, deliveredByUs;
    /**
     * True while a page request is in flight, or after a page came back empty; either way loadMore
     * does nothing until onResume or a failure clears it.
     */
    private boolean relatedLoading;
    ImageView image;
    private ProgressBar subBrandProgressBar;
    private int id;
    private String HeaderText;
    private BadgeView badgeView;
    private TextView priceFooter, quantityFooter;
    private String Title, brandURL, HeaderImage, label;
    /**
     * Page number of the last page requested; page 1 comes from getData, and loadMore raises it
     * before each request.
     */
    private int currentPage = 1;
    private boolean HasDailyDish;
    private AppCompatRatingBar brand_rate_bar;
    private TextView show_hide_rate_tv, rate_brand_tv, brand_classification,
            free_text_label, free_text_delivery_label, free_text_delivery_value, discount_label, marketing_label;
    private ProgressBar progress1, progress2, progress3, progress4, progress5;
    private LinearLayout rate_details_layout, free_text_layout, free_delivery_promotion, discount_layout, marketing_layout;


    /**
     * Fallback that hides the spinner 7000 ms after a request starts, in case no callback arrives
     * first; the null check covers a run before initControls has found the bar.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (subBrandProgressBar!=null)
                subBrandProgressBar.setVisibility(View.GONE);
        }
    };
    /**
     * Cart quantity from the latest LiveData emission; both cart buttons only open the cart when
     * it is above zero.
     */
    private int numberBadge = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the intent must be read before initUI and getData, because getData
        // requests categories for id, and initUI must set the layout before getData shows the
        // spinner.
        super.onCreate(savedInstanceState);
        getIntentData();
        initUI();
        getData();
        gridView.setOnItemClickListener(this);

        // Enqueued Retrofit callbacks are delivered on the main thread, so onResponse cannot run
        // before onCreate returns; the header views found below are therefore assigned before the
        // response code uses them.
        View view = LayoutInflater.from(this).inflate(R.layout.sub_category_header, null);
        image = view.findViewById(R.id.background);
        title = view.findViewById(R.id.title);

        gridView.addHeaderView(view);

        // Tapping the header image opens the brand's most-popular list, passing the brand id both
        // as the selected brand and as the list id.
        image.setOnClickListener(view1 -> {
            Intent intent = new Intent(SubCatigoryNew.this, ItemsListActivity.class);
            intent.putExtra("Title", "" + HeaderText);
            intent.putExtra("selectedBrandName", "" + Title);
            intent.putExtra("selectedBrandId", id);
            intent.putExtra("IsMostPopular", true);
            intent.putExtra("HasDailyDish", HasDailyDish);
            intent.putExtra("id", id);
            intent.putExtra("Discount", Discount);
            startActivity(intent);
        });

        brandDescription = view.findViewById(R.id.Brand_description);
        brandLabel = view.findViewById(R.id.Brand_label);

        // Description and label are never set before this point in the shown code; the response
        // later overwrites both texts anyway.
        if (Description != null) {
            brandDescription.setText(Description);
        }

        if (label!=null){
            brandLabel.setText(label);
        }

        brand_rate_bar = view.findViewById(R.id.brand_rate_bar);
        rate_brand_tv = view.findViewById(R.id.rate_brand_tv);
        brand_classification = view.findViewById(R.id.brand_classification);
        progress5 = view.findViewById(R.id.progress5);
        progress4 = view.findViewById(R.id.progress4);
        progress3 = view.findViewById(R.id.progress3);
        progress2 = view.findViewById(R.id.progress2);
        progress1 = view.findViewById(R.id.progress1);
        show_hide_rate_tv  = view.findViewById(R.id.show_hide_rate_tv);
        rate_details_layout = view.findViewById(R.id.rate_details_layout);
        deliveredByUs = view.findViewById(R.id.delivered_by_us);
        marketing_layout = view.findViewById(R.id.marketing_layout);
        marketing_label = view.findViewById(R.id.marketing_label);

        free_text_layout = view.findViewById(R.id.free_text_layout);
        free_text_label = view.findViewById(R.id.free_text_label);
        free_delivery_promotion = view.findViewById(R.id.free_delivery_promotion);
        free_text_delivery_label = view.findViewById(R.id.free_text_delivery_label);
        free_text_delivery_value = view.findViewById(R.id.free_text_delivery_desc);
        discount_layout = view.findViewById(R.id.discount_layout);
        discount_label = view.findViewById(R.id.discount_label);

        logUserViewedBrandEvent(id,Title);
        logUserViewedBrandEventGoogle(id,Title);
        // Lets the grid take part in nested scrolling with its parent layout.
        ViewCompat.setNestedScrollingEnabled(gridView, true);
    }

    /**
     * Loads page 1 of the brand's categories and rebuilds the whole header from it. Nothing
     * happens if Dialogs.isConnectedDialog reports no connection.
     */
    private void getData() {
        if (Dialogs.isConnectedDialog(new WeakReference<>(this), true)) {

            subBrandProgressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 7000);
            RetrofitClient.getInstance(this).getAPIWorker().getBrandCategories(id, 1).enqueue(new Callback<CategoriesItems>() {
                @Override
                public void onResponse(Call<CategoriesItems> call, Response<CategoriesItems> response) {
                    // Cancels the 7-second fallback, since the spinner is hidden right away.
                    handler.removeCallbacks(runnable);
                    subBrandProgressBar.setVisibility(View.GONE);
                    if (response.body() != null) {
                        items = response.body();
                        // Header, rating, toolbar and cart footer are only filled when the list
                        // has at least one category; an empty list shows only the placeholder
                        // image.
                        if (items.getCategoryModel() != null) {
                            if (items.getCategoryModel().size() > 0) {
                                mangeRating();
                                // Builds or refreshes the grid before the rest of the header, so
                                // the adapter exists before the rating toggle can call
                                // notifyDataSetChanged on it.
                                setAdapterList();
                                brandLabel.setText(items.getBrandLabel());
                                setCartNumberAndPrice();
                                brandURL = items.getBrandURL();
                                if (brandURL != null && !brandURL.isEmpty()) {
                                    Picasso.get().load(brandURL).placeholder(R.drawable.long_place_holder)
                                            .into(header);
                                } else {
                                    Picasso.get().load(R.drawable.long_place_holder).into(header);
                                }

                                HeaderText = items.getTitle();
                                Title = items.getTitle();
                                title.setText(items.getMostPopularText());
                                HeaderImage = items.getMostPopularImageUrl();
                                Picasso.get().load(HeaderImage).placeholder(R.drawable.long_place_holder).fit().into(image);
                                initToolBar(getResources(), 0, Title.toUpperCase());
                                HasDailyDish = items.isHasDailyDish();
                                brandDescription.setText(items.getBrandDescription());
                                // The toolbar back arrow calls the base class's onBackPressed
                                // directly, so this path has no slide transition from the override
                                // below.
                                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        SubCatigoryNew.super.onBackPressed();
                                    }
                                });

                            } else {
                                Picasso.get().load(R.drawable.long_place_holder).fit().into(image);
                            }
                        }

                    }
                    // Cleared on both success and failure, so onResume reloads only once per
                    // return from the background.
                    GlobalConstants.appReturnedFromBackground = false;
                }

                @Override
                public void onFailure(Call<CategoriesItems> call, Throwable t) {
                    handler.removeCallbacks(runnable);
                    subBrandProgressBar.setVisibility(View.GONE);
                    GlobalConstants.appReturnedFromBackground = false;
                }
            });

        }
    }

    /**
     * Shows the discount row only for a non-null discount above zero. The spend limits choose
     * which of four string formats fills it.
     */
    private void mangeDiscountLabel()
    {
        if (items.getBrandDiscount()!=null && items.getBrandDiscount()>0){
            discount_layout.setVisibility(View.VISIBLE);
            // The four branches cover every null and non-null combination of the minimum and
            // maximum spend. The discount is a fraction: 0.15 becomes "15%" because the value is
            // multiplied by 100 and rounded.
            if (items.getBrandMinAmountToSpend()==null&&items.getBrandMaxAmountToSpend()==null) {
                discount_label.setText(getResources().getString(R.string.BrandDiscountNONE_st, Math.round(items.getBrandDiscount() * 100) + "%"));
            }
            else if (items.getBrandMinAmountToSpend()!=null&&items.getBrandMaxAmountToSpend()==null) {
                discount_label.setText(getResources().getString(R.string.BrandDiscountMIN_st, items.getBrandMinAmountToSpend().toString(), Math.round(items.getBrandDiscount() * 100) + "%"));

            }
            else if (items.getBrandMinAmountToSpend()!=null&&items.getBrandMaxAmountToSpend()!=null) {
                discount_label.setText(getResources().getString(R.string.BrandDiscountMINMAX_st, items.getBrandMinAmountToSpend().toString(), Math.round(items.getBrandDiscount() * 100) + "%", items.getBrandMaxAmountToSpend().toString()));
            }
            else if (items.getBrandMinAmountToSpend()==null&&items.getBrandMaxAmountToSpend()!=null) {
                discount_label.setText(getResources().getString(R.string.BrandDiscountMAX_st, Math.round(items.getBrandDiscount() * 100) + "%", items.getBrandMaxAmountToSpend().toString()));
            }
        }
    }
    /**
     * Fills every optional header part from items. Each part is made visible only when its value
     * is present, and is left in its layout state otherwise.
     */
    private void mangeRating() {

        if (items.getBrandClassification()!=null) {
            brand_classification.setText(items.getBrandClassification());
            brand_classification.setVisibility(View.VISIBLE);
        }

        mangeDiscountLabel();

        // Only the first delivery promotion is shown, even if the list has more.
        if (items.getDeliveryPromotions()!=null&&!items.getDeliveryPromotions().isEmpty()) {
            free_delivery_promotion.setVisibility(View.VISIBLE);
            free_text_delivery_label.setText(items.getDeliveryPromotions().get(0).getTitle());
            free_text_delivery_value.setText(items.getDeliveryPromotions().get(0).getDescription());
        }

        if (items.getFreeDeliveryFeesText()!=null) {
            free_text_layout.setVisibility(View.VISIBLE);
            free_text_label.setText(items.getFreeDeliveryFeesText());
        }
        if (items.getMarketingText()!=null) {
            marketing_layout.setVisibility(View.VISIBLE);
            marketing_label.setText(items.getMarketingText());
        }

        // A rating is shown only once at least five orders are rated. The label rises through the
        // thresholds in order, so the last one met wins. For example, a rate of 3.7 first gets
        // Good (at least 3), then Very Good (at least 3.5), and stays there because it is below
        // 4.5; a rate under 3 keeps the plain number in the bad color.
        if (items.getNumberOfOrderRate()>=5) {
            String ratingText = ""+UtilityHelper.round(items.getOrderRate(),1);
            int ratingColor = UiConstants.Colors.colorBad;
            if (items.getOrderRate()>=3){
                ratingText = UtilityHelper.round(items.getOrderRate(),1) + " "+ getResources().getString(R.string.Good_st);
                ratingColor = UiConstants.Colors.colorGood;
            }
            if (items.getOrderRate()>=3.5){
                ratingText = UtilityHelper.round(items.getOrderRate(),1) + " "+ getResources().getString(R.string.VeryGood_st) ;
                ratingColor = UiConstants.Colors.colorVeryGood;
            }
            if (items.getOrderRate()>=4.5){
                ratingText = UtilityHelper.round(items.getOrderRate(),1) + " "+ getResources().getString(R.string.Excellent_st) ;
                ratingColor = UiConstants.Colors.colorExcellent;
            }
            // Only the rating text is bolded in its color; the pretty-printed number of rated
            // orders follows it in brackets.
            rate_brand_tv.setText(UtilityHelper.colorizedBold(ratingText + " ("+UtilityHelper.getPrettyCount(items.getNumberOfOrderRate())+")",ratingText,ratingColor));
            brand_rate_bar.setRating((float) items.getOrderRate());
            // The star color uses the rate rounded to a whole number, separate from the text
            // thresholds above.
            setCurrentRating((float) items.getOrderRate());
            // order counts for 5, 4, 3, 2 and 1 stars
            int[] rateCounts = {0,0,0,0,0};

            // The handler reads rateCounts when it runs, so it sees the counts filled in by the
            // loop further down. Each opening animates the bars from zero up to their counts, and
            // the toggle does nothing without rate details.
            show_hide_rate_tv.setOnClickListener(view -> {
                if (items.getBrandRateDetails()!=null&& items.getBrandRateDetails().size()>0) {
                    if (rate_details_layout.getVisibility() == View.VISIBLE) {
                        rate_details_layout.setVisibility(View.GONE);
                        show_hide_rate_tv.setText(getResources().getString(R.string.showRate_st));
                    } else {
                        rate_details_layout.setVisibility(View.VISIBLE);
                        show_hide_rate_tv.setText(getResources().getString(R.string.hideRate_st));
                        ObjectAnimator.ofInt(progress5, "progress", 0, rateCounts[0]).start();
                        ObjectAnimator.ofInt(progress4, "progress", 0, rateCounts[1]).start();
                        ObjectAnimator.ofInt(progress3, "progress", 0, rateCounts[2]).start();
                        ObjectAnimator.ofInt(progress2, "progress", 0, rateCounts[3]).start();
                        ObjectAnimator.ofInt(progress1, "progress", 0, rateCounts[4]).start();
                    }
                    adapter.notifyDataSetChanged();
                }
            });

            if (items.getBrandRateDetails()!=null&& items.getBrandRateDetails().size()>0) {
                // Every bar's maximum is the total number of rated orders, so a bar shows that
                // star value's share. With 20 ratings, 12 of them five-star, progress5 sits at 12
                // of 20.
                progress5.setMax(items.getNumberOfOrderRate());
                progress4.setMax(items.getNumberOfOrderRate());
                progress3.setMax(items.getNumberOfOrderRate());
                progress2.setMax(items.getNumberOfOrderRate());
                progress1.setMax(items.getNumberOfOrderRate());
                // intValue truncates each rate value, so 4.0 maps to the four-star slot. Values
                // outside 1 to 5 are ignored, and a repeated value overwrites the earlier count.
                for (int i=0;i<items.getBrandRateDetails().size();i++){
                    if (items.getBrandRateDetails().get(i).getRateValue().intValue()==5){
                        rateCounts[0] = items.getBrandRateDetails().get(i).getNumberOfOrderRated();
                    }
                    if (items.getBrandRateDetails().get(i).getRateValue().intValue()==4){
                        rateCounts[1] = items.getBrandRateDetails().get(i).getNumberOfOrderRated();
                    }
                    if (items.getBrandRateDetails().get(i).getRateValue().intValue()==3){
                        rateCounts[2] = items.getBrandRateDetails().get(i).getNumberOfOrderRated();
                    }
                    if (items.getBrandRateDetails().get(i).getRateValue().intValue()==2){
                        rateCounts[3] = items.getBrandRateDetails().get(i).getNumberOfOrderRated();
                    }
                    if (items.getBrandRateDetails().get(i).getRateValue().intValue()==1){
                        rateCounts[4] = items.getBrandRateDetails().get(i).getNumberOfOrderRated();
                    }
                }
                progress5.setProgress(rateCounts[0]);
                progress4.setProgress(rateCounts[1]);
                progress3.setProgress(rateCounts[2]);
                progress2.setProgress(rateCounts[3]);
                progress1.setProgress(rateCounts[4]);
            }


        }
        else{
            // Fewer than five rated orders hides the bar, the text and the toggle together.
            brand_rate_bar.setVisibility(View.GONE);
            rate_brand_tv.setVisibility(View.GONE);
            show_hide_rate_tv.setVisibility(View.GONE);
        }
        if (items.isDeliveredByUs())
        deliveredByUs.setVisibility(View.VISIBLE);


    }

    /**
     * Tints the rating bar's layers. Index 2 gets a color chosen by the rounded rating, index 1
     * gray and index 0 translucent gray. A rating that rounds to 0 matches no case, so layer 2
     * keeps its tint. A rate of 4.6 rounds to 5 and uses colorExcellent; 3.4 rounds to 3 and uses
     * colorGood.
     */
    private void setCurrentRating(float rating) {
        LayerDrawable stars = (LayerDrawable) brand_rate_bar.getProgressDrawable();

        int ratingInt = Math.round(rating);

        switch (ratingInt) {
            case 1:
                setRatingStarColor(stars.getDrawable(2), ContextCompat.getColor(this, R.color.colorBad));
                break;
            case 2:
                setRatingStarColor(stars.getDrawable(2), ContextCompat.getColor(this, R.color.colorBad));
                break;
            case 3:
                setRatingStarColor(stars.getDrawable(2),
                        ContextCompat.getColor(this, R.color.colorGood));
                break;
            case 4:
                setRatingStarColor(stars.getDrawable(2),
                        ContextCompat.getColor(this, R.color.colorVeryGood));
                break;
            case 5:
                setRatingStarColor(stars.getDrawable(2),
                        ContextCompat.getColor(this, R.color.colorExcellent));
                break;
        }

        setRatingStarColor(stars.getDrawable(1),
                ContextCompat.getColor(this, R.color.gray));
        setRatingStarColor(stars.getDrawable(0),
                ContextCompat.getColor(this, R.color.grayTrans));


    }
    private void setRatingStarColor(Drawable drawable, int color)
    {
        // On Lollipop and newer the drawable can be tinted directly
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(drawable, color);
        } else {
            // Older versions get a color filter instead
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Installs the crash handler for the whole process, then sets the layout. initControls must
     * come after setContentView, because findViewById needs the inflated views.
     */
    private void initUI() {
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), SubCatigoryNew.class, "SubCatigoryNew"));
        setContentView(R.layout.sub_category_new);
        initControls();

        initDrawableMenu();
        // Shows the menu icon as a back arrow.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

        basket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty-cart taps do nothing; only the basket button logs the view-cart event to
                // Facebook and Firebase before opening the cart.
                if (numberBadge > 0) {
                    FacebookAppEvent.INSTANCE.viewCartClicked(SubCatigoryNew.this, Events.Page.Restaurant_Details, Events.Button_UI_Position.BOTTOM_BAR);
                    FirebaseAppEvent.INSTANCE.viewCartClicked(SubCatigoryNew.this, Events.Page.Restaurant_Details, Events.Button_UI_Position.BOTTOM_BAR);
                    Intent intent = new Intent(SubCatigoryNew.this, CartActivity.class);
                    // REORDER_TO_FRONT brings an already running cart activity forward instead of
                    // stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }

            }
        });

        viewCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberBadge > 0) {
                    Intent intent = new Intent(SubCatigoryNew.this, CartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        });


    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        header = findViewById(R.id.header);
        gridView = findViewById(R.id.gridview);
        subBrandProgressBar = findViewById(R.id.subBrandProgressBar);
        viewCartButton = findViewById(R.id.viewCartButton);
        priceFooter = findViewById(R.id.priceFooter);
        quantityFooter = findViewById(R.id.quantityFooter);
        basket = findViewById(R.id.basket);
        // The basket starts visible, but the first cart emission hides it again unless the cart
        // holds items.
        basket.setVisibility(View.VISIBLE);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hides a spinner that may still be showing from before the activity was paused.
        subBrandProgressBar.setVisibility(View.GONE);
        if (GlobalConstants.appReturnedFromBackground) {
            // The list starts again at page 1, and so does paging.
            currentPage = 1;
            relatedLoading = false;
            getData();
        }
    }

    /**
     * Assumes the intent carries extras; otherwise getExtras returns null. A missing id or
     * discount reads as 0 or 0.0 through Bundle defaults.
     */
    private void getIntentData() {
        id = getIntent().getExtras().getInt("id");
        Discount = getIntent().getExtras().getDouble("Discount");
    }

    /**
     * The first call creates the adapter over the category list and slides the grid in. Later
     * calls hand the adapter the same list again through restart, which covers both a page-1
     * reload and pages appended by loadMore.
     */
    private void setAdapterList() {
        if (adapter == null) {
            adapter = new SubCategoriesAdapter(this, R.layout.sub_categories_items, items.getCategoryModel(), this);
            gridView.setAdapter(adapter);

            YoYo.with(Techniques.SlideInUp).playOn(gridView);

        } else {
            adapter.restart(items.getCategoryModel());
        }
    }


    /**
     * The method parameter id hides the brand id field, so the brand is read as this.id below.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // A category without subcategories opens its item list only when canBeOrdered is true;
        // null counts as not orderable. A category with subcategories opens SubCategory instead.
        if (!items.getCategoryModel().get(position).getHasSubCategory()) {
            if (items.getCategoryModel().get(position).getCanBeOrdered()!=null && items.getCategoryModel().get(position).getCanBeOrdered()) {

                intent = new Intent(SubCatigoryNew.this, ItemsListActivity.class);
            }
            else{
                // The reason text gets the opening hours appended when they are known, and the
                // method returns without starting any activity.
                String message = getResources().getString(R.string.notOrderDesc_st);
                if (items.getCategoryModel().get(position).getOpeningHours()!=null)
                    message = message + " " + items.getCategoryModel().get(position).getOpeningHours();

                new MaterialDialog.Builder(this)
                        .title(items.getCategoryModel().get(position).getName())
                        .content(message)
                        .contentColor(UiConstants.Colors.colorBlack)
                        .titleColor(UiConstants.Colors.colorBlack)
                        .positiveColor(UiConstants.Colors.colorBlack)
                        .positiveText(R.string.oK_st)
                        .onPositive((dialog, which) -> dialog.dismiss())
                        .show();
                return;
            }
        } else {
            intent = new Intent(SubCatigoryNew.this, SubCategory.class);

        }

        intent.putExtra("Title", items.getCategoryModel().get(position).getName());
        intent.putExtra("IsMostPopular", false);
        intent.putExtra("selectedBrandName", "" + Title);
        intent.putExtra("selectedBrandId", this.id);
        intent.putExtra("id", items.getCategoryModel().get(position).getId());
        intent.putExtra("Discount", Discount);
        startActivity(intent);


    }

    /**
     * Requests the next page and appends it to the current list. At most one request runs at a
     * time. A page with no categories leaves relatedLoading true, which stops further paging until
     * onResume resets it; a failure rolls the page back so it can be retried.
     */
    public void loadMore() {
        if (relatedLoading)
            return;

        relatedLoading = true;
        currentPage++;
        // Offline, the page counter and relatedLoading go back, so the page loads on a later try.
        if (!Connectivity.isConnected(getApplicationContext())) {
            currentPage--;
            relatedLoading = false;
        } else {

            subBrandProgressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 7000);

            RetrofitClient.getInstance(this).getAPIWorker().getBrandCategories(id, currentPage).enqueue(new Callback<CategoriesItems>() {
                @Override
                public void onResponse(Call<CategoriesItems> call, Response<CategoriesItems> response) {
                    handler.removeCallbacks(runnable);

                    if (response.body() != null) {
                        // This local shadows the field; the field is reached through
                        // SubCatigoryNew.this below.
                        CategoriesItems items = response.body();
                        if (items.getCategoryModel() != null && items.getCategoryModel().size() >= 1) {
                            relatedLoading = false;
                            SubCatigoryNew.this.items.getCategoryModel().addAll(items.getCategoryModel());
                            setAdapterList();
                        } else {
                            relatedLoading = true;
                        }

                    } else {
                        // A null body is handled as a failure, which rolls back currentPage and
                        // clears relatedLoading; the null throwable is never read.
                        onFailure(call, null);
                    }
                    // For a null body, the spinner was already hidden in onFailure; hiding it
                    // again does no harm.
                    subBrandProgressBar.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<CategoriesItems> call, Throwable t) {
                    // The failed page is asked for again on the next try.
                    handler.removeCallbacks(runnable);
                    subBrandProgressBar.setVisibility(View.GONE);
                    currentPage--;
                    relatedLoading = false;
                }
            });
        }
    }

    /**
     * Observes the cart's quantity and total for the lifetime of this activity. This activity's
     * earlier observers are removed from the returned LiveData before the new one is added. Each
     * emission hides the old badge, both cart buttons and the footer, then builds a new badge and
     * shows the footer only when the quantity is above zero.
     */
    private void setCartNumberAndPrice() {
        CartRepository cartRepository = new CartRepository(this);
        LiveData<CartNumber> cartNumberLiveData = cartRepository.getBasketQuantityAndPrice();
        cartNumberLiveData.removeObservers(this);
        cartNumberLiveData.observe(this, cartNumber -> {
            // A null quantity counts as an empty cart.
            if (cartNumber.getQuantity() != null) {
                numberBadge = cartNumber.getQuantity();
            } else {
                numberBadge = 0;
            }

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
                // The total is rounded to two places with UtilityHelper.round before it is shown
                // after the currency.
                double price = UtilityHelper.round(cartNumber.getTotal(), 2);
                priceFooter.setText(cartNumber.getCurrency() + " " + price);
                viewCartButton.setVisibility(View.VISIBLE);
            }

        });

    }

    /**
     * Sends the brand view event to Facebook with the brand id and name; onCreate calls it with
     * the Title field as it stands before any response.
     */
    public void logUserViewedBrandEvent(int brandId, String brandName) {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        Bundle parameters = new Bundle();
        parameters.putInt("Brand_Id", brandId);
        parameters.putString("Brand_Name", brandName);
        logger.logEvent("UserViewedBrand", parameters);
    }

    /**
     * Sends the same brand view event and parameters to Firebase Analytics.
     */
    public void logUserViewedBrandEventGoogle(int brandId, String brandName) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle parameters = new Bundle();
        parameters.putInt("Brand_Id", brandId);
        parameters.putString("Brand_Name", brandName);
        mFirebaseAnalytics.logEvent("UserViewedBrand", parameters);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the slide-left transition after the activity finishes, which applies to the system
        // back button only and not to the toolbar arrow.
        Bungee.slideLeft(this);
    }

}
