/*
 * Collects a first and last name, checks that each has at least three characters after trimming,
 * and sends them as a JSON profile update through Retrofit. On success it logs a registration
 * event, stores "isCompleted" and opens ReferralCode, passing on the incoming "mobileNumber"
 * extra. While a request runs, a loading dialog and a 15-second handler timeout share the fields
 * loading, updateCall and runnable, so each callback and the timeout can close the dialog and
 * cancel the other path. Pressing back shows a dialog instead of leaving.
 */
package com.torremex.www.eatdelivery.regestration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.appevents.AppEventsLogger;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.ResendSMS;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompleteProfile extends AppCompatActivity {

    private ImageView logo;

    private ScrollView scrollview;
    private Button buttonSave;
    private EditText FirstName;
    private EditText LastName;

    /**
     * Created again on each save click and read later by both callbacks and the timeout runnable,
     * so it always refers to the most recent dialog.
     */
    private MaterialDialog loading;
    /**
     * Created with the activity on the main thread, so the timeout runnable posted here runs on
     * the UI thread and can touch the dialog.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();

    }

    private void initUI() {
        // Keeps the keyboard closed on entry, even though initControls later gives FirstName
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Replaces the default handler for every thread in the process, not just for this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), CompleteProfile.class, "CompleteProfile"));
        // The layout must be set before initControls, because findViewById returns null until
        // then.
        setContentView(R.layout.complete_profile);
        initControls();
        // The logo stays hidden for 400 ms and then fades in downward, so the animation starts
        // after the screen appears.
        logo.setVisibility(View.INVISIBLE);
        Picasso.get().load(R.drawable.white_logo).into(logo);
        logo.postDelayed(new Runnable() {
            @Override
            public void run() {
                logo.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown).playOn(logo);
            }
        }, 400);
        setEventsListener();
    }

    private void setEventsListener() {
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so no body is built and no request is sent for names that
                // are too short.
                if (validateControls()) {
                    // body is null if JSON building throws; it is passed to updateProfile
                    // unchanged.
                    RequestBody body = setProfileEntity();
                    if (Dialogs.isConnectedDialog(new WeakReference<>(CompleteProfile.this), false)) {
                        loading = Dialogs.initLoadingDialog(CompleteProfile.this);
                        loading.show();
                        // Timeout guard: if neither callback arrives within 15 s, runnable closes
                        // the dialog and cancels the call. Both callbacks remove it, so the toast
                        // is not shown twice.
                        handler.postDelayed(runnable, 15000);
                        updateCall = RetrofitClient.getInstance(CompleteProfile.this).getAPIWorker().updateProfile(body);
                        updateCall.enqueue(new Callback<ResendSMS>() {
                            @Override
                            public void onResponse(Call<ResendSMS> call, Response<ResendSMS> response) {
                                // The timeout is removed before anything else, so it cannot fire
                                // after a response has already been handled.
                                handler.removeCallbacks(runnable);
                                if (loading != null) {
                                    loading.dismiss();
                                }
                                // Retrofit leaves body null for non-2xx responses, and those go to
                                // parseError instead.
                                if (response.body() != null) {
                                    if (response.body().getIsSucceeded()) {
                                        logRegistrationEvent(FirstName.getText().toString().trim() + " " + LastName.getText().toString().trim());
                                        // Stored as the string "true", not as a boolean.
                                        UtilityHelper.putPref("isCompleted", "true", CompleteProfile.this);
                                        Intent intent = new Intent(CompleteProfile.this, ReferralCode.class);
                                        // Passes on the number this activity received; if the
                                        // extra is absent, null is passed.
                                        intent.putExtra("mobileNumber", getIntent().getStringExtra("mobileNumber"));
                                        // Combined with finish(), this keeps back navigation from
                                        // returning to this screen.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        // Only the first entry of the errors list is shown, so a
                                        // failed response is expected to carry at least one error.
                                        ErrorUtils.showErrorDialog(new WeakReference<>(CompleteProfile.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                                    }
                                } else {
                                    ErrorUtils.parseError(response, new WeakReference<>(CompleteProfile.this));
                                }

                            }

                            @Override
                            public void onFailure(Call<ResendSMS> call, Throwable t) {
                                // Cancelled by the timeout, which has already told the user.
                                if (call.isCanceled())
                                    return;
                                if (loading != null) {
                                    loading.dismiss();
                                }
                                handler.removeCallbacks(runnable);
                                UtilityHelper.showToast(CompleteProfile.this, getResources().getString(R.string.SomeWrong_st));
                            }
                        });
                    }

                }

            }
        });
    }


    /**
     * Builds the JSON from trimmed fields plus a fixed CountryId string; for "  Ana " and "Lopez"
     * it produces {"FirstName":"Ana","LastName":"Lopez","CountryId":"113"}.
     */
    private RequestBody setProfileEntity() {
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("FirstName", FirstName.getText().toString().trim());
            jsonBody.put("LastName", LastName.getText().toString().trim());
            jsonBody.put("CountryId", "113");
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (jsonBody.toString()));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Focus is cleared first so that requestFocus on a failing field moves focus there. Only the
     * first failing field is reported: "Al" has a trimmed length of 2 and fails, while "  Bob "
     * trims to 3 and passes.
     */
    private boolean validateControls() {
        FirstName.clearFocus();
        LastName.clearFocus();
        if (FirstName.getText().toString().trim().length() < 3) {
            YoYo.with(Techniques.Shake).playOn(FirstName);
            focusOnView(FirstName);
            FirstName.requestFocus();
            UtilityHelper.showToast(this, getResources().getString(R.string.minumumChar_st));
            return false;
        }

        if (LastName.getText().toString().trim().length() < 3) {
            YoYo.with(Techniques.Shake).playOn(LastName);
            focusOnView(LastName);
            LastName.requestFocus();
            UtilityHelper.showToast(this, getResources().getString(R.string.minumumChar_st));
            return false;
        }

        return true;
    }

    /**
     * The scroll is posted to run after the current message, once focus and layout have settled,
     * and it scrolls until the bottom edge of the view is reached.
     */
    private void focusOnView(final View view) {
        android.os.Handler handler = new android.os.Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollview.smoothScrollTo(0, view.getBottom());
            }
        });
    }

    private void initControls() {
        scrollview = findViewById(R.id.scrollview);
        logo = findViewById(R.id.logo);
        FirstName = findViewById(R.id.FirstName);
        LastName = findViewById(R.id.LastName);
        buttonSave = findViewById(R.id.buttonSave);
        // Tints both inputs white; the ids must exist in complete_profile or later calls fail with
        // a null pointer.
        UtilityHelper.tintWidget(FirstName, UiConstants.Colors.colorWhite);
        UtilityHelper.tintWidget(LastName, UiConstants.Colors.colorWhite);
        FirstName.requestFocus();


    }

    /**
     * Assigned on each save click so that the timeout runnable can cancel the call that is in
     * flight.
     */
    private Call<ResendSMS> updateCall;
    // Timeout for the profile update: cancels it, closes the loading dialog and reports an error.
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (updateCall != null)
                updateCall.cancel();
            if (loading != null) {

                loading.dismiss();
                // The error toast appears only when a dialog exists, which is the case once a
                // request has started.
                UtilityHelper.showToast(CompleteProfile.this, getResources().getString(R.string.SomeWrong_st));
            }
        }
    };


    @Override
    public void onBackPressed() {
        // Back never closes this screen; it shows a dialog instead.
        Dialogs.cantBackDialog(new WeakReference<>(this));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity uses it, so ViewPump can intercept view
        // inflation from the start.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Logs an app event named "Registration" with one parameter, User_Name, which holds the
     * trimmed first and last name joined by a space.
     */
    public void logRegistrationEvent(String User_Name) {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);

        Bundle bundle = new Bundle();
        bundle.putString("User_Name", User_Name);

        logger.logEvent("Registration", bundle);
    }}
