/*
 * Shows a vertical list of brands that is loaded one page at a time, using the discount endpoint
 * when the "Type" extra is DISCOUNT and the featured endpoint otherwise. Each non-null selected
 * address from the address repository starts a page-1 request. Scrolling near the end of the list
 * asks for the next page, and its brands are appended to the list the adapter was built from. The
 * page counter, the isLoading flag and the accumulated model are shared between the scroll
 * listener and both request callbacks. A progress bar is shown during each request and is hidden
 * by the callback or by a 15-second fallback.
 */
package com.torremex.www.eatdelivery.home;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.home.models.BrandsListModel;
import com.torremex.www.eatdelivery.home.recycleradapters.ChildAdapterAll;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitNoAuthentication;
import com.torremex.www.eatdelivery.restful.apis.DiscountBrandsAPI;
import com.torremex.www.eatdelivery.restful.apis.FeaturedBrandsAPI;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.roomdatabase.ItemAddress;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.UiConstants;

import java.io.IOException;
import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class BrandsActivity extends BaseActivity {
    private AddressRepository addressRepository;
    private ItemAddress selectedAddress;
    private UiConstants.BrandsType type;
    private RecyclerView brandsRecyclerView;
    private ChildAdapterAll childAdapterAll;
    private LinearLayoutManager layoutManager;
    private ProgressBar progressBar;
    /**
     * Hides the progress bar if no response or failure arrives within the delay it is posted with;
     * each callback removes it so it does not fire late.
     */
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
     * brandsItems is the accumulated result whose brand list backs the adapter; newlyItems only
     * holds the latest page before its brands are copied in.
     */
    private BrandsListModel brandsItems, newlyItems;
    /**
     * One-based page index; page 1 replaces brandsItems and rebuilds the recycler, while any
     * higher page is appended to it.
     */
    private int brandPageNumber = 1;
    /**
     * Set by the scroll listener before a load-more request and cleared in every callback path, so
     * only one load-more request runs at a time.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent, type is null and every DISCOUNT check fails, so the featured
        // endpoint and title are used.
        type = (UiConstants.BrandsType) getIntent().getSerializableExtra("Type");
        initUI();
        getSelectedAddress();
        brandsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int total = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLoading) {
                    // Fires when the last visible item is within two of the end, e.g. 20 items
                    // with position 18 visible gives 20 <= 20.
                    if ((total <= (lastVisibleItem + 2))) {
                        // Stops paging once the loaded count reaches the server's total, e.g. 40
                        // loaded of 45 requests more, while 45 of 45 does not.
                        if (brandsItems.getTotalNumberofResult() > brandsItems.getBrandModel().size()) {
                            isLoading = true;
                            getLoadMoreAddMore();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void getSelectedAddress() {
        addressRepository = new AddressRepository(this);
        // The observer can fire again whenever the stored selected address changes. Each non-null
        // value reruns the request from page 1, and a null address loads nothing.
        addressRepository.getSelectedAddress().observe(this, new Observer<ItemAddress>() {
            @Override
            public void onChanged(ItemAddress itemAddress) {
                selectedAddress = itemAddress;
                if (selectedAddress != null) {
                    brandPageNumber = 1;
                    if (type == UiConstants.BrandsType.DISCOUNT) {
                        getDiscountBrands();
                    } else {
                        getFeaturedBrands();
                    }
                }
            }
        });
    }

    private void getFeaturedBrands() {
        progressBar.setVisibility(View.VISIBLE);
        // Starts the fallback timer that hides the progress bar after 15 seconds.
        handler.postDelayed(runnable, 15000);

        Retrofit retrofit = RetrofitNoAuthentication.getClient();
        Call<BrandsListModel> call = retrofit.create(FeaturedBrandsAPI.class).getFeaturedBrands(2,
                selectedAddress.getLatitude(), selectedAddress.getLongitude(), brandPageNumber);
        call.enqueue(new Callback<BrandsListModel>() {
            @Override
            public void onResponse(Call<BrandsListModel> call, Response<BrandsListModel> response) {
                // Cleared before the body is inspected, so a rejected or empty response still
                // allows the next scroll to retry.
                isLoading = false;
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getIsSucceeded()) {
                        // A page-1 result replaces the whole model and recreates the adapter,
                        // which also happens when a new address restarts paging.
                        if (brandPageNumber == 1) {
                            brandsItems = response.body();
                            initBrandsRecycler();
                        } else {
                            newlyItems = response.body();
                            // An empty later page adds nothing, and the page number stays
                            // advanced.
                            if (newlyItems != null && newlyItems.getBrandModel() != null && newlyItems.getBrandModel().size() > 0) {
                                brandsItems.getBrandModel().addAll(newlyItems.getBrandModel());
                                childAdapterAll.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // Rolls the page back so the next scroll requests the same page again;
                        // page 1 is never decremented.
                        if (brandPageNumber > 1)
                            brandPageNumber--;
                        // Only the first server error is shown; with no errors listed, code 9001
                        // is shown without a message.
                        if (response.body().getErrors() != null && response.body().getErrors().size() > 0) {
                            ErrorUtils.showErrorDialog(new WeakReference<>(BrandsActivity.this),
                                    response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                        } else {
                            ErrorUtils.showErrorDialog(new WeakReference<>(BrandsActivity.this),
                                    9001, null);
                        }
                    }
                } else {
                    if (brandPageNumber > 1)
                        brandPageNumber--;
                    // A null body, such as from an unsuccessful HTTP status, is handed to
                    // ErrorUtils.parseError.
                    ErrorUtils.parseError(response, new WeakReference<>(BrandsActivity.this));
                }
            }

            @Override
            public void onFailure(Call<BrandsListModel> call, Throwable t) {
                if (brandPageNumber > 1)
                    brandPageNumber--;
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                // Only network I/O failures show the not-connected dialog; other throwables just
                // hide the progress bar.
                if (t instanceof IOException) {
                    Dialogs.notConnectedDialog(new WeakReference<>(BrandsActivity.this), true);
                }
                // Cleared even on failure so a later scroll can retry the same page.
                isLoading = false;
            }
        });
    }

    /**
     * Same flow as getFeaturedBrands, using the discount endpoint.
     */
    private void getDiscountBrands() {
        // The response handling below matches getFeaturedBrands line for line, so a change to
        // either must be made in both.
        progressBar.setVisibility(View.VISIBLE);
        handler.postDelayed(runnable, 15000);

        Retrofit retrofit = RetrofitNoAuthentication.getClient();
        Call<BrandsListModel> call = retrofit.create(DiscountBrandsAPI.class).getDiscountBrand(2,
                selectedAddress.getLatitude(), selectedAddress.getLongitude(), brandPageNumber);
        call.enqueue(new Callback<BrandsListModel>() {
            @Override
            public void onResponse(Call<BrandsListModel> call, Response<BrandsListModel> response) {
                isLoading = false;
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getIsSucceeded()) {
                        if (brandPageNumber == 1) {
                            brandsItems = response.body();
                            initBrandsRecycler();
                        } else {
                            newlyItems = response.body();
                            if (newlyItems != null && newlyItems.getBrandModel() != null && newlyItems.getBrandModel().size() > 0) {
                                brandsItems.getBrandModel().addAll(newlyItems.getBrandModel());
                                childAdapterAll.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (brandPageNumber > 1)
                            brandPageNumber--;
                        if (response.body().getErrors() != null && response.body().getErrors().size() > 0) {
                            ErrorUtils.showErrorDialog(new WeakReference<>(BrandsActivity.this),
                                    response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                        } else {
                            ErrorUtils.showErrorDialog(new WeakReference<>(BrandsActivity.this),
                                    9001, null);
                        }
                    }
                } else {
                    if (brandPageNumber > 1)
                        brandPageNumber--;
                    ErrorUtils.parseError(response, new WeakReference<>(BrandsActivity.this));
                }
            }

            @Override
            public void onFailure(Call<BrandsListModel> call, Throwable t) {
                if (brandPageNumber > 1)
                    brandPageNumber--;
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                if (t instanceof IOException) {
                    Dialogs.notConnectedDialog(new WeakReference<>(BrandsActivity.this), true);
                }
                isLoading = false;
            }
        });
    }

    /**
     * Recreates the layout manager as well, and the scroll listener reads this field, so paging
     * checks start working once the first page has loaded.
     */
    private void initBrandsRecycler() {
        childAdapterAll = new ChildAdapterAll(this, brandsItems.getBrandModel());
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        brandsRecyclerView.setLayoutManager(layoutManager);
        brandsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        brandsRecyclerView.setAdapter(childAdapterAll);
    }

    /*   User interface initialization  */
    private void initUI() {
        // The layout must be set before initControls, because findViewById returns null until it
        // is.
        setContentView(R.layout.activity_brands);
        initControls();
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        // The title follows the same rule as the request: DISCOUNT gets the discount title, and
        // anything else gets the featured one.
        if (type == UiConstants.BrandsType.DISCOUNT) {
            initToolBar(getResources(), R.string.DiscountUp_st, null);
        } else {
            initToolBar(getResources(), R.string.FeaturedBrands_st, null);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandsActivity.this.finish();
            }
        });
    }

    private void initControls() {
        // toolbar is assigned here so that initUI can attach the navigation click listener
        // afterwards.
        toolbar = findViewById(R.id.toolbar);
        brandsRecyclerView = findViewById(R.id.brandsRecyclerView);
        progressBar = findViewById(R.id.progressBar);
    }

    private void getLoadMoreAddMore() {
        // Proceeds only when the scroll listener has just set isLoading; any other call returns
        // without requesting.
        if (!isLoading) {
            return;
        }
        // The page is advanced before the request; a failed request takes it back.
        brandPageNumber += 1;
        if (type == UiConstants.BrandsType.DISCOUNT) {
            getDiscountBrands();
        } else {
            getFeaturedBrands();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide transition only for the back key; the toolbar arrow calls finish
        // without it.
        Bungee.slideLeft(this);
    }
}
