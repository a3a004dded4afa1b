/*
 * Shows a scrollable list of restaurant brands for the selected delivery address, either as the
 * home collection or as results narrowed by cuisine filters. The address arrives as LiveData from
 * AddressRepository, and each new value runs whatToDisplay, which resets paging and picks the mode
 * by whether filterModel holds any filters. Home mode loads home details and then slider ads into
 * BrandsCollectionAdapter, and pages in more brands through getMerchantBrands; filter mode pages
 * search results into ChildAdapterAll through getFilteredBrands. One scroll listener serves both
 * modes, with isLoading blocking overlapping page requests and the page counters rolled back when
 * a request fails. Filters come back from FilterActivity in onActivityResult, and a return from
 * background resets the screen to home data.
 */
package com.torremex.www.eatdelivery.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.home.models.BrandsListModel;
import com.torremex.www.eatdelivery.home.models.FilterModel;
import com.torremex.www.eatdelivery.home.models.HomeBrandsModel;
import com.torremex.www.eatdelivery.home.models.SearchModel;
import com.torremex.www.eatdelivery.home.recycleradapters.BrandsCollectionAdapter;
import com.torremex.www.eatdelivery.home.recycleradapters.ChildAdapterAll;
import com.torremex.www.eatdelivery.home.recycleradapters.HomeFilterAdapter;
import com.torremex.www.eatdelivery.items.SliderModel;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitNoAuthentication;
import com.torremex.www.eatdelivery.restful.apis.APIWorker;
import com.torremex.www.eatdelivery.restful.apis.HomeAPI;
import com.torremex.www.eatdelivery.restful.apis.SearchAPI;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.roomdatabase.ItemAddress;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.ItemClickSupport;
import com.torremex.www.eatdelivery.utils.UiConstants;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class HomeEat extends Fragment {


    private RecyclerView allBrandsRecyclerView, filterRecyclerView;
    private ImageView FilterImage;
    private LinearLayout FiltersLayout;
    private ShimmerFrameLayout mShimmerViewContainer;
    private ProgressBar progressBar;
    private BrandsCollectionAdapter brandsCollectionAdapter;
    private HomeFilterAdapter filterAdapter;
    /**
     * Active cuisine filters; when it is null or its filter list is empty the screen is in home
     * mode, and every mode check tests all three conditions.
     */
    private FilterModel filterModel;
    /**
     * Kept so the previous observer can be removed before getSelectedAddress attaches a new one.
     */
    private LiveData<ItemAddress> selectedAddressData;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; nothing
     * changes it.
     */
    private int filterResult = 1;
    private LinearLayoutManager filterLayoutManager;
    private LinearLayoutManager homeLayoutManager;
    private EditText searchEdit;
    private Activity activity;
    private TextView brandsCount;
    private ChildAdapterAll childAdapterAll;
    /**
     * First page of filtered results; later pages are appended to its brand list, so that list's
     * size is the loaded count the scroll listener compares with getTotalNumberofResult.
     */
    private SearchModel searchModel;
    /**
     * Holds only the most recent appended filter page.
     */
    private SearchModel newlySearchModel;
    /**
     * Home response behind BrandsCollectionAdapter; its merchant brand list grows as
     * getMerchantBrands appends pages, and whatToDisplay clears it.
     */
    private HomeBrandsModel homeModel;
    private Handler handler = new Handler();
    /**
     * Set by the scroll listener before a page request and cleared in the page callbacks, so
     * further scrolling during a request starts no second one.
     */
    private boolean isLoading;
    private SwipeRefreshLayout refreshLayout;
    private AddressRepository addressRepository;
    /**
     * Latest value from the address LiveData; its coordinates go into every brand request.
     */
    private ItemAddress selectedAddress;

    /**
     * Fallback that hides the progress bar 15000 ms (15 s) after a page request starts, unless a
     * callback removed it first.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (progressBar!=null)
                progressBar.setVisibility(View.GONE);

        }
    };

    /**
     * Passed as the second argument of getSearchBrands and never changed.
     */
    private int ByProductFilter = 2;
    /**
     * Both counters start at 1; in home mode page 1 comes with the home details, so
     * brandPageNumber only moves past 1 through scrolling.
     */
    private int filterPageNumber = 1;
    private int brandPageNumber = 1;


    public HomeEat() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the fragment reads no arguments.
     */
    public static HomeEat newInstance() {
        Bundle args = new Bundle();
        HomeEat fragment = new HomeEat();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_eat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up only while the fragment is attached to its activity.
        if (isAdded()) {
            allBrandsRecyclerView = view.findViewById(R.id.allBrandsRecyclerView);
            filterRecyclerView = view.findViewById(R.id.filterRecyclerView);
            FilterImage = view.findViewById(R.id.FilterImage);
            FiltersLayout = view.findViewById(R.id.FiltersLayout);
            mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
            brandsCount = view.findViewById(R.id.brandsCount);
            progressBar = view.findViewById(R.id.progressBar);
            searchEdit = view.findViewById(R.id.searchEdit);
            refreshLayout = view.findViewById(R.id.swipe_layout);
            refreshLayout.setColorSchemeColors(UiConstants.Colors.colorAccent);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    whatToDisplay();

                }
            });
            // activity has already been set by onAttachToContext, which runs from onAttach before
            // the view exists.
            addressRepository = new AddressRepository(activity);
            // false makes the first address value run the full mode choice rather than home data
            // only.
            getSelectedAddress(false);
            setEvents();
        }
    }

    public void recyclerViewScrollUp() {
        allBrandsRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * The observer is bound to the activity's lifecycle and replaces the one set before. Each
     * non-null address triggers a reload: home data alone for the first one after a resume,
     * otherwise the full mode choice.
     */
    private void getSelectedAddress(boolean fromResume) {
        // Without this, every call would add another observer, and one address change would start
        // one reload per observer.
        if (selectedAddressData != null)
            selectedAddressData.removeObservers(getActivity());
        selectedAddressData = addressRepository.getSelectedAddress();
        selectedAddressData.observe(getActivity(), new Observer<ItemAddress>() {
            private boolean homeDataOnly = fromResume;

            @Override
            public void onChanged(ItemAddress itemAddress) {
                selectedAddress = itemAddress;
                if (selectedAddress!=null){
                    if (homeDataOnly) {
                        homeDataOnly = false;
                        getHomeData();
                    } else
                        whatToDisplay();

                }
            }
        });

    }

    private void getFilteredBrands() {
        progressBar.setVisibility(View.VISIBLE);
        // The fallback is cancelled in both callbacks, so it only fires when no answer arrives
        // within 15 s.
        handler.postDelayed(runnable, 15000);

        SearchAPI api = RetrofitNoAuthentication.getClient().create(SearchAPI.class);
        // Builds a comma list with a trailing comma, e.g. ids 3 and 7 give "3,7,"; an empty filter
        // list gives an empty string.
        String CuisineIds = "";
        for (FilterModel.FilterSearch model : filterModel.getFilterSearch()) {
            CuisineIds = CuisineIds + model.getId() + ",";
        }
        // ByProductFilter and the literal 2 are fixed; only the cuisine list, the coordinates and
        // the page change between calls.
        api.getSearchBrands(CuisineIds, ByProductFilter, 2, selectedAddress.getLatitude(), selectedAddress.getLongitude(), filterPageNumber).enqueue(new Callback<SearchModel>() {
            @Override
            public void onResponse(Call<SearchModel> call, Response<SearchModel> response) {
                // Loading state, spinner and fallback are cleared before any branch, so every
                // response path leaves the list ready for another request.
                isLoading = false;
                refreshLayout.setRefreshing(false);
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);

                if (response.body()!=null) {
                    if (response.body().getIsSucceeded()){
                        // Page 1 replaces the result set and builds a new adapter; later pages are
                        // appended to the list already shown and the existing adapter is notified.
                        if (filterPageNumber == 1){
                            searchModel = response.body();
                            if (searchModel.getBrandModel() != null)
                                initFilterBrandsRecycler();
                        }else {
                            newlySearchModel = response.body();
                            searchModel.getBrandModel().addAll(newlySearchModel.getBrandModel());
                            childAdapterAll.notifyDataSetChanged();
                        }
                    }else {
                        // A failed next page is asked for again on the next scroll.
                        if (filterPageNumber > 1)
                            filterPageNumber--;
                        // Shows the first reported error's code and message; with no error list, a
                        // generic error code is shown instead.
                        if (response.body().getErrors() != null && response.body().getErrors().size() > 0)
                            ErrorUtils.showErrorDialog(new WeakReference<>(activity), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                        else
                            ErrorUtils.showErrorDialog(new WeakReference<>(activity), 9001, null);
                    }

                } else {
                    // A null body means no parsed result, as on a non-2xx response; the page is
                    // rolled back and ErrorUtils builds the dialog from the raw response.
                    if (filterPageNumber > 1)
                        filterPageNumber--;
                    ErrorUtils.parseError(response, new WeakReference<>(activity));
                }

            }

            @Override
            public void onFailure(Call<SearchModel> call, Throwable t) {
                // Only IOException failures get the not-connected dialog; any other throwable just
                // ends the loading state.
                if (filterPageNumber > 1)
                    filterPageNumber--;
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                if (t instanceof IOException) {
                    Dialogs.notConnectedDialog(new WeakReference<>(activity), false);
                }
                refreshLayout.setRefreshing(false);
                isLoading =false;


            }
        });
    }

    private void initFilterBrandsRecycler() {
        // The count text is the server's total, not the number of rows loaded so far.
        brandsCount.setText(activity.getResources().getString(R.string.NumRestaurants_st, searchModel.getTotalNumberofResult()));
        brandsCount.setVisibility(View.VISIBLE);

        // getFilteredBrands later appends to searchModel's brand list and calls
        // notifyDataSetChanged on this adapter.
        childAdapterAll = new ChildAdapterAll(activity, searchModel.getBrandModel());
        filterLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        allBrandsRecyclerView.setLayoutManager(filterLayoutManager);
        allBrandsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        allBrandsRecyclerView.setAdapter(childAdapterAll);

        refreshLayout.setRefreshing(false);

    }

    /**
     * Full reload, run by the address observer, swipe refresh, a result from FilterActivity and
     * removal of the last filter chip.
     */
    private void whatToDisplay() {
        filterPageNumber = 1;
        brandPageNumber = 1;
        // Detaching the adapter clears the old rows at once, and nulling homeModel keeps the
        // scroll listener from paging home brands until new home data arrives.
        allBrandsRecyclerView.setAdapter(null);
        homeModel = null;
        initRecycler();
        // A non-empty filter list selects filter mode with the chip row and result count shown;
        // otherwise both are hidden and home data is loaded.
        if (filterModel != null && filterModel.getFilterSearch() != null && filterModel.getFilterSearch().size() > 0) {
            filterRecyclerView.setVisibility(View.VISIBLE);
            brandsCount.setVisibility(View.VISIBLE);
            initFilterRecycler();
            getFilteredBrands();
        }else {
            filterRecyclerView.setVisibility(View.GONE);
            brandsCount.setVisibility(View.GONE);
            getHomeData();
        }

    }

    private void setEvents() {
        FilterImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // requireNonNull throws if the fragment is no longer attached when the icon is
                // clicked.
                FirebaseAppEvent.INSTANCE.filterIconClicked(Objects.requireNonNull(getActivity()));
                FacebookAppEvent.INSTANCE.filterIconClicked(Objects.requireNonNull(getActivity()));

                Intent intent = new Intent(activity, FilterActivity.class);
                // The same "Filters" key is read back in onActivityResult.
                if (filterModel != null) {
                    intent.putExtra("Filters", filterModel);
                }
                startActivityForResult(intent, filterResult);
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookAppEvent.INSTANCE.searchBarClicked(Objects.requireNonNull(getActivity()));
                FirebaseAppEvent.INSTANCE.searchBarClicked(Objects.requireNonNull(getActivity()));

                Intent intent = new Intent(activity, SearchBrandsActivity.class);
                // The search screen is opened with isKeyWord set to true.
                intent.putExtra("isKeyWord",true);
                startActivity(intent);
            }
        });
