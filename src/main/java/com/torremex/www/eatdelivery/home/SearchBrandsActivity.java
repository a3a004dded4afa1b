/*
 * Lets the user find restaurant brands around the selected delivery address and shows them in a
 * paged vertical list. A search is either by typed keyword or by a featured-search id taken from
 * the intent. onCreate reads the intent extras and then waits for the stored selected address;
 * when it arrives, featured mode fetches at once, while keyword mode waits for typing.
 * getFilteredBrands is the only request path: page 1 replaces the results and builds the adapter,
 * and later pages are appended to the same list the adapter holds. The text watcher, the scroll
 * listener and the request callbacks coordinate through isLoading, filterPageNumber and
 * searchCall.
 */
package com.torremex.www.eatdelivery.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.home.models.SearchModel;
import com.torremex.www.eatdelivery.home.recycleradapters.ChildAdapterAll;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitNoAuthentication;
import com.torremex.www.eatdelivery.restful.apis.SearchAPI;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.roomdatabase.ItemAddress;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.GlobalConstants;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchBrandsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText searchEdit;
    private RecyclerView brandsRecyclerView;
    private TextView brandsCount;
    private ProgressBar progressBar;
    private MaterialMenuDrawable materialMenu;
    private AddressRepository addressRepository;
    private ItemAddress selectedAddress;
    /**
     * True from the start of a request until its reply or failure. The scroll listener checks it
     * so that only one page request runs at a time.
     */
    private boolean isLoading;
    /**
     * Runs the runnable below to hide the spinner 15 seconds after a request starts, in case no
     * reply has come by then.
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

    private SearchModel searchModel;
    /**
     * Passed as the second argument of getSearchBrands to pick keyword search; ByFeaturedSearch
     * picks the featured-id search.
     */
    private int ByKeyword = 1;
    private int ByFeaturedSearch = 3;
    private ChildAdapterAll childAdapterAll;
    /**
     * One-based page number sent with the next request. A text change resets it to 1, each
     * load-more raises it by one, and a failed later page lowers it again.
     */
    private int filterPageNumber = 1;
    // The request in flight; a new search cancels it, so an older reply never lands.
    private Call<SearchModel> searchCall;
    /**
     * Holds only the most recent extra page. Its brands are copied into searchModel's list, so
     * this object is not shown directly.
     */
    private SearchModel newlyItems;
    private LinearLayoutManager layoutManager;
    /**
     * Read from the "isKeyWord" extra, defaulting to false. False means a featured search by the
     * "Id" extra with the search field hidden.
     */
    private boolean isKeyWord = false;
    private String Title;
    private int featureSearchId = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        Intent intent = getIntent();
        isKeyWord = intent.getBooleanExtra("isKeyWord", false);
        Title = intent.getStringExtra("Title");
        // Runs after initUI so the observer can safely use searchEdit and the action bar.
        getSelectedAddress(intent);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // New text starts again from page 1, so the reply replaces the list instead of
                // being appended to it.
                filterPageNumber = 1;
                // An empty field sends no request, so clearing the text leaves the last results on
                // screen.
                if (searchEdit.getText().toString().length() == 0)
                    return;

                if (!searchEdit.getText().toString().matches("")) {
                    getFilteredBrands();
                }
            }
        });

        brandsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int itemCount = layoutManager.getItemCount();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Loads more when the last visible row is within two of the end. For example, with
                // 20 items and last visible position 18, 20 <= 20 triggers.
                if (!isLoading &&  itemCount <= (lastVisiblePosition + 2)) {
                    // Asks for more only while the server total exceeds what is held. For example,
                    // a total of 45 with 40 held fetches another page, while 45 with 45 stops.
                    if (searchModel.getTotalNumberofResult() > searchModel.getBrandModel().size())
                    {
                        // Set here so getLoadMoreAddMore passes its own check and later scroll
                        // events do not start a second request.
                        isLoading = true;
                        getLoadMoreAddMore();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void getSelectedAddress(final Intent intent) {
        addressRepository = new AddressRepository(this);
        // Tied to this activity's lifecycle. onChanged can run again whenever the stored selection
        // changes, which repeats the featured fetch.
        addressRepository.getSelectedAddress().observe(this, new Observer<ItemAddress>() {
            @Override
            public void onChanged(ItemAddress itemAddress) {
                selectedAddress = itemAddress;
                // Nothing is requested without an address, because every request sends its
                // latitude and longitude.
                if (selectedAddress != null) {
                    if (isKeyWord) {
                        searchEdit.setVisibility(View.VISIBLE);
                        searchEdit.requestFocus();

                    }else {
                        searchEdit.setVisibility(View.GONE);
                        // Defaults to 0 when the extra is missing, and is sent as text as the
                        // search term.
                        featureSearchId = intent.getIntExtra("Id", 0);
                        if (Title != null) {
                            if (getSupportActionBar() != null)
                                getSupportActionBar().setTitle(Title);
                        }else
                            getSupportActionBar().setTitle(getResources().getString(R.string.Filters_st));
                        // Featured mode loads immediately, whereas keyword mode waits for
                        // afterTextChanged.
                        getFilteredBrands();

                    }

                }
            }
        });
    }

    private void getFilteredBrands() {
        isLoading = true;
        progressBar.setVisibility(View.VISIBLE);
        // Each call posts another timer. removeCallbacks in the callbacks clears every pending
        // post of this runnable.
        handler.postDelayed(runnable, 15000);
        SearchAPI searchAPI = RetrofitNoAuthentication.getClient().create(SearchAPI.class);
        Call<SearchModel> call = isKeyWord ? searchAPI.getSearchBrands(searchEdit.getText().toString().trim(), ByKeyword, 2, selectedAddress.getLatitude(), selectedAddress.getLongitude(), filterPageNumber)
        : searchAPI.getSearchBrands(featureSearchId+"", ByFeaturedSearch, 2, selectedAddress.getLatitude(), selectedAddress.getLongitude(), filterPageNumber);
        // A cancelled call ends in onFailure with isCanceled set. That path returns early, so it
        // leaves the page number and spinner to the newer request.
        if (searchCall != null)
            searchCall.cancel();
        searchCall = call;
        call.enqueue(new Callback<SearchModel>() {
            @Override
            public void onResponse(@NonNull Call<SearchModel> call, @NonNull Response<SearchModel> response) {
                // Cleared before any branch so that every reply, success or error, allows paging
                // again.
                isLoading = false;
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                if (response.body() != null) {
                    if (response.body().getIsSucceeded()) {
                        // The first page becomes searchModel itself; any earlier list and adapter
                        // are replaced.
                        if (filterPageNumber == 1) {
                            searchModel = response.body();
                            if (searchModel != null && searchModel.getBrandModel() != null && searchModel.getBrandModel().size() > 0)
                                initFilterBrandsRecycler();
                            else {
                                // An empty first page removes the old rows and shows the
                                // no-restaurants text in place of the count.
                                brandsRecyclerView.setAdapter(null);
                                brandsCount.setText(getResources().getString(R.string.NoRestaurants_st));
                            }
                        } else {
                            newlyItems = response.body();
                            if (newlyItems != null && newlyItems.getBrandModel() != null && newlyItems.getBrandModel().size() > 0) {
                                // Appends into the list object the adapter was built with, so
                                // notifyDataSetChanged shows the new rows without building a new
                                // adapter.
                                searchModel.getBrandModel().addAll(newlyItems.getBrandModel());
                            }
                            childAdapterAll.notifyDataSetChanged();
                        }
                    }else {
                        // A failed next page is asked for again on the next scroll.
                        if (filterPageNumber > 1)
                            filterPageNumber--;
                        // Only the first listed error is shown. The fixed code 9001 is passed when
                        // the body lists none.
                        if (response.body().getErrors() != null && response.body().getErrors().size() > 0) {
                            ErrorUtils.showErrorDialog(new WeakReference<>(SearchBrandsActivity.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                        }else {
                            ErrorUtils.showErrorDialog(new WeakReference<>(SearchBrandsActivity.this), 9001, null);
                        }
                    }
                }else {
                    // With no parsed body, for example on an unsuccessful HTTP status,
                    // ErrorUtils.parseError works from the raw response.
                    if (filterPageNumber > 1)
                        filterPageNumber--;
                    ErrorUtils.parseError(response, new WeakReference<>(SearchBrandsActivity.this));
                }
            }

            @Override
            public void onFailure(@NonNull Call<SearchModel> call, @NonNull Throwable t) {
                // Replaced by a newer search, which is still loading.
                if (call.isCanceled())
                    return;
                // Same rollback as a failed reply, so the next scroll asks for the same page
                // again.
                if (filterPageNumber > 1)
                    filterPageNumber--;
                isLoading = false;
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                // Only I/O failures, such as no connection, show a dialog. Other failures just
                // stop the spinner.
                if (t instanceof IOException) {
                    Dialogs.notConnectedDialog(new WeakReference<>(SearchBrandsActivity.this), true);
                }
            }
        });
    }

    private void initFilterBrandsRecycler() {
        // Logs the field's text to both analytics services, as a search or a no-results event
        // depending on the server total. In featured mode the field is hidden, so the logged text
        // is whatever it holds.
        if (filterPageNumber == 1 && searchModel.getTotalNumberofResult() > 0) {
            FacebookAppEvent.INSTANCE.search(SearchBrandsActivity.this, searchEdit.getText().toString());
            FirebaseAppEvent.INSTANCE.search(SearchBrandsActivity.this, searchEdit.getText().toString());
        }else if (filterPageNumber == 1 && searchModel.getTotalNumberofResult() <= 0){
            FacebookAppEvent.INSTANCE.noSearchResults(SearchBrandsActivity.this, searchEdit.getText().toString());
            FirebaseAppEvent.INSTANCE.noSearchResults(SearchBrandsActivity.this, searchEdit.getText().toString());
        }
        // Shows the server's total result count, not the number of rows loaded so far.
        brandsCount.setText(getResources().getString(R.string.NumRestaurants_st, searchModel.getTotalNumberofResult()));
        // The adapter receives searchModel's own brand list, which later pages extend in place.
        childAdapterAll = new ChildAdapterAll(SearchBrandsActivity.this, searchModel.getBrandModel());
        // The scroll listener reads this field, so a new manager is stored here each time a first
        // page rebuilds the list.
        layoutManager = new LinearLayoutManager(SearchBrandsActivity.this, RecyclerView.VERTICAL, false);
        brandsRecyclerView.setLayoutManager(layoutManager);
        brandsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        brandsRecyclerView.setAdapter(childAdapterAll);
    }

    private void initUI() {
        // Replaces the process-wide default handler for uncaught exceptions each time this
        // activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, SearchBrandsActivity.class, "SearchBrandsActivity"));
        setContentView(R.layout.activity_search_brands);

        toolbar = findViewById(R.id.toolbar);
        searchEdit = findViewById(R.id.searchEdit);
        brandsRecyclerView = findViewById(R.id.brandsRecyclerView);
        brandsCount = findViewById(R.id.brandsCount);
        progressBar = findViewById(R.id.progressBar);

        materialMenu = new MaterialMenuDrawable(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The navigation icon is shown as a back arrow, and tapping it finishes the activity.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        // "ar" turns on right-to-left drawing and "en" turns it off. Any other or missing language
        // keeps the drawable's default.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }
    }

    private void getLoadMoreAddMore() {
        // Proceeds only when the caller has set isLoading. The page is raised before the request
        // so that the request carries the new page number.
        if (isLoading) {
            filterPageNumber++;
            getFilteredBrands();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its view-inflation interceptors apply to this
        // activity's layouts.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the slide-left transition after the default back handling finishes the activity.
        Bungee.slideLeft(SearchBrandsActivity.this);
    }
}
