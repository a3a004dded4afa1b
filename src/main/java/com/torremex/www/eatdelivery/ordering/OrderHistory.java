/*
 * Shows a paged list of past orders fetched over Retrofit, lets the user refresh it and open,
 * rate, track or reorder an entry, and refills the local cart for a reorder. onCreate builds the
 * views and calls getHistoryData, which replaces the list with page 1; loadMore appends later
 * pages, guarded by currentPage and relatedLoading. Adapter callbacks pass a row position that
 * indexes into items, so items must hold exactly the list the adapter shows. A reorder runs as a
 * confirm dialog, then a cart wipe, then 2500 ms later a reorder request that fills the cart, then
 * 1000 ms later the cart screen. Every network path shows the progress bar and swipe spinner and
 * posts a 7000 ms runnable that hides the bar if no callback clears it first.
 */
package com.torremex.www.eatdelivery.ordering;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.cart.CartActivity;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.Errors;
import com.torremex.www.eatdelivery.items.OrderHistoryItems;
import com.torremex.www.eatdelivery.items.ReorderModel;
import com.torremex.www.eatdelivery.rateing.RateOrderActivity;
import com.torremex.www.eatdelivery.restful.BasketSignal;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.roomdatabase.CartItemOption;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.Connectivity;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.DateHelper;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderHistory extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OrderHistoryAdapter.OnCustomListClicked {

    /**
     * Created on the first page-1 load that has orders; after that the same adapter is reused
     * through restart.
     */
    private OrderHistoryAdapter adapter;
    /**
     * Merged list of every page loaded so far; it stays null until the first response with a body
     * arrives.
     */
    private OrderHistoryItems items;
    private SwipeRefreshLayout swipeContainer;
    private ListView listview;
    /**
     * Last page requested. loadMore bumps it before sending and steps it back when offline or when
     * the request fails.
     */
    private int currentPage = 1;
    private ProgressBar progressBar;
    private TextView emptyText;
    /**
     * Blocks loadMore while a page request is in flight. It also stays true after an empty page
     * comes back, which stops further paging until getHistoryData resets it.
     */
    private boolean relatedLoading;
    private ReorderModel reorderModel;
    /**
     * Kept in a field because the confirm dialog and the 2500 ms delayed task read it only later.
     */
    private int ReorderOrderId;
    /**
     * The same request code is used for both the order details screen and the rate screen, so
     * RESULT_OK from either one reloads the list.
     */
    private final int rateOrderCallbackID = 2;
    /**
     * Timeout fallback: every success and failure path calls removeCallbacks. If none runs within
     * the delay, only the progress bar gets hidden, not the swipe spinner.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        public void run() {
            // Guards against the task firing before initControls has assigned the bar.
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI has to run first, because getHistoryData touches swipeContainer and progressBar,
        // which are null until initControls assigns them.
        initUI();
        getHistoryData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Global flag that both getHistoryData callbacks clear, so the next resume does not reload
        // again unless the flag is set anew.
        if (GlobalConstants.appReturnedFromBackground)
            getHistoryData();
    }

    private void initUI() {
        // Installs the handler for every thread in the process, not only for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, OrderHistory.class, "OrderHistory"));
        setContentView(R.layout.activity_order_history);
        // Assigns toolbar along with the other views, and the navigation listener below depends on
        // it.
        initControls();
        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorWhite, MaterialMenuDrawable.Stroke.THIN);
        // Only "ar" and "en" change the icon direction; any other language leaves the drawable's
        // default.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar"))
                materialMenu.setRTLEnabled(true);
            else if (GlobalConstants.UserLanguage.equals("en"))
                materialMenu.setRTLEnabled(false);
        }
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.OrderHistory_st, null);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    //requests the first page of the order history
    public void getHistoryData() {
        swipeContainer.setRefreshing(true);
        progressBar.setVisibility(View.VISIBLE);
        // Starts the 7000 ms fallback that hides the bar if neither callback below runs.
        handler.postDelayed(runnable, 7000);
        // This always asks for page 1 and replaces the whole list, so it also serves
        // pull-to-refresh and the reload after rating an order; paging starts again after it.
        currentPage = 1;
        relatedLoading = false;
        RetrofitClient.getInstance(this).getAPIWorker().getOrderHistory(1).enqueue(new Callback<OrderHistoryItems>() {
            @Override
            public void onResponse(@NotNull Call<OrderHistoryItems> call, @NotNull Response<OrderHistoryItems> response) {
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                swipeContainer.setRefreshing(false);
                // Retrofit returns a null body for non-2xx responses; then only the spinners are
                // cleared, and the list and empty text stay as they were.
                if (response.body() != null) {
                    items = response.body();
                    // An empty first page only shows emptyText, and the adapter is left untouched.
                    if (items.getUserOrderModel() != null && items.getUserOrderModel().size() > 0) {
                        emptyText.setVisibility(View.GONE);
                        // Dates must be converted before the adapter sees the rows.
                        items = setCorrectTimeZone(items);
                        setAdapterList();
                    } else
                        emptyText.setVisibility(View.VISIBLE);
                }
                GlobalConstants.appReturnedFromBackground = false;
            }

            @Override
            public void onFailure(@NotNull Call<OrderHistoryItems> call, @NotNull Throwable t) {
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                swipeContainer.setRefreshing(false);
                Dialogs.notConnectedDialog(new WeakReference<>(OrderHistory.this), false);
                GlobalConstants.appReturnedFromBackground = false;
            }
        });
    }

    /**
     * The first call binds a new adapter to items' list, and later calls hand it the list again
     * through restart. The click listener is set again on every call.
     */
    private void setAdapterList() {
        if (adapter == null) {
            adapter = new OrderHistoryAdapter(this, R.layout.order_history_items, items.getUserOrderModel(), this);
            listview.setAdapter(adapter);
        } else
            adapter.restart(items.getUserOrderModel());
        adapter.setListener(this);
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        listview = findViewById(R.id.listview);
        progressBar = findViewById(R.id.progressBar);
        emptyText = findViewById(R.id.emptyText);
        swipeContainer = findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
    }

    /**
     * Example: with currentPage 3, this requests page 4. If page 4 comes back empty, currentPage
     * stays 4 and relatedLoading stays true, so later calls return at once. If it fails,
     * currentPage goes back to 3.
     */
    public void loadMore() {
        if (relatedLoading)
            return;
        relatedLoading = true;
        currentPage += 1;
        // Offline, the page and the flag go back, so the page loads on a later try.
        if (!Connectivity.isConnected(this)) {
            currentPage -= 1;
            relatedLoading = false;
        } else {
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 7000);
            swipeContainer.setRefreshing(true);
            RetrofitClient.getInstance(this).getAPIWorker().getOrderHistory(currentPage).enqueue(new Callback<OrderHistoryItems>() {
                @Override
                public void onResponse(@NotNull Call<OrderHistoryItems> call, @NotNull Response<OrderHistoryItems> response) {
                    handler.removeCallbacks(runnable);
                    swipeContainer.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    if (response.body() != null) {
                        OrderHistoryItems historyItems = response.body();
                        // An empty or missing list marks the end of the history, so the guard is
                        // left set.
                        if (historyItems.getUserOrderModel() == null || historyItems.getUserOrderModel().size() < 1)
                            relatedLoading = true;
                        else {
                            relatedLoading = false;
                            // Only the new page is converted; the rows already in items were
                            // converted when their own page arrived.
                            historyItems = setCorrectTimeZone(historyItems);
                            // Appends to the same list object the adapter was given, then
                            // setAdapterList passes it through restart.
                            items.getUserOrderModel().addAll(historyItems.getUserOrderModel());
                           setAdapterList();
                        }
                    } else {
                        // A null body is treated as a failure, passing a null throwable, which
                        // onFailure never reads.
                        onFailure(call, null);
                    }
                }
                // On failure the flag is cleared and the page goes back, so a later scroll asks
                // for it again.
                @Override public void onFailure(@NotNull Call<OrderHistoryItems> call, Throwable t) {
                    handler.removeCallbacks(runnable);
                    swipeContainer.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    currentPage -= 1;
                    relatedLoading = false;
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // When offline, a pull does not start a request.
        if (Connectivity.isConnected(this)) {
            currentPage = 1;
            getHistoryData();
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Finishes through the normal back handling, then plays the slide-left transition.
     */
    public void back() {
        super.onBackPressed();
        Bungee.slideLeft(this);
    }

    @Override
    public void OnClickViewOrder(int position) {
        Intent intent = new Intent(this, OrderDetails.class);
        // "Id" is the extra key the details screen receives. Its result comes back under
        // rateOrderCallbackID.
        intent.putExtra("Id", items.getUserOrderModel().get(position).getId());
        startActivityForResult(intent, rateOrderCallbackID);
    }

    @Override
    public void onClickReorder(int position) {
        ReorderOrderId = items.getUserOrderModel().get(position).getId();
        Reorder();
    }

    /**
     * Asks for confirmation before the cart is wiped; only the positive button continues to
     * deleteOrderFromDataBase.
     */
    private void Reorder() {
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.Reorder_st))
                .content(getResources().getString(R.string.ReorderDesc_st))
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .negativeText(R.string.cancel_st)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    deleteOrderFromDataBase();
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The 7000 ms fallback counts from here, so it spans the 2500 ms wait, the reorder request and
     * the 1000 ms wait before the cart opens.
     */
    private void deleteOrderFromDataBase(){
        swipeContainer.setRefreshing(true);
        progressBar.setVisibility(View.VISIBLE);
        handler.postDelayed(runnable, 7000);
        CartRepository cartRepository = new CartRepository(this);
        cartRepository.deleteCartAndOptions();
        // give the cart deletion time to finish before refilling it
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getReorderData(ReorderOrderId);
            }
        }, 2500);
    }

    private void getReorderData(int ReorderOrderId){
        // No request is made when this check returns false.
        if (Dialogs.isConnectedDialog(new WeakReference<>(OrderHistory.this), true)) {
            // The order id is sent as a string, built by concatenating it onto an empty string.
            RetrofitClient.getInstance(this).getAPIWorker().reOrder("" + ReorderOrderId).enqueue(new Callback<ReorderModel>() {
                @Override
                public void onResponse(@NotNull Call<ReorderModel> call, @NotNull Response<ReorderModel> response) {
                    // A missing body goes to onFailure with an explicit exception, which clears
                    // the spinners and shows the generic error toast.
                    if (response.body() == null) {
                        onFailure(call, new IllegalStateException("Empty reorder response"));
                        return;
                    }
                    // Non-null data counts as success. Otherwise the first server error message is
                    // shown, and pressing OK closes this screen.
                    if (response.body().getData() != null) {
                        BasketSignal basketSignal = new BasketSignal();
                        basketSignal.AddSignal(new WeakReference<>(OrderHistory.this));
                        CartRepository cartRepository = new CartRepository(OrderHistory.this);
                        reorderModel = response.body();
                        if (reorderModel != null) {
                            for (int i = 0; i < reorderModel.getData().size(); i++) {
                                // Options are inserted before their item and linked to it through
                                // itemUniqueId = i + 1, the same number insertItem gets as
                                // uniqueId. For example, the third item (i = 2) gets uniqueId 3
                                // and each of its options gets itemUniqueId 3. The cart was
                                // emptied just before, so numbering starts fresh from 1.
                                if (reorderModel.getData().get(i).getHasOptions()) {
                                    for (int j = 0; j < reorderModel.getData().get(i).getReorderOptionItems().size(); j++) {
                                        CartItemOption cartItemOption = new CartItemOption();
                                        cartItemOption.setOptionId(reorderModel.getData().get(i).getReorderOptionItems().get(j).getId());
                                        cartItemOption.setName(reorderModel.getData().get(i).getReorderOptionItems().get(j).getName());
                                        cartItemOption.setPrice(reorderModel.getData().get(i).getReorderOptionItems().get(j).getItemTotalPrice());
                                        cartItemOption.setParentId(reorderModel.getData().get(i).getReorderOptionItems().get(j).getOptionId());
                                        cartItemOption.setParentName(reorderModel.getData().get(i).getReorderOptionItems().get(j).getOptionName());
                                        cartItemOption.setItemUniqueId(i + 1);
                                        cartRepository.insertOption(cartItemOption);
                                    }
                                }
                                int uniqueId = i + 1;
                                cartRepository.insertItem(uniqueId,reorderModel.getData().get(i).getId()
                                        , reorderModel.getData().get(i).getName(), reorderModel.getData().get(i).getUrl()
                                        , reorderModel.getData().get(i).getPrice(), reorderModel.getData().get(i).getOfferPrice()
                                        , reorderModel.getData().get(i).getPriceId(), reorderModel.getData().get(i).getCurrencyAbbreviation()
                                        , reorderModel.getData().get(i).getBrandId(), reorderModel.getData().get(i).getCategoryId()
                                        , reorderModel.getData().get(i).getBrandName(), reorderModel.getData().get(i).getInstructions()
                                        , reorderModel.getData().get(i).getBrandDiscount(), reorderModel.getData().get(i).getQuantity()
                                        , reorderModel.getData().get(i).getHasOptions(), reorderModel.getData().get(i).getNoneOfferTotalPrice()
                                        , reorderModel.getData().get(i).getItemTotalPrice()
                                        , reorderModel.getData().get(i).getPreOrderPeriod()
                                        , reorderModel.getData().get(i).isExcludedFromDiscount()
                                        , reorderModel.getData().get(i).getPreOrderPeriodText(),1);
                            }
                            // Waits 1000 ms after queuing the inserts before opening the cart.
                            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing cart activity
                            // forward instead of stacking a new one.
                            new Handler().postDelayed(() -> {
                                handler.removeCallbacks(runnable);
                                progressBar.setVisibility(View.GONE);
                                swipeContainer.setRefreshing(false);
                                Intent cartIntent = new Intent(OrderHistory.this, CartActivity.class);
                                cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(cartIntent);
                            }, 1000);
                        } else {
                            Toast.makeText(OrderHistory.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                            handler.removeCallbacks(runnable);
                            progressBar.setVisibility(View.GONE);
                            swipeContainer.setRefreshing(false);
                        }
                    } else {
                        handler.removeCallbacks(runnable);
                        progressBar.setVisibility(View.GONE);
                        swipeContainer.setRefreshing(false);
                        // Only the first entry of the errors list is shown.
                        new MaterialDialog.Builder(OrderHistory.this)
                                .title(R.string.app_name)
                                .content("" + response.body().getErrors().get(0).getErrorMessage())
                                .contentColor(UiConstants.Colors.colorBlack).titleColor(UiConstants.Colors.colorBlack)
                                .positiveColor(UiConstants.Colors.colorBlack)
                                .positiveText(R.string.oK_st)
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                }).show();
                    }
                }
                @Override public void onFailure(@NotNull Call<ReorderModel> call, @NotNull Throwable t) {
                    handler.removeCallbacks(runnable);
                    progressBar.setVisibility(View.GONE);
                    swipeContainer.setRefreshing(false);
                    Toast.makeText(OrderHistory.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Rewrites each order's date strings in place and returns the same object. The creation date
     * becomes the corrected date plus the zone-adjusted time, and the delivery date becomes the
     * corrected date plus the delivery time. Each order must pass through this only once, since
     * the raw string is overwritten; that is why loadMore converts only the new page before
     * merging it.
     */
    private OrderHistoryItems setCorrectTimeZone(OrderHistoryItems items) {
        if (items.getUserOrderModel() != null && items.getUserOrderModel().size() > 0) {
            for (int i = 0; i < items.getUserOrderModel().size(); i++) {
                items.getUserOrderModel().get(i).setCreationDate(DateHelper.setCorrectDate(items.getUserOrderModel().get(i).getCreationDate()) + " " +
                        DateHelper.setCorrectTimeZone(items.getUserOrderModel().get(i).getCreationDate()));
                items.getUserOrderModel().get(i).setDeliveryDate(DateHelper.setCorrectDate(items.getUserOrderModel().get(i).getDeliveryDate()) + " " +
                        DateHelper.getDeliveryTime(items.getUserOrderModel().get(i).getDeliveryDate()));
            }
        }
        return items;
    }


    @Override
    public void onClickTrackOrder(int position) {
        // Opens tracking only when the order has a non-empty tracking URL; otherwise the tap does
        // nothing.
        if(items.getUserOrderModel().get(position).getDeliveryTrackURL()!=null && !items.getUserOrderModel().get(position).getDeliveryTrackURL().isEmpty()) {
            Intent intent = new Intent(this, TrackingActivity.class);
            intent.putExtra("webSiteURL", items.getUserOrderModel().get(position).getDeliveryTrackURL());
            startActivity(intent);
        }
    }

    @Override
    public void OnClickRateOrder(int position) {
        Intent intent = new Intent(this, RateOrderActivity.class);
        // Shares the request code with the details screen, so a successful rating triggers the
        // same reload.
        intent.putExtra("Id", items.getUserOrderModel().get(position).getId());
        startActivityForResult(intent, rateOrderCallbackID);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from page 1, which drops any later pages already loaded and restarts paging.
        if (requestCode == rateOrderCallbackID && resultCode == RESULT_OK) {
            currentPage = 1;
            getHistoryData();
        }
    }
}
