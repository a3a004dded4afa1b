/*
 * Shows a swipeable page per product of one category so the user can add items to the basket, and
 * tracks the basket count in the toolbar. onCreate reads the intent extras first, then builds the
 * UI, then hands the parsed products to AddPagerAdapter and opens the tapped position. A LiveData
 * observer on the cart quantity redraws a BadgeView over the basket icon. When asked to animate,
 * the new count grows, flies to the basket corner and then closes the activity through back().
 */
package com.torremex.www.eatdelivery.addToBasket;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.cart.CartActivity;
import com.torremex.www.eatdelivery.items.ProductsItems;
import com.torremex.www.eatdelivery.rewards.FreeItemModel;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;
import com.torremex.www.eatdelivery.tracking_events.Events;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.BadgeView;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.lang.reflect.Type;

public class AddToBasketPager extends BaseActivity implements AddItemsToBasketWithOptions.onAddFreeItem {

    private ImageView basket;

    private String stringResponse;
    private ProductsItems items;

    private ViewPager viewPager;

    private int clickedPosition;

    private Type listType;

    private TextView badgeTextView;
    private int numberBadge = 0;
    private BadgeView badgeView;

    private int selectedBrandId;
    private String selectedBrandName;
    private String CategoryName;
    private double Discount;
    private int categoryId;
    private ImageView gridIcon;
    /**
     * Positions for the badge animation, filled in animateBadgeText from the screen size and the
     * language.
     */
    float left, movingSide;
    int height, width;
    /**
     * Guards animateBadgeText so a second call while a run is in progress returns at once.
     */
    boolean Animating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent data must be read before initUI, because the toolbar title uses CategoryName
        // and the adapter needs the parsed items.
        super.onCreate(savedInstanceState);

        // get Intent Data
        getIntentData();

        //init UI
        initUI();

        viewPager.setAdapter(new AddPagerAdapter(getSupportFragmentManager(), AddToBasketPager.this, items, selectedBrandName, selectedBrandId, categoryId,Discount));

