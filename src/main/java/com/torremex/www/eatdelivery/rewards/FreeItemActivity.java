/*
 * Hosts an AddItemsToBasketWithOptions fragment, in portrait mode, where the user picks a free
 * gift item, then hands the chosen item back to the activity that launched it. The launch extras
 * carry an item id, a title, and either a promo code or a reward id, and all of them are forwarded
 * to the fragment. The toolbar arrow and the system back button both leave through back().
 */
package com.torremex.www.eatdelivery.rewards;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.addToBasket.AddItemsToBasketWithOptions;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;

public class FreeItemActivity extends BaseActivity implements AddItemsToBasketWithOptions.onAddFreeItem {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // -1 marks a missing id. Only one of promoCode and rewardId is read, so the fragment gets
        // null or -1 for the one that is not used.
        int itemId = getIntent().getIntExtra("Id", -1);
        String itemTitle = getIntent().getStringExtra("Title");
        String promoCode = null;
        boolean isPromo = getIntent().getBooleanExtra("isPromo", false);
        int rewardId =-1;
        if (isPromo)
            promoCode = getIntent().getStringExtra("PromoCode");

        else
            rewardId = getIntent().getIntExtra("rewardId", -1);



        initUI();

        // After recreation the fragment manager restores the fragment itself, so adding it only on
        // a fresh start avoids a duplicate. commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, AddItemsToBasketWithOptions.newInstance(itemTitle, itemId, true,isPromo,promoCode,rewardId))
                    .commitNow();
        }
    }


    private void initUI() {

        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // This replaces the default handler for every thread in the process, not only for this
        // screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), FreeItemActivity.class, "FreeItemActivity"));

        // The layout must be set before initCartControls looks up the toolbar.
        setContentView(R.layout.activity_free_item);
        initCartControls();


        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

        initToolBar(getResources(), R.string.FreeGift_st, null);

        toolbar.setNavigationOnClickListener(v -> {
            back();
        });
    }

    private void initCartControls() {
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        super.onBackPressed();

        Bungee.split(this);
    }

    @Override
    public void addFreeItem(FreeItemModel FreeItem) {

        // FreeItemModel must be Parcelable or Serializable for putExtra to accept it. The caller
        // reads it back under "FreeItem" along with RESULT_OK.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("FreeItem", FreeItem);
        setResult(RESULT_OK, resultIntent);
        finish();

    }
}
