/*
 * Shows the order history in a swipe-to-refresh list. Page one is loaded when the view is created,
 * on pull-to-refresh, and on resume while GlobalConstants.appReturnedFromBackground is set;
 * loadMore appends later pages. Row clicks come back through the adapter listener and open the
 * details, rating or tracking screens, or start a reorder. A reorder asks for confirmation,
 * empties the local cart, waits, fetches that order's items, writes them and their options into
 * the cart store, then opens the cart. The methods share items (the list shown), currentPage and
 * relatedLoading for paging, and a timeout runnable that hides the progress bar seven seconds
 * after a request starts unless a callback removes it first.
 */
package com.torremex.www.eatdelivery.ordering;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torremex.www.eatdelivery.ContactUs;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.cart.CartActivity;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.OrderHistoryItems;
import com.torremex.www.eatdelivery.items.ReorderModel;
import com.torremex.www.eatdelivery.rateing.RateOrderActivity;
import com.torremex.www.eatdelivery.restful.BasketSignal;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.roomdatabase.CartItemOption;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.Connectivity;
import com.torremex.www.eatdelivery.utils.DateHelper;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.lang.ref.WeakReference;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderHistoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener ,OrderHistoryAdapter.OnCustomListClicked{

    private ListView listview;
    private SwipeRefreshLayout swipeContainer;
    private ProgressBar progressBar;
    private TextView emptyText;
    private OrderHistoryAdapter adapter;
    /**
     * Holds the list the adapter shows: getHistoryData replaces it and loadMore appends to its
     * list. The click handlers index it by row position, so it must stay in step with the rows on
     * screen.
     */
    private OrderHistoryItems items;
    /**
     * Last page requested: 1 after a first-page load, raised by loadMore and lowered again when
     * that request fails or the device is offline.
     */
    private int currentPage = 1;
    /**
     * True while a next-page request runs or after an empty page came back; while true, loadMore
     * returns at once.
     */
    private boolean relatedLoading;
    /**
     * Request code used for both the order details launch and the rate order launch.
     */
    private final int rateOrderCallbackID = 2;
    private ReorderModel reorderModel;
    /**
     * Set by onClickReorder and read later, after the confirm dialog and the 2500 ms delay, by the
     * fetch in deleteOrderFromDataBase.
     */
    private int ReorderOrderId;
    /**
     * Timeout callbacks are posted to and removed from this one instance; removeCallbacks has no
     * effect on callbacks posted to any other Handler.
     */
    private Handler handler = new Handler();

    Toolbar toolbar;

    /**
     * Attaches an empty arguments bundle, so the fragment takes no input values.
     */
    public static OrderHistoryFragment newInstance() {
        Bundle args = new Bundle();
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout root's layout_ attributes are not applied
        // against the container.
        return inflater.inflate(R.layout.order_history_fragment, null, false);
    }

    FloatingActionButton contactUsFab;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);

        listview = view.findViewById(R.id.listview);
        progressBar = view.findViewById(R.id.progressBar);
        emptyText = view.findViewById(R.id.emptyText);
        toolbar = view.findViewById(R.id.toolbar);
        contactUsFab = view.findViewById(R.id.contactUsFab);

        // Both calls rely on the views found above: initToolBar needs toolbar, and getHistoryData
        // needs swipeContainer, progressBar and emptyText, or it throws NullPointerException.
        initToolBar(getResources(), R.string.OrderHistory_st, null);
        getHistoryData();


        // Logs the click to both event trackers, then sends a user with no session token to the
        // sign-up dialog instead of the contact screen. The requireNonNull calls throw if the
        // fragment is detached.
        contactUsFab.setOnClickListener(v -> {

            FirebaseAppEvent.INSTANCE.contactUsClicked(Objects.requireNonNull(getActivity()));
            FacebookAppEvent.INSTANCE.contactUsClicked(Objects.requireNonNull(getActivity()));

            if (UtilityHelper.getSessionToken(getActivity()) == null) {
                Dialogs.signUpDialog(new WeakReference<>(getActivity()));
            } else {
                startActivity(new Intent(getActivity(), ContactUs.class));
            }
        });

    }

    /**
     * Requires items to be set. The first call builds the adapter, but only while attached, so a
     * detached call leaves adapter null and sets no listener. Later calls hand the current list to
     * the existing adapter.
     */
    private void setAdapterList() {
        if (adapter == null) {

            if (getActivity() != null) {
                adapter = new OrderHistoryAdapter(getActivity(), R.layout.order_history_items, items.getUserOrderModel(), this);
                listview.setAdapter(adapter);
            }

        } else {
            adapter.restart(items.getUserOrderModel());
        }
        if (adapter != null)
            adapter.setListener(this);
    }

    @Override
    public void onRefresh() {
        // Without a connection the refresh does nothing but stop the spinner started by the swipe.
        if (Connectivity.isConnected(getActivity())) {
            currentPage = 1;
            getHistoryData();
        } else {
            swipeContainer.setRefreshing(false);
        }
    }


    /**
     * Passes the id of the order at the clicked row under "Id". The position indexes items, so it
     * is only valid while items matches the adapter rows.
     */
    @Override
    public void OnClickViewOrder(int position) {
        FirebaseAppEvent.INSTANCE.viewOrderBtnClicked(Objects.requireNonNull(getActivity()));
        FacebookAppEvent.INSTANCE.viewOrderBtnClicked(Objects.requireNonNull(getActivity()));
        Intent orderDetails = new Intent(getActivity(), OrderDetails.class);
        orderDetails.putExtra("Id", items.getUserOrderModel().get(position).getId());
        this.startActivityForResult(orderDetails, rateOrderCallbackID);
    }

    /**
     * Works like OnClickViewOrder but opens the rating screen. Both launches share one request
     * code, so a result cannot be told apart by its code alone.
     */
    @Override
    public void OnClickRateOrder(int position) {
        FirebaseAppEvent.INSTANCE.rateOrderBtnClicked(Objects.requireNonNull(getActivity()));
        FacebookAppEvent.INSTANCE.rateOrderBtnClicked(Objects.requireNonNull(getActivity()));
        Intent rateOrderIntent = new Intent(getActivity(), RateOrderActivity.class);
        rateOrderIntent.putExtra("Id", items.getUserOrderModel().get(position).getId());
        this.startActivityForResult(rateOrderIntent, rateOrderCallbackID);
    }

    /**
     * The id goes into a field rather than a parameter because it is read only after the dialog's
     * OK button and a delayed runnable.
     */
    @Override
    public void onClickReorder(int position) {
        FirebaseAppEvent.INSTANCE.reorderBtnClicked(Objects.requireNonNull(getActivity()));
        FacebookAppEvent.INSTANCE.reorderBtnClicked(Objects.requireNonNull(getActivity()));
        ReorderOrderId = items.getUserOrderModel().get(position).getId();
        Reorder();
    }

    /**
     * OK dismisses the dialog and goes on to empty the cart and refill it from the chosen order.
     * Cancel only dismisses, leaving the cart untouched.
     */
    private void Reorder() {
        new MaterialDialog.Builder(getActivity())
                .title(getActivity().getResources().getString(R.string.Reorder_st))
                .content(getActivity().getResources().getString(R.string.ReorderDesc_st))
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
     * Clears every cart item and option, then fetches the order after a delay. Passing false to
     * the connectivity check keeps it from showing a dialog here; getReorderData checks again with
     * a dialog.
     */
    private void deleteOrderFromDataBase() {
        // Offline, the cart is kept as it is: nothing could replace it.
        if (!Dialogs.isConnectedDialog(new WeakReference<>(getActivity()), false))
            return;

        swipeContainer.setRefreshing(true);
        progressBar.setVisibility(View.VISIBLE);
        // Every path in getReorderData removes this timeout again, including the offline branch.
        handler.postDelayed(runnable, 7000);

        CartRepository cartRepository = new CartRepository(getActivity());
        cartRepository.deleteCartAndOptions();

        // The fetch starts 2500 ms after the delete is issued, so inserts from the response are
        // issued after it. A separate Handler posts it, so removing runnable from the field
        // handler does not cancel this fetch.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                getReorderData(ReorderOrderId);

            }
        }, 2500);
    }

    private void getReorderData(int ReorderOrderId) {
        // Passing true lets the check show a dialog when offline. In that case no request is sent
        // and the spinner set by the caller is stopped.
        if (!Dialogs.isConnectedDialog(new WeakReference<>(getActivity()), true)) {
            handler.removeCallbacks(runnable);
            progressBar.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
        } else
            RetrofitClient.getInstance(getActivity())
                    .getAPIWorker().reOrder(ReorderOrderId + "")
                    .enqueue(new Callback<ReorderModel>() {
                        @Override
                        public void onResponse(Call<ReorderModel> call, Response<ReorderModel> response) {
                            // No body (an error status) is a failure.
                            if (response.body() == null) {
                                onFailure(call, null);
                                return;
                            }
                            // Data present means success. A null data list is answered by showing
                            // the first server error in a dialog. The basket signal is sent before
                            // any cart row is written.
                            if (response.body().getData() != null) {

                                new BasketSignal().AddSignal(new WeakReference<>(getActivity()));

                                CartRepository cartRepository = new CartRepository(getActivity());
                                reorderModel = response.body();
                                if (reorderModel != null) {

                                    // Each returned item gets the unique id index plus one, so the
                                    // third item gets 3. Its options are inserted first with that
                                    // same number as itemUniqueId, which links them to the item
                                    // row inserted after them. Ids start at 1 each time, which
                                    // works only because the cart was emptied beforehand.
                                    for (int itemIndex = 0; itemIndex < reorderModel.getData().size(); itemIndex++) {

                                        // Options are read only when the item reports that it has
                                        // them. Otherwise only the item row is written.
                                        if (reorderModel.getData().get(itemIndex).getHasOptions()) {

                                            for (int itemOptionIndex = 0; itemOptionIndex < reorderModel.getData().get(itemIndex).getReorderOptionItems().size(); itemOptionIndex++) {

                                                CartItemOption cartItemOption = new CartItemOption();
                                                cartItemOption.setOptionId(reorderModel.getData().get(itemIndex).getReorderOptionItems().get(itemOptionIndex).getId());
                                                cartItemOption.setName(reorderModel.getData().get(itemIndex).getReorderOptionItems().get(itemOptionIndex).getName());
                                                cartItemOption.setPrice(reorderModel.getData().get(itemIndex).getReorderOptionItems().get(itemOptionIndex).getItemTotalPrice());
                                                cartItemOption.setParentId(reorderModel.getData().get(itemIndex).getReorderOptionItems().get(itemOptionIndex).getOptionId());
                                                cartItemOption.setParentName(reorderModel.getData().get(itemIndex).getReorderOptionItems().get(itemOptionIndex).getOptionName());
                                                cartItemOption.setItemUniqueId(itemIndex + 1);
                                                cartRepository.insertOption(cartItemOption);
                                            }
                                        }


                                        // The item row follows its options and takes the same
                                        // index-plus-one id as its first argument, matching the
                                        // itemUniqueId given to those options.
                                        cartRepository.insertItem(itemIndex + 1,
                                                reorderModel.getData().get(itemIndex).getId(),
                                                reorderModel.getData().get(itemIndex).getName(),
                                                reorderModel.getData().get(itemIndex).getUrl(),
                                                reorderModel.getData().get(itemIndex).getPrice(),
                                                reorderModel.getData().get(itemIndex).getOfferPrice(),
                                                reorderModel.getData().get(itemIndex).getPriceId(),
                                                reorderModel.getData().get(itemIndex).getCurrencyAbbreviation(),
                                                reorderModel.getData().get(itemIndex).getBrandId(),
                                                reorderModel.getData().get(itemIndex).getCategoryId(),
                                                reorderModel.getData().get(itemIndex).getBrandName(),
                                                reorderModel.getData().get(itemIndex).getInstructions(),
                                                reorderModel.getData().get(itemIndex).getBrandDiscount(),
                                                reorderModel.getData().get(itemIndex).getQuantity(),
                                                reorderModel.getData().get(itemIndex).getHasOptions(),
                                                reorderModel.getData().get(itemIndex).getNoneOfferTotalPrice(),
                                                reorderModel.getData().get(itemIndex).getItemTotalPrice(),
                                                reorderModel.getData().get(itemIndex).getPreOrderPeriod(),
                                                reorderModel.getData().get(itemIndex).isExcludedFromDiscount(),
                                                reorderModel.getData().get(itemIndex).getPreOrderPeriodText(),
                                                1);

                                    }



                                    // The cart opens one second after the inserts are issued. The
                                    // timeout and both spinners are cleared first, even if the
                                    // screen is gone. FLAG_ACTIVITY_REORDER_TO_FRONT brings a
                                    // running cart activity forward instead of stacking a new one.
                                    new android.os.Handler().postDelayed(
                                            () -> {
                                                handler.removeCallbacks(runnable);
                                                progressBar.setVisibility(View.GONE);
                                                swipeContainer.setRefreshing(false);
                                                // The user may have left the screen meanwhile.
                                                if (getActivity() == null)
                                                    return;
                                                Intent cartIntent = new Intent(getActivity(), CartActivity.class);
                                                cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                                getActivity().startActivity(cartIntent);
                                            },1000
                                    );

                                } else {

                                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                                    handler.removeCallbacks(runnable);
                                    progressBar.setVisibility(View.GONE);
                                    swipeContainer.setRefreshing(false);

                                }

                            } else {

                                // This branch reads the first entry of the errors list, so the
                                // server is expected to send at least one error whenever data is
                                // null. The "" + turns a null message into the text "null".
                                handler.removeCallbacks(runnable);
                                progressBar.setVisibility(View.GONE);
                                swipeContainer.setRefreshing(false);
                                new MaterialDialog.Builder(getActivity())
                                        .title(R.string.app_name)
                                        .content("" + response.body().getErrors().get(0).getErrorMessage())
                                        .contentColor(UiConstants.Colors.colorBlack)
                                        .titleColor(UiConstants.Colors.colorBlack)
                                        .positiveColor(UiConstants.Colors.colorBlack)
                                        .positiveText(R.string.oK_st)
                                        .onPositive((dialog, which) -> dialog.dismiss())
                                        .show();

                            }

                        }

                        // Retrofit calls this on network failure, and onResponse calls it directly
                        // with t set to null; t is never read, so both cases end the same way.
                        @Override
                        public void onFailure(Call<ReorderModel> call, Throwable t) {
                            handler.removeCallbacks(runnable);
                            progressBar.setVisibility(View.GONE);
                            swipeContainer.setRefreshing(false);
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                        }
                    });
    }