        // The tapped position is applied after the adapter is set, since the pager needs pages
        // before it can select one.
        viewPager.setCurrentItem(clickedPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every page shows the category name as its title. If setting it throws, the app
                // name is used instead.
                try{
                    getSupportActionBar().setTitle(""+CategoryName);
                }
                catch (Exception e){
                    getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    // The first count is shown without the fly-to-basket animation, so opening the screen does not
    // close it.
    setCartNumber(false);
    }

    private void initUI() {
        // The crash handler is installed before any layout work, so failures during setup reach it
        // too.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(),
                AddToBasketPager.class, "AddToBasketPager"));
        setContentView(R.layout.add_to_basket_pager);
        // initControls must run after setContentView, because it looks up views in this layout.
        initControls();

        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorWhite, MaterialMenuDrawable.Stroke.THIN);

        // Arabic switches the menu drawable to right-to-left and English to left-to-right. Other
        // or null languages keep the drawable's default.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

        //initToolBar
        initToolBar(getResources(), 0, CategoryName);

        // set Navigation of toolBar
        toolbar.setNavigationOnClickListener(view -> back());

        basket.setVisibility(View.VISIBLE);

        basket.setOnClickListener(view -> {
            // The basket opens the cart only when it holds items. It logs the tap to Firebase and
            // Facebook events, and REORDER_TO_FRONT brings an existing CartActivity forward
            // instead of stacking a new one.
            if (numberBadge > 0) {
                //   ----------------------------------  firebase/facebook
                FirebaseAppEvent.INSTANCE.viewCartClicked(AddToBasketPager.this, Events.Page.Restaurant_Details, Events.Button_UI_Position.BOTTOM_BAR);
                FacebookAppEvent.INSTANCE.viewCartClicked(AddToBasketPager.this, Events.Page.Restaurant_Details, Events.Button_UI_Position.BOTTOM_BAR);

                // open CartActivity
                Intent intent = new Intent(AddToBasketPager.this, CartActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });

        gridIcon.setOnClickListener(v -> {
        });

    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        basket = findViewById(R.id.basket);
        viewPager = findViewById(R.id.viewpager);
        badgeTextView = findViewById(R.id.badgeTextView);
        gridIcon = findViewById(R.id.gridIcon);
    }


    private void getIntentData() {
        Intent intent = getIntent();
        // getExtras() must be non-null here, since every extra is read from it directly.
        clickedPosition = intent.getExtras().getInt("position");
        stringResponse = intent.getExtras().getString("itemsObject");
        CategoryName = intent.getExtras().getString("CategoryName");

        // The products arrive as a JSON string and Gson rebuilds the ProductsItems object. Without
        // the extra, items stays null.
        if (stringResponse != null) {
            listType = new TypeToken<ProductsItems>() {
            }.getType();
            items = new Gson().fromJson(stringResponse, listType);

        }
        selectedBrandName = intent.getExtras().getString("selectedBrandName");
        selectedBrandId = intent.getExtras().getInt("selectedBrandId");
        categoryId = intent.getExtras().getInt("categoryId");
        Discount = intent.getExtras().getDouble("Discount");
    }

    @Override
    public void onBackPressed() {
        back();
    }


    /**
     * Each call makes a new CartRepository and observes its basket quantity for this activity's
     * lifecycle, so updates stop when the activity is destroyed.
     */
    public void setCartNumber(boolean animate) {
        CartRepository cartRepository = new CartRepository(this);
        cartRepository.getBasketQuantity().observe(this, integer -> {
                            // A null quantity counts as zero.
                            if (integer != null)
                                numberBadge = integer;
                            else
                                numberBadge = 0;

                            // The old badge and the basket icon are hidden on every update, so a
                            // count of zero leaves both hidden.
                            if (badgeView != null) {
                                badgeView.hide(false);
                                badgeView.setVisibility(View.GONE);
                                basket.setVisibility(View.GONE);
                            }

                            // A fresh BadgeView is attached to the basket for each positive count,
                            // and the icon is shown again.
                            if (numberBadge > 0) {

                                badgeView = new BadgeView(AddToBasketPager.this, basket);
                                badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
                                basket.setVisibility(View.VISIBLE);

                                badgeView.setText(String.valueOf(numberBadge));

                                // With animate true, animateBadgeText shows the badge at the end
                                // of its run and then closes the activity.
                                if (animate) {
                                    animateBadgeText(numberBadge);
                                } else {
                                    badgeView.show(true);
                                    badgeView.setVisibility(View.VISIBLE);
                                }


                            }
        });
    }

    /**
     * The run has three chained stages: the count text scales up to three times in 500 ms, then
     * shrinks to half size while moving to the basket corner in 500 ms, then reveals the badge,
     * hides the text and snaps back to screen centre for the next run. badgeView must already
     * exist, which setCartNumber ensures for a positive count.
     */
    public void animateBadgeText(int number) {
        if (Animating) return;

        Animating = true;

        badgeTextView.clearAnimation();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;

        // In Arabic the target is 15 dp from the left edge. Otherwise it is 45 dp from the right
        // edge, e.g. a 1080 px wide screen at density 3 gives 1080 - 135 = 945 px.
        if (GlobalConstants.UserLanguage.equals("ar"))
            movingSide = UtilityHelper.convertDpToPixel(15, this);
        else {
            left = UtilityHelper.convertDpToPixel(45, this);
            movingSide = width - left;
        }

        badgeTextView.setText(String.valueOf(number));
        badgeTextView.setVisibility(View.VISIBLE);
        badgeTextView.animate()
                .scaleX(3)
                .scaleY(3)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // animate second level
                        badgeTextView.clearAnimation();
                        badgeTextView.animate()
                                .scaleX(0.5f)
                                .scaleY(0.5f)
                                .x(movingSide)
                                .y(3)
                                .setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        badgeTextView.clearAnimation();
                                        badgeView.show(true);
                                        badgeView.setVisibility(View.VISIBLE);
                                        badgeTextView.setVisibility(View.GONE);

                                        // A zero-duration move resets the text to the screen
                                        // centre while it is hidden, so the next run starts from
                                        // there.
                                        badgeTextView.animate()
                                                .x(width / 2)
                                                .y(height / 2)
                                                .setDuration(0)
                                                .setListener(new Animator.AnimatorListener() {
                                                    @Override
                                                    public void onAnimationStart(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        // The flag is cleared only once all three stages are
                                                        // done, and the activity then closes.
                                                        Animating = false;
                                                        badgeTextView.clearAnimation();

                                                        // finish activity
                                                        back();
                                                    }

                                                    @Override
                                                    public void onAnimationCancel(Animator animation) {

                                                    }

                                                    @Override
                                                    public void onAnimationRepeat(Animator animation) {

                                                    }
                                                })
                                                .start();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                })
                                .setDuration(500)
                                .start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        })
                .start();
    }

    /**
     * The isFinishing check stops repeated back calls, for example a back press during the
     * animation, from finishing twice. The Bungee shrink transition is applied after the back
     * handling.
     */
    private void back() {
        if (!isFinishing()) {
            super.onBackPressed();
            Bungee.shrink(this);
        }

    }


    @Override
    public void addFreeItem(FreeItemModel freeItemModel) {

    }
}
