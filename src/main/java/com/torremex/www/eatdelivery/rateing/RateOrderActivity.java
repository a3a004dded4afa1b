/*
 * Lets the user rate one order by category and leave written feedback. onCreate applies the saved
 * language, reads the order Id, builds the list with a footer holding the feedback field and
 * submit button, then fetches categories and wires the button. Categories start at 5 stars, and
 * RatingAdapter writes each star change back into the same model list that the submit request is
 * built from, together with the Id and the feedback. Both requests show a loading dialog guarded
 * by a ten-second timer that closes the screen if no answer arrives; each callback cancels that
 * timer first.
 */
package com.torremex.www.eatdelivery.rateing;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.DataResponse;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RateOrderActivity extends BaseActivity {
    /**
     * Set by the categories response; both setRateUsEntity and the submit analytics read it, so
     * submitting expects it to be loaded.
     */
    private RateCategoriesModel items;
    private RatingAdapter ratingAdapter;
    private ListView rateListView;
    private AutoCompleteTextView FeedBackEdit;
    private Button RateButton;
    /**
     * Order id from the intent extra "Id", sent as "Id" in the rating request.
     */
    private int Id;
    private MaterialDialog loading;
    /**
     * Shared by both requests to post and cancel the ten-second timeout below.
     */
    private Handler handler = new Handler();

    /**
     * Runs ten seconds after a request starts unless a callback has removed it; it closes the
     * screen without setting a result, so the caller does not see RESULT_OK.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loading != null)
                loading.dismiss();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: the locale is set before initUI inflates the layout, and initUI must
        // run before getRateCategories and setEvents, which use rateListView and RateButton.
        setAppLanguage();
        getIntentData();
        initUI();
        getRateCategories();
        setEvents();
    }

    private void setAppLanguage() {
        // The language is kept in the shared GlobalConstants field; only "ar" and "en" change the
        // configuration, any other value or null leaves it as it is.
        GlobalConstants.UserLanguage = UtilityHelper.getPref("UserLanguage", RateOrderActivity.this);
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, null);

            } else if (GlobalConstants.UserLanguage.equals("en")) {
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, null);
            }
        }

    }

    private void getRateCategories() {
        // When offline this returns with no dialog or timer and the list stays empty while the
        // screen stays open.
        if (!Dialogs.isConnectedDialog(new WeakReference<>(RateOrderActivity.this), false))
            return;

        loading = Dialogs.initLoadingDialog(RateOrderActivity.this);
        loading.show();
        // 10 * 1000 ms gives the request ten seconds before the runnable closes the screen.
        handler.postDelayed(runnable, 10 * 1000);

        Call<RateCategoriesModel> call = RetrofitClient.getInstance(RateOrderActivity.this).getAPIWorker().getOrderRateCategories();
        call.enqueue(new Callback<RateCategoriesModel>() {
            @Override
            public void onResponse(@NonNull Call<RateCategoriesModel> call,
                                   @NonNull Response<RateCategoriesModel> response) {
                // The timer is removed first so it cannot close the screen after this response has
                // been handled.
                handler.removeCallbacks(runnable);
                if (loading != null)
                    loading.dismiss();

                if (response.body() != null) {
                    items = response.body();
                    // Every category starts at 5 stars, so a submit without any touch sends 5 for
                    // each; a null body or an empty list closes the screen, as there is nothing to
                    // rate.
                    if (items.getOrderRateCategoryList() != null && items.getOrderRateCategoryList().size() > 0) {
                        for (int i = 0; i < items.getOrderRateCategoryList().size(); i++) {
                            items.getOrderRateCategoryList().get(i).setRate(5f);
                        }

                        setAdapterList();
                    } else
                        finish();
                } else
                    finish();
            }

            @Override
            public void onFailure(@NonNull Call<RateCategoriesModel> call,
                                  @NonNull Throwable t) {
                handler.removeCallbacks(runnable);
                if (loading != null)
                    loading.dismiss();
                finish();
            }
        });
    }

    private void setAdapterList() {
        // The first response creates and attaches the adapter; a later call reuses it through
        // restart.
        if (ratingAdapter == null) {
            ratingAdapter = new RatingAdapter(RateOrderActivity.this, R.layout.rate_items, items.getOrderRateCategoryList());
            rateListView.setAdapter(ratingAdapter);
        } else {
            ratingAdapter.restart(items.getOrderRateCategoryList());
        }
    }

    private void setEvents() {
        RateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the submit is dropped before any dialog or timer is started.
                if (!Dialogs.isConnectedDialog(new WeakReference<>(RateOrderActivity.this), false))
                    return;

                loading = Dialogs.initLoadingDialog(RateOrderActivity.this);
                loading.show();
                handler.postDelayed(runnable, 10 * 1000);

                // Built from the current category list, so it carries the stars as the user left
                // them; it is null if building the JSON throws.
                RequestBody body = setRateUsEntity(Id);
                Call<DataResponse> call = RetrofitClient.getInstance(RateOrderActivity.this).getAPIWorker().rateOrderDetails(body);
                call.enqueue(new Callback<DataResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DataResponse> call,
                                           @NonNull Response<DataResponse> response) {
                        // The analytics calls read categories 0, 1 and 2; a missing category is
                        // sent as an empty rate. They run on any HTTP response, error codes
                        // included.
                        List<RateCategoriesModel.OrderRateCategoryList> rates = items.getOrderRateCategoryList();
                        String rate1 = rates.size() > 0 ? rates.get(0).getRate() + "" : "";
                        String rate2 = rates.size() > 1 ? rates.get(1).getRate() + "" : "";
                        String rate3 = rates.size() > 2 ? rates.get(2).getRate() + "" : "";
                        FirebaseAppEvent.INSTANCE.sendRateOrderBtnClicked(RateOrderActivity.this, rate1, rate2, rate3, FeedBackEdit.getText().toString());
                        FacebookAppEvent.INSTANCE.sendRateOrderBtnClicked(RateOrderActivity.this, rate1, rate2, rate3, FeedBackEdit.getText().toString());
                        handler.removeCallbacks(runnable);
                        if (loading != null && loading.isShowing())
                            loading.dismiss();
                        // A refused or failed rating was not stored: the screen stays open.
                        if (response.body() == null) {
                            ErrorUtils.parseError(response, new WeakReference<>(RateOrderActivity.this));
                            return;
                        }
                        if (!response.body().getIsSucceeded()) {
                            Toast.makeText(RateOrderActivity.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        UtilityHelper.showToast(RateOrderActivity.this, getResources().getString(R.string.ThankyouforratingUs_st));
                        // RESULT_OK is set only here, after a stored rating; failure shows a
                        // message and leaves the screen open so the user can retry.
                        setResult(RESULT_OK);
                        finish();

                    }

                    @Override
                    public void onFailure(@NonNull Call<DataResponse> call,
                                          @NonNull Throwable t) {
                        // A transport failure sends no analytics events, unlike onResponse, and
                        // keeps the screen open.
                        handler.removeCallbacks(runnable);
                        if (loading != null && loading.isShowing())
                            loading.dismiss();
                        Toast.makeText(RateOrderActivity.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the "Id" key is absent.
        Id = extras.getInt("Id");
    }

    private void initUI() {
        // Keeps the soft keyboard hidden when the screen opens, even though the footer holds a
        // text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_rate_order);
        initControls();
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.RateOrder_st, null);
        // The back arrow closes the screen without setting a result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        rateListView = findViewById(R.id.rateListView);
        // The footer is added here, before setAdapterList attaches an adapter to the list.
        addFooter();
    }

    private void addFooter() {
        LayoutInflater vi;
        View footerView;
        vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the ListView becomes its parent when the footer is added.
        footerView = vi.inflate(R.layout.rate_footer, null, false);
        rateListView.addFooterView(footerView);

        FeedBackEdit = footerView.findViewById(R.id.FeedBackEdit);
        RateButton = footerView.findViewById(R.id.RateButton);

    }

    /**
     * Builds a body of the form {"Id": 42, "OrderCategoryRate": [{"CategoryId": ..., "Rate": 5},
     * ...], "CustomerFeedback": "text"}, with one entry per category and the feedback trimmed of
     * outer spaces.
     */
    private RequestBody setRateUsEntity(int OrderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", OrderId);

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < items.getOrderRateCategoryList().size(); i++) {
                JSONObject categoryRate = new JSONObject();
                categoryRate.put("CategoryId", items.getOrderRateCategoryList().get(i).getId());
                categoryRate.put("Rate", items.getOrderRateCategoryList().get(i).getRate());

                jsonArray.put(categoryRate);
            }

            jsonObject.put("OrderCategoryRate", jsonArray);
            jsonObject.put("CustomerFeedback", FeedBackEdit.getText().toString().trim());

            // Sent as UTF-8 JSON, as the media type states.
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            return null;
        }
    }
}
