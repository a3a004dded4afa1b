/*
 * Lets the user pick from the filter options the server returns for the selected address, marking
 * as selected any option whose id appears in the "Filters" extra. Tapping a row toggles its
 * selection flag in place on the loaded model, and the clear-all button grows or shrinks by
 * animating its layout weight depending on whether anything is selected. Done returns the selected
 * options in a new model under "Filters" with RESULT_OK, or RESULT_CANCELED when none are
 * selected. Clear-all and Done also report analytics events.
 */
package com.torremex.www.eatdelivery.home;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.home.models.FilterModel;
import com.torremex.www.eatdelivery.home.recycleradapters.FilterAdapter;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitNoAuthentication;
import com.torremex.www.eatdelivery.restful.apis.FilterAPI;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.roomdatabase.ItemAddress;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.ItemClickSupport;
import com.torremex.www.eatdelivery.utils.ViewWeightAnimationWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FilterActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private FilterAdapter filterAdapter;
    /**
     * filterModel is the server list whose selection flags the clicks change; filterModelIntent is
     * the earlier selection used only to pre-mark items.
     */
    private FilterModel filterModel, filterModelIntent;
    private Button clearAllButton, doneButton;
    private ProgressBar progressBar;
    private AddressRepository addressRepository;
    private ItemAddress selectedAddress;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * After each row click this ends true exactly when at least one item is selected; clear-all
     * resets it to false.
     */
    private boolean firstTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        Intent intent = getIntent();
        if (intent.hasExtra("Filters")) {
            // An incoming selection shows the clear-all button right away, before the list has
            // loaded.
            filterModelIntent = (FilterModel) intent.getExtras().getSerializable("Filters");
            showButton();
        }
        getSelectedAddress();
        setEvents();
    }

    private void getSelectedAddress() {
        addressRepository = new AddressRepository(this);
        addressRepository.getSelectedAddress().observe(this, new Observer<ItemAddress>() {
            @Override
            public void onChanged(ItemAddress itemAddress) {
                selectedAddress = itemAddress;
                if (selectedAddress != null) {
                    // Runs again whenever the selected address changes, reloading the list and
                    // re-marking the incoming selection.
                    getFilters();
                }
            }
        });
    }

    private void getFilters() {
        progressBar.setVisibility(View.VISIBLE);
        // Fallback that hides the progress bar after 15 seconds if no callback has done so.
        handler.postDelayed(runnable, 15000);
        Retrofit retrofit = RetrofitNoAuthentication.getClient();
        Call<FilterModel> call = retrofit.create(FilterAPI.class).getFilters(2,
                selectedAddress.getLatitude(), selectedAddress.getLongitude());
        call.enqueue(new Callback<FilterModel>() {
            @Override
            public void onResponse(Call<FilterModel> call, Response<FilterModel> response) {
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getIsSucceeded()) {
                        filterModel = response.body();
                        if (filterModel != null && filterModel.getFilterSearch() != null && filterModel.getFilterSearch().size() > 0) {
                            // Marks options by integer id match. For example, incoming ids {3, 7}
                            // with server ids {1, 3, 5} mark only 3, and 7 is ignored.
                            if (filterModelIntent != null && filterModelIntent.getFilterSearch() != null && filterModelIntent.getFilterSearch().size() > 0) {
                                for (int i = 0; i < filterModelIntent.getFilterSearch().size(); i++) {
                                    for (int q = 0; q < filterModel.getFilterSearch().size(); q++) {
                                        if (filterModel.getFilterSearch().get(q).getId().intValue()
                                                == filterModelIntent.getFilterSearch().get(i).getId().intValue()) {
                                            filterModel.getFilterSearch().get(q).setIsSelected(true);
                                        }
                                    }
                                }
                            }
                            // The recycler is set up only for a non-empty list; an empty one
                            // leaves it without an adapter.
                            initRecycler();
                        }
                    } else {
                        if (response.body().getErrors() != null && response.body().getErrors().size() > 0) {
                            ErrorUtils.showErrorDialog(new WeakReference<>(FilterActivity.this),
                                    response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                        } else {
                            ErrorUtils.showErrorDialog(new WeakReference<>(FilterActivity.this),
                                    9001, null);
                        }
                    }
                } else {
                    // A null body goes to ErrorUtils.parseError instead of the server error
                    // dialog.
                    ErrorUtils.parseError(response, new WeakReference<>(FilterActivity.this));
                }
            }

            @Override
            public void onFailure(Call<FilterModel> call, Throwable t) {
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                // Every failure shows the not-connected dialog, whatever the throwable.
                Dialogs.notConnectedDialog(new WeakReference<>(FilterActivity.this), true);
            }
        });
    }

    private void setEvents() {
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The position indexes filterModel's list directly, because the adapter was built
                // from that same list.
                if (filterModel.getFilterSearch().get(position).getIsSelected()) {
                    filterModel.getFilterSearch().get(position).setIsSelected(false);
                } else {
                    filterModel.getFilterSearch().get(position).setIsSelected(true);
                }
                filterAdapter.notifyDataSetChanged();
                // Shows the button when the flag was false, then recomputes the flag and hides the
                // button if nothing is left selected. For example, selecting one item from none
                // shows the button, and deselecting that item hides it.
                if (!firstTime) {
                    firstTime = true;
                    showButton();
                }
                firstTime = false;
                for (FilterModel.FilterSearch filterSearch : filterModel.getFilterSearch()) {
                    if (filterSearch.getIsSelected()) {
                        firstTime = true;
                    }
                }
                if (!firstTime) {
                    hideButton();
                }
            }
        });

        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAppEvent.INSTANCE.filterClearAllBtnClicked(FilterActivity.this);
                FacebookAppEvent.INSTANCE.filterClearAllBtnClicked(FilterActivity.this);
                // Resetting the flag makes the next row click show the button again.
                firstTime = false;
                // The filter list may not be loaded yet
                if (filterModel != null && filterModel.getFilterSearch() != null && filterAdapter != null) {
                    for (FilterModel.FilterSearch filterSearch : filterModel.getFilterSearch()) {
                        filterSearch.setIsSelected(false);
                    }
                    filterAdapter.notifyDataSetChanged();
                }
                hideButton();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no loaded options, Done does nothing and the screen stays open.
                if (filterModel != null && filterModel.getFilterSearch() != null && filterModel.getFilterSearch().size() > 0) {
                    boolean selected = false;
                    for (int i = 0; i < filterModel.getFilterSearch().size(); i++) {
                        if (filterModel.getFilterSearch().get(i).getIsSelected()) {
                            selected = true;
                        }
                    }

                    // Holds the selected names for the analytics events only; the result carries
                    // the option objects themselves.
                    ArrayList<String> filters = new ArrayList<>();
                    if (selected) {
                        FilterModel filterModelExtra = new FilterModel();
                        new FilterModel().new FilterSearch();
                        List<FilterModel.FilterSearch> newFilters = new ArrayList<>();
                        for (FilterModel.FilterSearch model : filterModel.getFilterSearch()) {
                            if (model.getIsSelected()) {
                                newFilters.add(model);
                                filterModelExtra.setFilterSearch(newFilters);
                                filters.add(model.getName());
                            }
                        }
                        FirebaseAppEvent.INSTANCE.filterDoneBtnClicked(FilterActivity.this, filters);
                        FacebookAppEvent.INSTANCE.filterDoneBtnClicked(FilterActivity.this, filters);
                        Intent intent = new Intent();
                        intent.putExtra("Filters", filterModelExtra);
                        setResult(RESULT_OK, intent);
                    } else {
                        // Returns no data when nothing is selected, even if filters came in
                        // through the intent.
                        setResult(RESULT_CANCELED);
                    }
                    FilterActivity.this.finish();
                }
            }
        });
    }

    private void hideButton() {
        ViewWeightAnimationWrapper animationWrapper = new ViewWeightAnimationWrapper(clearAllButton);
        // Animates the weight from its current value down to 0 over 500 ms, so a call when it is
        // already 0 changes nothing.
        ObjectAnimator animator = ObjectAnimator.ofFloat(animationWrapper, "weight", animationWrapper.getWeight(), 0f);
        animator.setDuration(500);
        animator.start();
    }

    private void showButton() {
        ViewWeightAnimationWrapper animationWrapper = new ViewWeightAnimationWrapper(clearAllButton);
        // Grows the clear-all button to weight 1 from whatever weight it has now.
        ObjectAnimator animator = ObjectAnimator.ofFloat(animationWrapper, "weight", animationWrapper.getWeight(), 1f);
        animator.setDuration(500);
        animator.start();
    }

    /*   User interface initialization  */
    private void initUI() {
        // The layout must be set before initControls looks up its views.
        setContentView(R.layout.activity_filter);
        initControls();
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.Filters_st, null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterActivity.this.finish();
            }
        });
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recycler_view);
        clearAllButton = findViewById(R.id.clearAllButton);
        doneButton = findViewById(R.id.doneButton);
        progressBar = findViewById(R.id.progressBar);
    }

    private void initRecycler() {
        // The adapter shows filterModel's own list, so the in-place flag changes appear after
        // notifyDataSetChanged.
        filterAdapter = new FilterAdapter(filterModel.getFilterSearch());
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(filterAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide transition only for the back key; back returns no result data, unlike
        // Done.
        Bungee.slideLeft(this);
    }
}