/**
 * Rewrites each order's creation and delivery strings in place as a date, a space and a time built
 * by DateHelper, then returns the same object. It is applied once to each fresh response, because
 * a second pass would feed already formatted text back into DateHelper. A null or empty list is
 * returned unchanged.
 */
private OrderHistoryItems setCorrectTimeZone(OrderHistoryItems items){

         if(items.getUserOrderModel() !=null && items.getUserOrderModel().size()>0){

             for (int x = 0; x < items.getUserOrderModel().size(); x++) {
                 items.getUserOrderModel().get(x).setCreationDate(DateHelper.setCorrectDate(items.getUserOrderModel().get(x).getCreationDate()) + " " + DateHelper.setCorrectTimeZone(items.getUserOrderModel().get(x).getCreationDate()));
                 items.getUserOrderModel().get(x).setDeliveryDate(DateHelper.setCorrectDate(items.getUserOrderModel().get(x).getDeliveryDate()) + " " + DateHelper.getDeliveryTime(items.getUserOrderModel().get(x).getDeliveryDate()));

             }
         }

      return items;
}

    /**
     * Opens tracking only when the order has a non-empty track URL, passed under "webSiteURL";
     * otherwise the click does nothing.
     */
    @Override
    public void onClickTrackOrder(int position) {

        if (!(items.getUserOrderModel().get(position).getDeliveryTrackURL() == null ||
                items.getUserOrderModel().get(position).getDeliveryTrackURL().isEmpty())) {

            Intent trackIntent = new Intent(getActivity(), TrackingActivity.class);
            trackIntent.putExtra("webSiteURL", items.getUserOrderModel().get(position).getDeliveryTrackURL());
            getActivity().startActivity(trackIntent);
        }
    }


    /**
     * Installs the toolbar as the action bar, so the host must be an AppCompatActivity or the cast
     * throws ClassCastException. A nonzero resource id sets the title. With 0, the string argument
     * becomes the title, and a null string leaves the title unchanged. The call in onViewCreated
     * passes a resource, so its null string is ignored.
     */
    public void initToolBar(Resources resources, int toolBarTitle, String toolBarSubTitle) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        if (toolBarTitle == 0) {//value 0 if you want to set toolBar title by string
            if (toolBarSubTitle != null)
                if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(toolBarSubTitle);

        } else {
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null)
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(resources.getString(toolBarTitle));

        }
    }

    /**
     * Always requests page 1 and replaces items with the response, so pages appended by loadMore
     * are dropped. Clearing relatedLoading lets loadMore run again, including after an earlier
     * empty page.
     */
    public void getHistoryData() {
        // Paging starts again after the first page.
        currentPage = 1;
        relatedLoading = false;
        swipeContainer.setRefreshing(true);
        progressBar.setVisibility(View.VISIBLE);
        // Removed again in both callbacks; if neither runs within seven seconds, only the progress
        // bar is hidden.
        handler.postDelayed(runnable, 7000);

        RetrofitClient.getInstance(getActivity()).getAPIWorker().getOrderHistory(1).enqueue(new Callback<OrderHistoryItems>() {
            @Override
            public void onResponse(Call<OrderHistoryItems> call, Response<OrderHistoryItems> response) {
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                swipeContainer.setRefreshing(false);
                // A response without a body only stops the spinners; items keeps its earlier
                // value.
                if (response.body() != null) {

                    items = response.body();
                    if (items.getUserOrderModel() != null && items.getUserOrderModel().size()>0) {
                        emptyText.setVisibility(View.GONE);
                        // Dates are formatted before setAdapterList, so rows show the display
                        // text.
                        items = setCorrectTimeZone(items);
                        setAdapterList();

                    } else
                        emptyText.setVisibility(View.VISIBLE);


                }
                // Cleared on success and failure alike, so onResume does not reload again until
                // the flag is set once more.
                GlobalConstants.appReturnedFromBackground =false;

            }

            @Override
            public void onFailure(Call<OrderHistoryItems> call, Throwable t) {
                handler.removeCallbacks(runnable);
                progressBar.setVisibility(View.GONE);
                swipeContainer.setRefreshing(false);
                // The dialog needs an activity, so it is skipped when the fragment is detached.
                if (getActivity() != null)
                    Dialogs.notConnectedDialog(new WeakReference<>(getActivity()), false);
                GlobalConstants.appReturnedFromBackground =false;
            }
        });
    }


    public void loadMore() {
        // Only one page request runs at a time. An empty page sets relatedLoading to true until
        // the first page is loaded again. A failed request clears it and takes the page back.
        if (relatedLoading) return;
        relatedLoading = true;
        // The page number advances before the connectivity check; offline it goes back.
        currentPage++;
        if (!Connectivity.isConnected(getActivity())) {
            currentPage--;
            relatedLoading = false;
        } else {
            progressBar.setVisibility(View.VISIBLE);
            handler.postDelayed(runnable, 7000);
            swipeContainer.setRefreshing(true);

            // Asks for currentPage. After a first-page load, the first call asks for page 2, and a
            // failure sets currentPage back to 1.
            RetrofitClient.getInstance(getActivity()).getAPIWorker().getOrderHistory(currentPage).enqueue(new Callback<OrderHistoryItems>() {
                @Override
                public void onResponse(Call<OrderHistoryItems> call, Response<OrderHistoryItems> response) {
                    handler.removeCallbacks(runnable);
                    swipeContainer.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    if (response.body() != null) {
                        OrderHistoryItems tempItems = response.body();
                        if (tempItems.getUserOrderModel() != null && tempItems.getUserOrderModel().size() >= 1) {
                            relatedLoading = false;

                            tempItems = setCorrectTimeZone(tempItems);
                            // New rows are appended to the existing list, so a first page must
                            // already have set items, or this throws NullPointerException.
                            items.getUserOrderModel().addAll(tempItems.getUserOrderModel());
                            setAdapterList();

                        } else {
                            // currentPage keeps the number of the empty page. The next
                            // getHistoryData resets both values.
                            relatedLoading = true;
                        }
                    } else {
                        // A bodyless reply goes through onFailure, which takes the page back and
                        // unlocks loadMore.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<OrderHistoryItems> call, Throwable t) {
                    handler.removeCallbacks(runnable);
                    swipeContainer.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    currentPage--;
                    relatedLoading = false;
                }
            });
        }
    }
    // Hides the progress bar if a request is still running after the timeout.
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Only the progress bar is hidden; the swipe spinner keeps its state until a callback
            // stops it.
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The view already loaded once in onViewCreated, so a resume reloads only while the flag
        // is set. getHistoryData clears the flag when it finishes, so later resumes do not reload.
        if (GlobalConstants.appReturnedFromBackground) {
            getHistoryData();

        }

    }
}
