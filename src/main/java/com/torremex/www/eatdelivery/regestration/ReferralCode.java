/*
 * A screen that lets a newly registered user redeem a referral code or skip straight to the Master
 * screen. onCreate calls initUI to install the crash handler, layout and input filters, then wires
 * three listeners. Redeeming follows a fixed order: connectivity check, analytics events,
 * disabling the button, validateCode, a loading dialog with a 15-second timeout, and an
 * asynchronous Retrofit call. The Retrofit callbacks share the loading dialog, handler and
 * runnable with the timeout, cancel it, re-enable the button, and either open Master or show an
 * error.
 */
package com.torremex.www.eatdelivery.regestration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.eatdelivery.Master;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.DataResponse;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferralCode extends AppCompatActivity {
    private Button SkipTxt, ReferralButton;
    private EditText ReferralEdit;
    private String enteredReferral;
    private MaterialDialog loading;
    /**
     * Holds the first error code of the latest unsuccessful response; it is only read inside
     * onResponse, straight after being set.
     */
    private int errorValue;
    private Handler handler = new Handler();
    /**
     * Timeout task posted 15000 ms after a request starts; it dismisses the loading dialog and
     * shows a generic error toast. Both Retrofit callbacks remove it first, so it only runs when
     * no answer arrives in time.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (loading != null) {
                loading.dismiss();
            }
            UtilityHelper.showToast(ReferralCode.this, getResources().getString(R.string.SomeWrong_st));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initUI();

        ReferralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the connectivity check fails, nothing else in this handler runs, so the
                // button is never disabled.
                if (Dialogs.isConnectedDialog(new WeakReference<>(ReferralCode.this),false)) {
                    // The analytics events get the raw, untrimmed field text; the mobileNumber
                    // extra is null if the launching intent did not supply it.
                    FirebaseAppEvent.INSTANCE.redeemReferralCodeBtnClicked(ReferralCode.this,
                            getIntent().getStringExtra("mobileNumber"),ReferralEdit.getText().toString());
                    FacebookAppEvent.INSTANCE.redeemReferralCodeBtnClicked(ReferralCode.this,
                            getIntent().getStringExtra("mobileNumber"),ReferralEdit.getText().toString());
                    // Disabling blocks repeated submissions while a request is in flight; the
                    // short-input branches of validateCode and both callbacks enable it again.
                    ReferralButton.setEnabled(false);
                    enteredReferral = ReferralEdit.getText().toString().trim();
                    if (!validateCode()) {
                        return;
                    }

                    ReferralEdit.setError(null);

                    loading = Dialogs.initLoadingDialog(ReferralCode.this);
                    loading.show();
                    handler.postDelayed(runnable, 15000);

                    // Inner whitespace is removed only after validation, so the length check
                    // counts it. For example, "AB 12C" is 6 characters and passes, but "AB12C" (5
                    // characters) is what gets sent.
                    enteredReferral = enteredReferral.replaceAll("\\s+","");
                    RetrofitClient.getInstance(ReferralCode.this).getAPIWorker().putReferralCode(enteredReferral).enqueue(new Callback<DataResponse>() {
                        @Override
                        public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                            // Cancelling the timeout first keeps its toast from appearing after a
                            // real answer has been handled.
                            handler.removeCallbacks(runnable);
                            if (loading != null && loading.isShowing()) {
                                loading.dismiss();
                            }
                            ReferralButton.setEnabled(true);
                            // Retrofit leaves the body null for non-2xx responses, so those go to
                            // ErrorUtils.parseError, which reads the error body instead.
                            if (response.body() != null) {
                                DataResponse dataResponse = response.body();
                                if (dataResponse.getIsSucceeded()) {
                                    Intent homeIntent = new Intent(ReferralCode.this, Master.class);
                                    startActivity(homeIntent);
                                    // finish removes this screen, so Back from Master does not
                                    // return here.
                                    finish();
                                } else if (dataResponse.getErrors() != null && dataResponse.getErrors().size() > 0) {
                                    // Only the first error is considered. If isSucceeded is false
                                    // and the error list is null or empty, the dialog just closes
                                    // and the user sees no message.
                                    errorValue = dataResponse.getErrors().get(0).getErrorCode();

                                        // Codes 9, 10 and 11 are shown inline on the cleared field
                                        // with a shake. Any other code goes to a modal error
                                        // dialog.
                                        if (errorValue == 9) {
                                            YoYo.with(Techniques.Shake).playOn(ReferralEdit);
                                            ReferralEdit.setText("");
                                            ReferralEdit.setError(getResources().getString(R.string.Wrongreferralcode_st));
                                        } else if (errorValue == 10) {
                                            YoYo.with(Techniques.Shake).playOn(ReferralEdit);
                                            ReferralEdit.setText("");
                                            ReferralEdit.setError(getResources().getString(R.string.Youalreadyappliedareferralcode_st));
                                        } else if (errorValue == 11) {
                                            YoYo.with(Techniques.Shake).playOn(ReferralEdit);
                                            ReferralEdit.setText("");
                                            ReferralEdit.setError(getResources().getString(R.string.Youcantapplyyourownreferralcode_st));
                                        } else {
                                            ErrorUtils.showErrorDialog(new WeakReference<>(ReferralCode.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                                        }
                                }
                            } else {
                                ErrorUtils.parseError(response,new WeakReference<>(ReferralCode.this));
                            }

                        }

                        @Override
                        public void onFailure(Call<DataResponse> call, Throwable t) {
                            // Reached on transport or conversion failures, where no response
                            // exists; the user only gets a generic toast.
                            ReferralButton.setEnabled(true);
                            handler.removeCallbacks(runnable);
                            if (loading != null) {
                                loading.dismiss();
                            }
                            UtilityHelper.showToast(ReferralCode.this, getResources().getString(R.string.SomeWrong_st));
                        }
                    });
                }
            }
        });


        SkipTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAppEvent.INSTANCE.dontHaveReferralCodeBtnClicked(ReferralCode.this, getIntent().getStringExtra("mobileNumber"));
                FacebookAppEvent.INSTANCE.dontHaveReferralCodeBtnClicked(ReferralCode.this, getIntent().getStringExtra("mobileNumber"));

                // NEW_TASK together with CLEAR_TOP clears any Master instance above it. finish
                // drops this screen as well.
                Intent homeIntent = new Intent(ReferralCode.this, Master.class);
                //clean the activity history
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
            }
        });

        ReferralEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to a hardware Enter key or the keyboard's Done action by reusing the
                // redeem button's click path. Returning false lets the default editor action
                // handling run too.
                if((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE))
                    ReferralButton.performClick();
                return false;
            }
        });
    }

    /**
     * Returns false and shakes the field on an empty code, and also toasts for a code shorter than
     * 6. Because the length filter caps input at 6 characters, a code that passes has exactly 6
     * trimmed characters. Building the URL only checks that it can be formed; a failure there
     * clears the field and shows the wrong-code error.
     */
    private boolean validateCode() {
        if (enteredReferral.length() < 1) {
            YoYo.with(Techniques.Shake).playOn(ReferralEdit);
            ReferralButton.setEnabled(true);
            return false;
        }
        if (enteredReferral.length() < 6) {
            YoYo.with(Techniques.Shake).playOn(ReferralEdit);
            UtilityHelper.showToast(this, getResources().getString(R.string.minumumCharReferral_st));
            ReferralButton.setEnabled(true);
            return false;
        } else {
            // only checks that the code forms a valid URL; nothing is sent here
            try {
                URL url = new URL("https://api.referral-service.example/EatDelivery.WebAPI/api/Profile/AddReferralCode?referralId=" +
                        enteredReferral);
            } catch (MalformedURLException e) {
                ReferralEdit.setText("");
                ReferralEdit.setError(getResources().getString(R.string.Wrongreferralcode_st));
                YoYo.with(Techniques.Shake).playOn(ReferralEdit);
                return false;
            }
        }
        return true;
    }

    private void initUI() {
        // Installs a process-wide default handler for uncaught exceptions, replacing whatever
        // handler was set before, every time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
                this.getApplicationContext(),
                ReferralCode.class,"ReferralCode"));

        // setContentView must run before initControls, or findViewById would return null for every
        // control.
        setContentView(R.layout.activity_referral_code);
        // Keeps the soft keyboard hidden when the screen opens until the user taps the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initControls();

        // AllCaps upper-cases typed letters and LengthFilter stops input at 6 characters.
        // setFilters replaces any filters declared in the layout.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new InputFilter.AllCaps();
        filterArray[1] = new InputFilter.LengthFilter(6);
        ReferralEdit.setFilters(filterArray);

    }

    private void initControls() {
        SkipTxt = findViewById(R.id.SkipTxt);
        ReferralButton = findViewById(R.id.ReferralButton);
        ReferralEdit = findViewById(R.id.ReferralEdit);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    public void back() {
        // CLEAR_TOP without NEW_TASK reuses an existing Master in this task and closes everything
        // above it. The slide animation is applied after startActivity so it affects this
        // transition.
        Intent homeIntent = new Intent(ReferralCode.this,Master.class);
        //clean the activity history
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        Bungee.slideLeft(this);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump interceptors act on every view this screen
        // inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
