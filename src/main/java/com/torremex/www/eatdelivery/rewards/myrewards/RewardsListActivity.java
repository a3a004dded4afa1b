/*
 * Shows the user's rewards as a paged list loaded from the server with Retrofit. onCreate builds
 * the views and requests page 1. That callback stores the response in items, rewrites each expiry
 * date and hands the list to RewardsAdapter, while loadMore asks for later pages and appends them
 * to that same list. Both requests share the progress bar, the empty-state views and a 15-second
 * timeout runnable on the handler. Tapping a row whose reward has a brand id constructs
 * GetProductFullDetails for that brand.
 */
package com.torremex.www.eatdelivery.rewards.myrewards;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.restful.GetProductFullDetails;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.Connectivity;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RewardsListActivity extends AppCompatActivity  {

    /**
     * Created on the first page that has rows, then refilled through restart for later pages.
     */
    private RewardsAdapter adapter;
    private LinearLayout emptyLinearLayout ;
    private TextView emptyTextView ;
    private ProgressBar progressBar;
    /**
     * Holds every reward loaded so far; loadMore appends each new page to its reward list.
     */
    private RewardItems items ;
    /**
     * Page number sent to getRewards; the first request uses 1, and each loadMore call raises it
     * by one before asking.
     */
    private int currentPage = 1 ;
    /**
     * Keeps loadMore from starting overlapping requests; it is cleared only when a page brings
     * back at least one reward.
     */
    private boolean relatedLoading;
    private ListView listview ;
    /**
     * Created on the main thread, so the timeout runnable runs there and may touch views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before getRewards, which uses the progress bar and empty views found here.
        initUI();
        getRewards();
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes the reward list of items, the same list the adapter shows, so each
            // check guards one link of the chain before the brand id is read.
            if (items != null && items.getRewardModel() != null && items.getRewardModel().get(position).getRewardBrand() != null
                    && items.getRewardModel().get(position).getRewardBrand().getId() != null) {
                // Only a weak reference to this activity is handed over, and that reference by
                // itself does not keep the activity from being collected.
                WeakReference<Activity> weakReference = new WeakReference<>(this);
                new GetProductFullDetails(weakReference, 22, items.getRewardModel().get(position).getRewardBrand().getId());
            }
        });
    }

    // Hides the progress bar when a request takes too long.
    private Runnable runnable  = new Runnable() {
        @Override
        public void run() {
            if (progressBar!=null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    private void getRewards() {
        // The page is requested only when isConnectedDialog reports a connection; otherwise the
        // list stays as it is.
        if (Dialogs.isConnectedDialog(new WeakReference<Activity>(this) , true)) {
            progressBar.setVisibility(View.VISIBLE);
            // After 15000 ms (15 s) with no answer the progress bar is hidden; both callbacks
            // remove the runnable first.
            handler.postDelayed(runnable, 15000);
            RetrofitClient.getInstance(this).getAPIWorker().getRewards(currentPage).enqueue(new Callback<RewardItems>() {
                @Override
                public void onResponse(Call<RewardItems> call, Response<RewardItems> response) {
                    progressBar.setVisibility(View.GONE);
                    handler.removeCallbacks(runnable);
                    // A null body, as Retrofit gives for an error status, leaves the list
                    // unchanged apart from the hidden progress bar.
                    if (response.body() != null) {
                        items = response.body();
                        // A missing or empty list shows the empty message and no adapter is set.
                        if (items.getRewardModel() != null && items.getRewardModel().size() > 0) {
                            emptyLinearLayout.setVisibility(View.GONE);
                            // Dates are converted before the adapter sees the list, so rows show
                            // local dates.
                            items = setCorrectTimeZone(items);
                            setAdapterList();
                        } else {
                            emptyTextView.setText(getResources().getString(R.string.RewardsEmpty_st));
                            emptyLinearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                @Override
                public void onFailure(Call<RewardItems> call, Throwable t) {
                    handler.removeCallbacks(runnable);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private void initUI() {
        // Sets the handler for every thread in the process, not just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), RewardsListActivity.class, "RewardsListActivity"));
        // The layout must be set before initControls, because findViewById finds none of these
        // views without it.
        setContentView(R.layout.activity_rewards_list);
        initControls();
        Toolbar toolbar = findViewById(R.id.toolbar);

        MaterialMenuDrawable materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorWhite, MaterialMenuDrawable.Stroke.THIN);
        // The ARROW state draws a back arrow, and tapping it finishes the activity.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(v-> this.finish());

        if (getSupportActionBar()!=null) {
            getSupportActionBar().setTitle(getResources().getString(R.string.MyRewards_st));
        }
        // Arabic flips the icon for right-to-left and English keeps it left-to-right; any other
        // language leaves the drawable's default.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            }else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }

    }

    private void initControls() {
        listview = findViewById(R.id.listview);
        progressBar = findViewById(R.id.progressBar);
        emptyLinearLayout = findViewById(R.id.backgroundEmpty);
        emptyTextView =  findViewById(R.id.textEmpty);
    }

    // Shows each expiry date, sent in UTC, as its date in the device's time zone.
    private RewardItems setCorrectTimeZone (RewardItems rewardItems) {
        long expiryMillis = 0;
        String longRequiredDateFormat = "yyyy-MM-dd";
        SimpleDateFormat utcFormat = new SimpleDateFormat(longRequiredDateFormat + " HH:mm:ss", Locale.getDefault());
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (rewardItems.getRewardModel() != null && rewardItems.getRewardModel().size() > 0) {
            for (int i = 0; i< rewardItems.getRewardModel().size(); i++) {
                // The date and time of day from the server are read in UTC.
                String expiryDate = rewardItems.getRewardModel().get(i).getExpiryDate().replace("T", " ");
                try {
                    // Example: a value at 23:30:00 UTC, read on a device at UTC+3, is 02:30 local
                    // time, so the date shown moves one day forward.
                    expiryMillis = utcFormat.parse(expiryDate.trim()).getTime();
                } catch (ParseException e) {
                    // An unparsable value falls back to the current time, so that row shows
                    // today's date.
                    expiryMillis = System.currentTimeMillis();
                }
                // The result is formatted back with the date-only pattern in the device's zone.
                expiryDate = UtilityHelper.convertDate(String.valueOf(expiryMillis), longRequiredDateFormat);
                // The model is overwritten in place, and the same object is returned.
                rewardItems.getRewardModel().get(i).setExpiryDate(expiryDate);
            }
        }
        return rewardItems;
    }

    private void setAdapterList() {
        progressBar.setVisibility(View.GONE);
        if (adapter == null) {
            // The adapter gets the list object itself, which later pages are appended to before
            // restart is called.
            adapter = new RewardsAdapter(this, R.layout.rewards_items, items.getRewardModel() , this);
            listview.setAdapter(adapter);
        }else {
            // restart receives the whole accumulated list, not just the newest page.
            adapter.restart(items.getRewardModel());
        }
    }

    public void loadMore() {
        if (relatedLoading) return;
        relatedLoading = true;
        // The page number goes up before the connectivity check.
        currentPage ++ ;
        if (Connectivity.isConnected(this)) {
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 15000);
            RetrofitClient.getInstance(this).getAPIWorker().getRewards(currentPage).enqueue(new Callback<RewardItems>() {
                @Override
                public void onResponse(Call<RewardItems> call, Response<RewardItems> response) {
                    progressBar.setVisibility(View.GONE);
                    handler.removeCallbacks(runnable);
                    // Unlike the first load, a page counts only when the body also reports
                    // success.
                    if (response.body() != null && response.body().getIsSucceeded()) {
                        RewardItems rewardItems = response.body();
                        // An empty page marks the end, so relatedLoading stays true and later
                        // calls return at once.
                        if (rewardItems != null && rewardItems.getRewardModel() != null && rewardItems.getRewardModel().size() >= 1) {
                            relatedLoading = false;
                            rewardItems = setCorrectTimeZone(rewardItems);
                            // Requires items from the first load; the new rows are appended to
                            // that list, which the adapter also holds.
                            items.getRewardModel().addAll(rewardItems.getRewardModel());
                            setAdapterList();
                        }else {
                            relatedLoading = true;
                        }
                    }
                }
                @Override
                public void onFailure(Call<RewardItems> call, Throwable t) {
                    handler.removeCallbacks(runnable);
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed has started finishing this activity.
        Bungee.slideLeft(this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its interceptors apply to views inflated in this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