//        Click on a filter in the list to remove it and reload the results
        ItemClickSupport.addTo(filterRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // position indexes the same filter list the chip adapter shows, so the list and
                // the adapter stay in step.
                if (filterModel.getFilterSearch() != null && filterModel.getFilterSearch().size() > 0) {
                    // Removing the only chip leaves no filters, so filterModel is dropped and
                    // whatToDisplay switches to home mode: one chip at position 0 leads to an
                    // empty list, a null model and getHomeData.
                    if (filterModel.getFilterSearch().size() == 1) {
                        filterModel.getFilterSearch().remove(position);
                        filterAdapter.notifyItemRemoved(position);
                        filterModel =null;
                        whatToDisplay();
                    }else {
                        filterModel.getFilterSearch().remove(position);
                        filterAdapter.notifyItemRemoved(position);
                        // With chips left, results restart at page 1 for the shorter cuisine list,
                        // and that page rebuilds the results adapter.
                        filterPageNumber = 1;
                        getFilteredBrands();
                    }

                }
            }
        });
        allBrandsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Loads when the last visible row is within two of the end: with 20 rows, last
                // index 18 gives 20 >= 20 and a request, while index 17 gives 19 and none.
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (!isLoading) {
                    if ((lastVisibleItem + 2) >= itemCount) {
                        if (filterModel != null && filterModel.getFilterSearch() != null && filterModel.getFilterSearch().size() > 0) {
                            // Requests only while the server reports more results than are loaded,
                            // e.g. a total of 45 with 40 loaded.
                            if (searchModel.getTotalNumberofResult() > searchModel.getBrandModel().size()) {
                                isLoading = true;
                                getLoadMoreAddMore();
                            }
                        } else {
                            // homeModel is null between whatToDisplay and the home response, so no
                            // home page is requested in that window.
                            if (homeModel != null) {
                                if (homeModel.getMerchantBrands() != null) {
                                    if (homeModel.getMerchantBrands().getTotalNumberofResult() > homeModel.getMerchantBrands().getBrandModel().size()) {
                                        isLoading = true;
                                        getLoadMoreAddMore();
                                    }
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter page resets for any request code, before the code is checked.
        filterPageNumber = 1;
        if (requestCode == filterResult) {
            // Any result other than RESULT_OK, a cancel for example, clears the filters so home
            // data is shown.
            if (resultCode == Activity.RESULT_OK) {
                filterModel = (FilterModel) data.getExtras().getSerializable("Filters");
            }else {
                filterModel = null;
            }
            whatToDisplay();
        }

    }

    private void initRecycler() {
        // Does nothing until a successful home response has set homeModel.
        if (homeModel !=null){
            brandsCollectionAdapter = new BrandsCollectionAdapter(activity, homeModel);
            homeLayoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
            allBrandsRecyclerView.setLayoutManager(homeLayoutManager);
            allBrandsRecyclerView.setItemAnimator(new DefaultItemAnimator());
            allBrandsRecyclerView.setAdapter(brandsCollectionAdapter);
            refreshLayout.setRefreshing(false);
        }


    }

    private void getHomeData() {
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        mShimmerViewContainer.startShimmer();
        HomeAPI api = RetrofitNoAuthentication.getClient().create(HomeAPI.class);
        // Without both coordinates no home request is sent.
        if (selectedAddress.getLatitude()!=null&&selectedAddress.getLongitude()!=null) {
            api.getHomeDetails(1, 2, selectedAddress.getLatitude(), selectedAddress.getLongitude()).enqueue(new Callback<HomeBrandsModel>() {
                @Override
                public void onResponse(Call<HomeBrandsModel> call, Response<HomeBrandsModel> response) {

                    // Ads are requested after every home answer, success or failure, and their
                    // callback can only run after this one returns, by which time initRecycler
                    // below has had its chance to build the adapter.
                    getAdsData();

                    refreshLayout.setRefreshing(false);

                    if (response.body() != null) {
                        if (response.body().getIsSucceeded()){
                            homeModel = response.body();
                            initRecycler();
                        } else {
                            if (response.body().getErrors() != null && response.body().getErrors().size() > 0)
                                ErrorUtils.showErrorDialog(new WeakReference<>(activity), response.body().getErrors().get(0).getErrorCode(),
                                        response.body().getErrors().get(0).getErrorMessage());
                            else
                                ErrorUtils.showErrorDialog(new WeakReference<>(activity), 9001, null);
                        }

                    } else {
                        ErrorUtils.parseError(response, new WeakReference<>(activity));
                    }

                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    // Clearing the flag marks the background return as handled, so the next
                    // onResume does not reset the screen again.
                    GlobalConstants.appReturnedFromBackground =false;
                }

                @Override
                public void onFailure(Call<HomeBrandsModel> call, Throwable t) {

                    getAdsData();

                    refreshLayout.setRefreshing(false);

                    // The dialog is skipped when the activity is gone or finishing, and shown only
                    // for IOException failures.
                    if (activity != null) {
                        if (!activity.isFinishing() && t instanceof IOException) {
                            Dialogs.notConnectedDialog(new WeakReference<>(activity), false);
                        }
                    }

                    mShimmerViewContainer.stopShimmer();
                    mShimmerViewContainer.setVisibility(View.GONE);
                    GlobalConstants.appReturnedFromBackground =false;
                }
            });
        }
    }

    private void initFilterRecycler() {

        // Horizontal row of filter chips; the click handler in setEvents removes entries from
        // filterModel's list and notifies this adapter.
        filterAdapter = new HomeFilterAdapter(filterModel.getFilterSearch());
        LinearLayoutManager manager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(manager);
        filterRecyclerView.setItemAnimator(new DefaultItemAnimator());
        filterRecyclerView.setAdapter(filterAdapter);
    }

    /**
     * The scroll listener sets isLoading to true before calling; while it is false the call does
     * nothing.
     */
    private void getLoadMoreAddMore() {
        if (!isLoading) {
            return;
        }
        // The mode test from whatToDisplay decides which counter advances, e.g. on home page 2 the
        // next trigger asks getMerchantBrands for page 3.
        if (filterModel != null && filterModel.getFilterSearch() != null && filterModel.getFilterSearch().size() > 0) {
            filterPageNumber++;
            getFilteredBrands();
        } else {
            brandPageNumber++;
            getMerchantBrands();
        }
    }

    private void getMerchantBrands() {
        // Needs an address with both coordinates; without them no request is made.
        if (selectedAddress !=null && selectedAddress.getLatitude()!=null && selectedAddress.getLongitude()!=null) {
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 15000);

            HomeAPI api = RetrofitNoAuthentication.getClient().create(HomeAPI.class);
            // The literals 1 and 2 are fixed; only the page and the coordinates change.
            api.getBrands(1, brandPageNumber, 2, selectedAddress.getLatitude(), selectedAddress.getLongitude()).enqueue(new Callback<BrandsListModel>() {
                @Override
                public void onResponse(Call<BrandsListModel> call, Response<BrandsListModel> response) {
                    isLoading = false;

                    handler.removeCallbacks(runnable);
                    progressBar.setVisibility(View.GONE);

                    if (response.body() !=null){
                        if (response.body().getIsSucceeded()){
                            // Page 1 is never appended here, because in home mode those brands
                            // came with the home details.
                            if (brandPageNumber != 1) {
                                BrandsListModel brandsListModel = response.body();
                                if (brandsListModel != null) {
                                    if (brandsListModel.getBrandModel() != null && brandsListModel.getBrandModel().size() > 0) {
                                        // Appending to the home model's list also raises the
                                        // loaded count that the scroll listener compares with the
                                        // total.
                                        homeModel.getMerchantBrands().getBrandModel().addAll(brandsListModel.getBrandModel());
                                        brandsCollectionAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        }else {
                            // A failed page is asked for again on the next scroll.
                            if (brandPageNumber > 1)
                                brandPageNumber--;
                            if (response.body().getErrors() != null && response.body().getErrors().size() > 0)
                                ErrorUtils.showErrorDialog(new WeakReference<>(activity), response.body().getErrors().get(0).getErrorCode(),
                                        response.body().getErrors().get(0).getErrorMessage());
                            else
                                ErrorUtils.showErrorDialog(new WeakReference<>(activity), 9001, null);
                        }
                    }else {
                        if (brandPageNumber > 1)
                            brandPageNumber--;
                        ErrorUtils.parseError(response, new WeakReference<>(activity));
                    }



                }

                @Override
                public void onFailure(Call<BrandsListModel> call, Throwable t) {
                    // A failure rolls back the page in the same way as an error response, and only
                    // IO errors show the connection dialog.
                    if (brandPageNumber > 1)
                        brandPageNumber--;
                    handler.removeCallbacks(runnable);
                    progressBar.setVisibility(View.GONE);
                    if (t instanceof IOException) {
                        Dialogs.notConnectedDialog(new WeakReference<>(activity), false);
                    }
                    isLoading = false;


                }
            });
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        onDestroyView();
        onDestroy();
        onDetach();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        onAttachToContext(context);

    }

    /**
     * Routes to onAttachToContext only below API 23; the Context overload above routes on every
     * level.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            onAttachToContext(activity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onAttachToContext(activity);
        // The flag is cleared in getHomeData's callbacks, so this reset runs on each resume until
        // a home request answers.
        if (GlobalConstants.appReturnedFromBackground){
            brandPageNumber = 1;
            // Home data is shown again, so the filters are dropped with their chips.
            filterModel = null;
            filterRecyclerView.setVisibility(View.GONE);
            brandsCount.setVisibility(View.GONE);
            // With true, the first address value calls getHomeData directly, so the rows already
            // shown stay until the home response rebuilds the adapter.
            getSelectedAddress(true);


        }
    }

    /**
     * Keeps the hosting activity for adapters, dialogs, intents and resources; a context that is
     * not an Activity is ignored.
     */
    protected void onAttachToContext(Context context) {
        if (context instanceof Activity) {
            this.activity = (Activity)context;

        }
    }

    /**
     * Loads slider items for BrandsCollectionAdapter; a failure only stops the refresh spinner.
     */
    private void getAdsData() {
        RetrofitNoAuthentication.getClient().create(APIWorker.class).getSliderItems().enqueue(new Callback<SliderModel>() {
            @Override
            public void onResponse(Call<SliderModel> call, Response<SliderModel> response) {
                // An empty or missing data list leaves the adapter's ads untouched.
                if (response.body() != null) {
                    SliderModel sliderModel = response.body();
                    if (sliderModel != null && sliderModel.getData() != null) {

                        if (sliderModel.getData() != null && sliderModel.getData().size() > 0) {
                            // brandsCollectionAdapter exists only after a successful home
                            // response has run initRecycler.
                            if (brandsCollectionAdapter != null)
                                brandsCollectionAdapter.bindsAdsData((ArrayList<SliderModel.Datum>)sliderModel.getData());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SliderModel> call, Throwable t) {
                refreshLayout.setRefreshing(false);
            }
        });
    }


}
