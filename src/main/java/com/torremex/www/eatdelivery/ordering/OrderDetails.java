/*
 * Loads one order by id and fills the header texts, the items list and two action buttons from the
 * reply. show runs after each successful load and creates the adapter once, then refreshes it.
 * Rating starts RateOrderActivity for a result. A RESULT_OK coming back passes RESULT_OK up to
 * this screen's caller and reloads the order, so the buttons are recomputed from fresh data.
 */
package com.torremex.www.eatdelivery.ordering;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.items.OrderDetailItems;
import com.torremex.www.eatdelivery.items.OrderItems;
import com.torremex.www.eatdelivery.rateing.RateOrderActivity;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.utils.DateHelper;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One order (the "Id" extra): its number, status, brand, date, items with their options and the
 * totals (Order/GetOrderWithItemOptionsDetails). A closed order that is not rated yet can be rated
 * from here; after rating, the caller is told RESULT_OK so that its list reloads.
 */
public class OrderDetails extends BaseActivity {

    /**
     * The request code that onActivityResult matches when rating returns.
     */
    private static final int RATE_ORDER_REQUEST = 1;

    private int orderId;
    private ListView listView;
    private ProgressBar progressBar;
    private TextView orderNumberText, orderStatusText, brandNameText, orderDateText, deliveryFeesText, totalText;
    private Button rateButton, trackButton;
    private OrderDetailsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero when the "Id" extra is missing; the request is still sent.
        orderId = getIntent().getIntExtra("Id", 0);
        setContentView(R.layout.activity_order_details);
        toolbar = findViewById(R.id.toolbar);
        listView = findViewById(R.id.orderItemsListView);
        progressBar = findViewById(R.id.progressBar);
        orderNumberText = findViewById(R.id.orderNumberText);
        orderStatusText = findViewById(R.id.orderStatusText);
        brandNameText = findViewById(R.id.brandNameText);
        orderDateText = findViewById(R.id.orderDateText);
        deliveryFeesText = findViewById(R.id.deliveryFeesText);
        totalText = findViewById(R.id.totalText);
        rateButton = findViewById(R.id.rateButton);
        trackButton = findViewById(R.id.trackButton);
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.OrderNumber_st, null);
        toolbar.setNavigationOnClickListener(v -> finish());
        getOrderDetails();
    }

    /**
     * Called from onCreate and again after a successful rating.
     */
    private void getOrderDetails() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getInstance(this).getAPIWorker().getOrderDetails(orderId).enqueue(new Callback<OrderDetailItems>() {
            @Override
            public void onResponse(Call<OrderDetailItems> call, Response<OrderDetailItems> response) {
                progressBar.setVisibility(View.GONE);
                OrderDetailItems details = response.body();
                // A null body means no parsable reply, so ErrorUtils handles the raw response.
                if (details == null) {
                    ErrorUtils.parseError(response, new WeakReference<>(OrderDetails.this));
                } else if (details.getIsSucceeded()) {
                    show(details);
                } else if (details.getErrors() != null && !details.getErrors().isEmpty()) {
                    ErrorUtils.showErrorDialog(new WeakReference<>(OrderDetails.this), details.getErrors().get(0).getErrorCode(), details.getErrors().get(0).getErrorMessage());
                }
            }

            @Override
            public void onFailure(Call<OrderDetailItems> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // A network failure shows a generic toast and leaves the screen empty.
                UtilityHelper.showToast(OrderDetails.this, getString(R.string.SomeWrong_st));
            }
        });
    }

    private void show(OrderDetailItems details) {
        // Uses the sales order number when there is one and falls back to the numeric Id
        // otherwise. For example, with a null number and Id 57, the text ends in "57".
        orderNumberText.setText(getString(R.string.OrderNumber_st) + " " + (details.getSalesOrderNumber() != null ? details.getSalesOrderNumber() : String.valueOf(details.getId())));
        orderStatusText.setText(statusText(details.getStatusID()));
        brandNameText.setText(details.getBrandName());
        orderDateText.setText(getString(R.string.CreationDate_st, DateHelper.setCorrectDate(details.getCreationDate())));
        // A null fee or total is shown as 0 and passed to UtilityHelper.round with 2.
        deliveryFeesText.setText(details.getCurrencyAbbreviation() + " " + UtilityHelper.round(details.getDeliveryFees() != null ? details.getDeliveryFees() : 0, 2));
        totalText.setText(details.getCurrencyAbbreviation() + " " + UtilityHelper.round(details.getTotalAmount() != null ? details.getTotalAmount() : 0, 2));
        // The adapter is built on the first load only; later loads pass the new items and details
        // to restart.
        if (adapter == null) {
            adapter = new OrderDetailsAdapter(this, R.layout.order_details_items, details.getOrderItems() != null ? details.getOrderItems() : new ArrayList<OrderItems>(), details);
            listView.setAdapter(adapter);
        } else {
            adapter.restart(details.getOrderItems(), details);
        }
        // Only a closed order (status 6) that has no rating yet can be rated.
        rateButton.setVisibility(details.getStatusID() == 6 && !Boolean.TRUE.equals(details.getIsRated()) ? View.VISIBLE : View.GONE);
        // The listener is set on every show and replaces the old one, so it always uses the
        // current orderId.
        rateButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, RateOrderActivity.class);
            intent.putExtra("Id", orderId);
            startActivityForResult(intent, RATE_ORDER_REQUEST);
        });
        // Tracking needs a non-empty URL and any status other than 6. For example, status 12 with
        // a URL shows the button, while status 6 hides it even if a URL is present.
        boolean trackable = details.getDeliveryTrackURL() != null && !details.getDeliveryTrackURL().isEmpty() && details.getStatusID() != 6;
        trackButton.setVisibility(trackable ? View.VISIBLE : View.GONE);
        // The lambda captures this load's details, so a later reload replaces it with a fresh one.
        trackButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, TrackingActivity.class);
            intent.putExtra("webSiteURL", details.getDeliveryTrackURL());
            startActivity(intent);
        });
    }

    /**
     * Turns a status id into a label. Ids without a case, such as 7, 8, 9 and 11, give an empty
     * string.
     */
    private String statusText(int statusId) {
        switch (statusId) {
            case 0:
                return getString(R.string.PendingForPayment);
            case 1:
                return getString(R.string.PendingForReview_st);
            case 2:
                return getString(R.string.Approved_st);
            case 3:
                return getString(R.string.OrderInKitchen_st);
            case 4:
                return getString(R.string.OrderReadyForDelivery_st);
            case 5:
                return getString(R.string.OrderIsCanceled_st);
            case 6:
                return getString(R.string.OrderIsClosed_st);
            case 10:
                return getString(R.string.FailedPayment);
            case 12:
                return getString(R.string.OrderOnTheWay_st);
            case 13:
                return getString(R.string.ReturnOrder);
            case 14:
                return getString(R.string.ReadyForPickUp);
            default:
                return "";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a rating screen closed without RESULT_OK, change nothing here.
        if (requestCode == RATE_ORDER_REQUEST && resultCode == RESULT_OK) {
            // Sets RESULT_OK so this screen's caller learns of the rating, then reloads to refresh
            // the rate button.
            setResult(RESULT_OK);
            getOrderDetails();
        }
    }
}
