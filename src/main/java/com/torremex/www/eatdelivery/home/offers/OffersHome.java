/*
 * Shows a paged, pull-to-refresh list of special offers near the user's selected address. An
 * address delivered by AddressRepository triggers a page-1 request. mangeList flattens the
 * Retrofit response into one list, with each brand followed by its product items, and that list
 * feeds a new adapter and layout manager. Scrolling near the end requests the next page, whose
 * results are appended to the same list and to the stored model's brands. The scroll listener and
 * the network callbacks share currentPage, isLoading and merchentOffersModel, and a delayed
 * runnable hides the spinner if no reply comes within 15 seconds.
 */
package com.torremex.www.eatdelivery.home.offers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.restful.RetrofitNoAuthentication;
import com.torremex.www.eatdelivery.restful.apis.MerchentOffersAPI;
import com.torremex.www.eatdelivery.restful.apis.OffersListItem;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.roomdatabase.ItemAddress;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OffersHome extends Fragment {
    private RecyclerView sectionsRecyclerView;
    private ProgressBar progressBar;
    private MerchentOffersModel merchentOffersModel;
    private OffersAdapter offersAdapter;
    /**
     * Flat list shared with the adapter, with brand entries interleaved with their products; it is
     * rebuilt on each page-1 load and appended to for later pages.
     */
    private ArrayList<OffersListItem> offersListItems;
    private LinearLayoutManager layoutManager;
    /**
     * Set by the scroll listener before a next-page request and cleared in both callbacks, so the
     * listener starts no second next page while one is pending.
     */
    private boolean isLoading;
    /**
     * Holds only the most recent later page; its brands are merged into merchentOffersModel, which
     * keeps the running total.
     */
    private MerchentOffersModel newlyModel;
    /**
     * One-based page index sent with each request.
     */
    private int currentPage;
    private TextView emptyText;
    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private Handler handler = new Handler();
    private ItemAddress selectedAddress ;
    private LiveData<ItemAddress> selectedAddressData;
    // Hides the progress bar if a request takes too long
    private Runnable runnable = new Runnable() {
        public void run() {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Fragments are recreated through this public no-argument constructor, so the first page is
     * set here rather than through arguments.
     */
    public OffersHome() {
        currentPage = 1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_offers_home, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAdded()) {
            sectionsRecyclerView = view.findViewById(R.id.sectionsRecyclerView);
            progressBar = view.findViewById(R.id.progressBar);
            emptyText = view.findViewById(R.id.emptyText);
            refreshLayout = view.findViewById(R.id.swipe_layout);
            refreshLayout.setColorSchemeColors(UiConstants.Colors.colorAccent);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Nothing to load until an address has been observed.
                    if (selectedAddress == null) {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                    currentPage = 1;
                    getOffers();
                }
            });
            // Starts observing before the scroll listener is added; the first load happens only
            // when an address arrives through the observer.
            getSelectedAddress();
            sectionsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Despite its name this holds the adapter's total item count. With 20 rows and
                    // the last visible position at 18, 20 <= 20 triggers a load, provided the
                    // server total (say 30) exceeds the brands held (say 10).
                    int visibleItemCount = layoutManager.getItemCount();
                    int numberItem = layoutManager
                            .findLastVisibleItemPosition();
                    if (!isLoading) {
                        if ((visibleItemCount) <= (numberItem + 2) && merchentOffersModel.getTotalNumberofResult() > merchentOffersModel.getBrands().size()) {
                            isLoading = true;
                            getLoadMoreAddMore();
                        }
                    }
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
        }
    }

    private void getSelectedAddress() {
        // Observes with the activity as lifecycle owner, replacing the observer set before. Every
        // address change then resets to page 1 and reloads.
        if (selectedAddressData != null)
            selectedAddressData.removeObservers(getActivity());
        // A new repository and LiveData are created on each call, so the field always refers to
        // the one currently observed.
        selectedAddressData = new AddressRepository(activity).getSelectedAddress();
        selectedAddressData.observe(getActivity(), new Observer<ItemAddress>() {
            @Override
            public void onChanged(ItemAddress itemAddress) {
                selectedAddress  = itemAddress ;
                if (selectedAddress != null){
                    currentPage = 1 ;
                    getOffers();
                }
            }
        });
    }

    private void getOffers() {
        // The client is looked up for every request; the page index and the address coordinates
        // travel as query values.
        MerchentOffersAPI merchentOffersAPI = RetrofitNoAuthentication.getClient().create(MerchentOffersAPI.class);
        Call<MerchentOffersModel> call = merchentOffersAPI.getMerchantSpecialOffer(1 , currentPage ,
                selectedAddress.getLatitude() , selectedAddress.getLongitude());
        // The spinner and its 15-second timeout are both cleared in either callback, so a reply
        // arriving first cancels the timeout.
        progressBar.setVisibility(View.VISIBLE);
        handler.postDelayed(runnable, 15 * 1000);
        call.enqueue(new Callback<MerchentOffersModel>() {
            @Override
            public void onResponse(Call<MerchentOffersModel> call, Response<MerchentOffersModel> response) {
                emptyText.setVisibility(View.GONE);
                isLoading = false;
                refreshLayout.setRefreshing(false);
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                // A missing body or a false success flag leaves the current list untouched, with
                // the empty text hidden; a failed next page is asked for again on the next scroll.
                if (response.body() != null && response.body().getIsSucceeded()) {
                    // Page 1 replaces the whole model and rebuilds the adapter, while later pages
                    // append to what is already shown.
                    if (currentPage == 1) {
                        merchentOffersModel = response.body();
                        if (merchentOffersModel != null && merchentOffersModel.getBrands() != null) {
                            mangeList();
                        } else {
                            // A successful page 1 with no brands clears the list and shows the
                            // empty text.
                            sectionsRecyclerView.setAdapter(null);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        newlyModel = response.body();
                        if ((newlyModel != null) && (newlyModel.getBrands() != null)) {
                            // Appending here grows getBrands().size(), which the scroll check
                            // compares with the server total. Ten held plus ten new gives 20.
                            merchentOffersModel.getBrands().addAll(newlyModel.getBrands());
                            // Stamps each product with its brand's id, name and order discount, as
                            // mangeList does for page 1. The + "" turns a null name into the
                            // string "null".
                            for (int i = 0; i < newlyModel.getBrands().size(); i++) {
                                for (int t = 0; t < newlyModel.getBrands().get(i).getProductItems().size(); t++) {
                                    newlyModel.getBrands().get(i).getProductItems().get(t).setSelectedBrandId(newlyModel.getBrands().get(i).getId());
                                    newlyModel.getBrands().get(i).getProductItems().get(t).setSelectedBrandName(newlyModel.getBrands().get(i).getName() + "");
                                    newlyModel.getBrands().get(i).getProductItems().get(t).setOrderDiscount(newlyModel.getBrands().get(i).getOrderDiscount());
                                }
                            }
                            // Keeps the brand-then-products order, so each brand entry sits
                            // directly above its own items.
                            for (int i = 0; i < newlyModel.getBrands().size(); i++) {
                                offersListItems.add(newlyModel.getBrands().get(i));
                                offersListItems.addAll(newlyModel.getBrands().get(i).getProductItems());
                            }
                            // The adapter already holds this list instance, so a change
                            // notification is enough to show the new rows.
                            offersAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (currentPage > 1) {
                    currentPage--;
                }
                // Cleared after any reply, so onResume won't reload again unless the flag is set
                // true once more.
                GlobalConstants.appReturnedFromBackground = false;
            }

            @Override
            public void onFailure(Call<MerchentOffersModel> call, Throwable t) {
                // A failed next page is asked for again on the next scroll.
                if (currentPage > 1)
                    currentPage--;
                emptyText.setVisibility(View.GONE);
                isLoading = false;
                refreshLayout.setRefreshing(false);
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                GlobalConstants.appReturnedFromBackground = false;
            }
        });
    }

    /**
     * Requires merchentOffersModel, its brands and every brand's product list to be non-null; the
     * caller checks only the first two.
     */
    private void mangeList() {
        for (int i = 0; i < merchentOffersModel.getBrands().size(); i++) {
            for (int t = 0; t < merchentOffersModel.getBrands().get(i).getProductItems().size(); t++) {
                merchentOffersModel.getBrands().get(i).getProductItems().get(t).setSelectedBrandId(merchentOffersModel.getBrands().get(i).getId());
                merchentOffersModel.getBrands().get(i).getProductItems().get(t).setSelectedBrandName(merchentOffersModel.getBrands().get(i).getName() + "");
                merchentOffersModel.getBrands().get(i).getProductItems().get(t).setOrderDiscount(merchentOffersModel.getBrands().get(i).getOrderDiscount());
            }
        }
        // A new list is made on every page-1 load. Brand A with items a1 and a2 and brand B with
        // b1 give [A, a1, a2, B, b1].
        offersListItems = new ArrayList<>();
        for (int i = 0; i < merchentOffersModel.getBrands().size(); i++) {
            offersListItems.add(merchentOffersModel.getBrands().get(i));
            offersListItems.addAll(merchentOffersModel.getBrands().get(i).getProductItems());
        }
        offersAdapter = new OffersAdapter(activity, offersListItems);
        // Built only here, so the scroll listener's layoutManager stays null until the first
        // successful page 1.
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        sectionsRecyclerView.setLayoutManager(layoutManager);
        sectionsRecyclerView.setAdapter(offersAdapter);
    }





    /**
     * Acts only while isLoading is true, as set by the scroll listener. The page rises by one here
     * and falls back in the callbacks if the request fails.
     */
    private void getLoadMoreAddMore() {
        if (!isLoading)
            return;
        currentPage++;
        getOffers();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Runs the three teardown overrides right after stopping; each one shown only forwards to
        // its superclass.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Below API 23 only this Activity overload is called, so it records the activity; on newer
     * versions onAttach(Context) does that instead.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            onAttachToContext(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-captures the activity on each resume, then reloads from page 1 with a fresh observer
        // if the global flag says the app came back from the background.
        onAttachToContext(activity);
        if (GlobalConstants.appReturnedFromBackground) {
            currentPage = 1;
            getSelectedAddress();
        }
    }

    /**
     * The field changes only when the context is an Activity; any other context leaves it as it
     * was.
     */
    protected void onAttachToContext(Context context) {
        if (context instanceof Activity)
            activity = (Activity) context;
    }
}
