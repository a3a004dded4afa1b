/*
 * Drives the phone-verification screen: a code typed by the user or received by SMS is posted with
 * the temporary session token, and on success the returned tokens are saved and the user is sent
 * on to the next screen. A code can also arrive through a local "get_otp" broadcast, which fills
 * the field and clicks the verify button, so both paths go through one check. A loading dialog and
 * a 15-second handler timeout guard each verification request. A Timer-driven countdown keeps the
 * resend button disabled until it runs out, and the back key is handled by a dialog instead of
 * leaving the screen.
 */
package com.torremex.www.eatdelivery.regestration;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.torremex.www.eatdelivery.Master;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.CheckValidationCode;
import com.torremex.www.eatdelivery.items.ResendSMS;
import com.torremex.www.eatdelivery.restful.RetrofitNoAuthentication;
import com.torremex.www.eatdelivery.restful.apis.RegstrationAPI;
import com.torremex.www.eatdelivery.tracking_events.Events;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyActivity extends AppCompatActivity {
    private EditText codeEdit;
    private MySMSBroadcastReceiver smsReceiver;
    private Button verifyButton,resendButton;
    private TextView wrong,NeedHelp,desc,seconds;
    /**
     * Created while the activity is constructed on the main thread, so the timeout runnable posted
     * on it runs on the UI thread and can dismiss the dialog directly.
     */
    private Handler handler = new Handler();
    private MaterialDialog loading;
    private ImageView logo;
    private String userPhone,TempSessionToken;
    // Fires when the verification request takes too long
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Both request callbacks remove this runnable, so it only runs when nothing arrives
            // within 15 seconds, or when a response has no body, since that branch leaves the
            // dialog and the timeout in place.
            if (loading != null) {
                loading.dismiss();
                UtilityHelper.showToast(VerifyActivity.this, VerifyActivity.this.getResources().getString(R.string.SomeWrong_st));
            }
        }
    };
    private static final int REQUEST_CODECall = 18 ;
    String [] permissions1= {Manifest.permission.CALL_PHONE};
    private CheckValidationCode checkValidationCode;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the resend countdown; each Timer tick decrements it on the UI thread, and
     * stopTime resets it to 60.
     */
    int time = 60;
    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered here and unregistered in onPause, so an OTP broadcast only
        // reaches the screen while it is in the foreground; a new receiver object is made on each
        // resume.
        IntentFilter filter = new IntentFilter("get_otp");
        otpReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
               String otp =intent.getStringExtra("otp");
                codeEdit.setText(otp);
                // The programmatic click runs the same length check and request as a manual tap,
                // so an OTP shorter than 4 characters only shakes the field.
                verifyButton.callOnClick();
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver,filter);
    }

    private BroadcastReceiver otpReceiver;
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
    }

    /** The countdown ends with the screen: after a successful code it finishes mid-countdown. */
    @Override
    protected void onDestroy() {
        // timer is already set by the time this runs, because onCreate starts the first countdown
        // through updateTime; cancelling it stops further ticks from posting to a destroyed
        // screen.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The number is shown in the wrong-number dialog and passed to the next screens and the
        // sign-up event; the temporary token authorises both the code check and the resend
        // request.
        userPhone= getIntent().getStringExtra("userPhone");
        TempSessionToken = UtilityHelper.getTempToken(this);
        // initUI must run first because it assigns the view fields that the listeners below use.
        initUI();
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than 4 characters is rejected locally with a shake and no request; for
                // example "123" never reaches the server.
                if(codeEdit.getText().length()<4){
                    YoYo.with(Techniques.Shake)
                            .playOn(codeEdit);
                }else {
                    FacebookAppEvent.INSTANCE.mobileNumberVerificationBtnClicked(VerifyActivity.this, codeEdit.getText().toString());
                    FirebaseAppEvent.INSTANCE.mobileNumberVerificationBtnClicked(VerifyActivity.this, codeEdit.getText().toString());
                    // Nothing is sent unless the connectivity check passes.
                    if (Dialogs.isConnectedDialog(new WeakReference<Activity>(VerifyActivity.this), false)) {
                        String code = codeEdit.getText().toString();
                        loading = Dialogs.initLoadingDialog(VerifyActivity.this);
                        loading.show();
                        // If neither callback removes the runnable within 15 seconds, it dismisses
                        // the dialog and shows the generic error toast.
                        handler.postDelayed(runnable, 15000);
                        RetrofitNoAuthentication.getClient().create(RegstrationAPI.class).getValidationCode(code, TempSessionToken).enqueue(new Callback<CheckValidationCode>() {
                            @Override
                            public void onResponse(Call<CheckValidationCode> call, Response<CheckValidationCode> response) {
                                // A response without a body leaves the dialog showing and the
                                // timeout pending, so the user sees the timeout toast after 15
                                // seconds.
                                if (response.body() != null) {
                                    checkValidationCode = response.body();
                                    handler.removeCallbacks(runnable);
                                    if (loading != null && loading.isShowing())
                                        loading.dismiss();
                                    if (checkValidationCode.getIsSucceeded()) {
                                        logMobileSignUpEvent(userPhone);
                                        String sessionToken = checkValidationCode.getSessionToken();
                                        // The access token is stored with a "bearer " prefix, and
                                        // the temporary token is dropped in favour of the returned
                                        // session token; isCompleted is stored as the string
                                        // "true" or "false".
                                        UtilityHelper.putPref("AccessToken", "bearer " + checkValidationCode.getAccessToken(), VerifyActivity.this);
                                        UtilityHelper.putPref("SessionToken", sessionToken, VerifyActivity.this);
                                        UtilityHelper.removePref("TempSessionToken", VerifyActivity.this);
                                        UtilityHelper.putPref("isCompleted", "" + checkValidationCode.getIsCompleted(), VerifyActivity.this);
                                        if (checkValidationCode.getUserCode() != null) {
                                            UtilityHelper.putPref("UserCode", checkValidationCode.getUserCode(), VerifyActivity.this);
                                        }
                                        // Completed profile with a referral goes to Master;
                                        // completed without one goes to ReferralCode with NEW_TASK
                                        // and CLEAR_TOP; an incomplete profile goes to
                                        // CompleteProfile. Each path finishes this screen, which
                                        // cancels the countdown in onDestroy.
                                        if (checkValidationCode.getIsCompleted() && checkValidationCode.getHasReferral()) {
                                            Intent intent = new Intent(VerifyActivity.this, Master.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            if (checkValidationCode.getIsCompleted() && !checkValidationCode.getHasReferral()) {
                                                Intent intent = new Intent(VerifyActivity.this, ReferralCode.class);
                                                intent.putExtra("mobileNumber", userPhone);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                                finish();
                                            } else {//User not completed profile (Sign Up)
                                                Intent i = new Intent(VerifyActivity.this, CompleteProfile.class);
                                                i.putExtra("mobileNumber", userPhone);
                                                startActivity(i);
                                                finish();
                                            }
                                        }

                                    } else {
                                        // A rejected code clears the field so the next typed or
                                        // auto-filled code starts empty, and a dialog explains the
                                        // failure.
                                        YoYo.with(Techniques.Shake)
                                                .playOn(codeEdit);
                                        codeEdit.setText("");
                                        showWrongVerificationDialog();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<CheckValidationCode> call, Throwable t) {
                                // On network failure the loading dialog is dismissed and the
                                // timeout is cancelled; the user is told the check failed.
                                handler.removeCallbacks(runnable);
                                if (loading != null)
                                    loading.dismiss();
                                UtilityHelper.showToast(VerifyActivity.this, getResources().getString(R.string.SomeWrong_st));
                            }
                        });
                    }
                }
            }
        });
        wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both analytics trackers receive whatever is in the code field at the moment of
                // the click.
                FacebookAppEvent.INSTANCE.wrongMobileNumberBtnClicked(VerifyActivity.this, codeEdit.getText().toString());
                FirebaseAppEvent.INSTANCE.wrongMobileNumberBtnClicked(VerifyActivity.this, codeEdit.getText().toString());
                showWrongNumberDialog();
            }
        });
        String text = getResources().getString(R.string.WrongMobileNumber_st);
        wrong.setText(text);
        // Starts the first countdown at launch, so resend is disabled for roughly the first
        // minute.
        updateTime();
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend can only be tapped once a countdown has run out and re-enabled the
                // button; it restarts the countdown before asking for a new SMS with the same
                // temporary token.
                if (Dialogs.isConnectedDialog(new WeakReference<Activity>(VerifyActivity.this), false)) {
                    FacebookAppEvent.INSTANCE.mobileNumberResendSMSBtnClicked(VerifyActivity.this, codeEdit.getText().toString());
                    FirebaseAppEvent.INSTANCE.mobileNumberResendSMSBtnClicked(VerifyActivity.this, codeEdit.getText().toString());
                    updateTime();
                    getNewSMS();
                }
            }

        });
        NeedHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FirebaseAppEvent.INSTANCE.callUsBtnClicked(VerifyActivity.this, codeEdit.getText().toString(), Events.Page.MobileNumberVerificationPage);
                FacebookAppEvent.INSTANCE.callUsBtnClicked(VerifyActivity.this, codeEdit.getText().toString(), Events.Page.MobileNumberVerificationPage);
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so this path needs no call permission.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:000000000"));
            startActivity(callIntent);
            }
        });
    }
    /**
     * Each of the three views hidden in initUI is shown and animated 400 ms after being posted,
     * all with the same delay, so they appear together rather than one after another.
     */
    private void animateControls(){
        desc.postDelayed(new Runnable() {
            @Override
            public void run() {
                desc.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown).playOn(desc);
            }
        },400);
        codeEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                codeEdit.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInLeft).playOn(codeEdit);
            }
        },400);
        verifyButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyButton.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInRight).playOn(verifyButton);
            }
        },400);
    }

    private void getNewSMS() {

        // Asks the server to send a fresh code for the same temporary session.
        RetrofitNoAuthentication.getClient().create(RegstrationAPI.class)
                .resendSMS(TempSessionToken)
                .enqueue(new Callback<ResendSMS>() {
                    @Override
                    public void onResponse(Call<ResendSMS> call, Response<ResendSMS> response) {

                    }
                    @Override
                    public void onFailure(Call<ResendSMS> call, Throwable t) {

                    }
                });
    }

    private void startSmsListener() {

        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(this);
        appSignatureHelper.getAppSignatures();

        // Starts the Google Play services SMS Retriever for this app; the task listeners only log
        // whether listening began.
        SmsRetrieverClient smsRetriever = SmsRetriever.getClient(this);

        Task<Void> task = smsRetriever.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("SMS_API","Waiting SMS");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("SMS_API","Cannot Start SMS Retriever");
            }
        });

    }


    private void initUI() {

        // Installs the handler for uncaught exceptions on all threads before the layout is
        // inflated, so crashes from here on go to CustomExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler( getApplicationContext(), VerifyActivity.class , "VerifyActivity"));
        setContentView(R.layout.verify_activity);
        NeedHelp = findViewById(R.id.NeedHelp);
        desc = findViewById(R.id.desc);
        codeEdit = findViewById(R.id.PhoneEdit);
        logo = findViewById(R.id.logo);
        verifyButton = findViewById(R.id.verifyButton);
        resendButton = findViewById(R.id.resendButton);
        wrong = findViewById(R.id.wrong);
        seconds = findViewById(R.id.seconds);
        // The three controls start invisible so animateControls can fade them in; INVISIBLE rather
        // than GONE keeps their layout space, so nothing shifts when they appear.
        desc.setVisibility(View.INVISIBLE);
        codeEdit.setVisibility(View.INVISIBLE);
        verifyButton.setVisibility(View.INVISIBLE);

        Picasso.get().load(R.drawable.white_logo).into(logo);
        UtilityHelper.tintWidget(codeEdit, UiConstants.Colors.colorWhite);

        // Full opacity for the verify button; the resend button switches between 125 and 255 to
        // look disabled or enabled.
        verifyButton.getBackground().setAlpha(255);
        animateControls();
        smsReceiver = new MySMSBroadcastReceiver();
        startSmsListener();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not pop this screen by itself; what happens
        // next is left to the dialog.
        Dialogs.cantBackDialog(new WeakReference<Activity>(VerifyActivity.this));
    }
    private void showWrongVerificationDialog() {

        // Not cancelable, so the user must tap OK, and with no positive callback OK only closes
        // the dialog.
        new MaterialDialog.Builder(VerifyActivity.this)
                .content(R.string.WrongcodeDialog_st)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.oK_st)
                .cancelable(false)
                .show();
    }

    private void showWrongNumberDialog() {

        // The prompt text, a space, a newline and then the current phone number, so the number
        // sits on its own line.
        String content = this.getResources().getString(R.string.UpdateMobile_st)+" "+"\n"+userPhone;
        new MaterialDialog.Builder(this)
                .title(R.string.WrongMobileNumber_st)
                .content(content)
                .contentColor(UiConstants.Colors.colorBlack)
                .titleColor(UiConstants.Colors.colorBlack)
                .positiveColor(UiConstants.Colors.colorBlack)
                .negativeColor(UiConstants.Colors.colorBlack)
                .positiveText(R.string.Yes_st)
                .negativeText(R.string.No_st).onPositive((dialog, which) -> {
            // Yes drops the temporary token and returns to SignUp with the current number under
            // the key "MobileNumber"; the flags let an existing SignUp in the task be reused
            // rather than stacked, and this screen finishes.
            UtilityHelper.removePref("TempSessionToken", VerifyActivity.this);
            Intent intent = new Intent(VerifyActivity.this, SignUp.class);
            intent.putExtra("MobileNumber", userPhone);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }).cancelable(false)
                .show();
    }
    /**
     * Disables resend and schedules a task that first runs immediately and then every 1000 ms;
     * each run moves to the UI thread because TimerTask runs on the Timer's own thread and views
     * may only be changed from the main thread.
     */
    private void updateTime()
    {
        seconds.setVisibility(View.VISIBLE);
        resendButton.setEnabled(false);
        resendButton.getBackground().setAlpha(125);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting at 60, the first tick shows 00:59 and the last shown value is
                        // 00:2; when time reaches 1 the countdown stops, after 59 ticks. Single
                        // digits are not padded, for example 00:9.
                        time--;
                        if(time <=1)
                        {
                            stopTime();
                        }
                        else {
                            seconds.setText("00:" + time);
                        }
                    }
                });
            }
        };
        timer = new Timer();
        timer.schedule(timerTask,0,1000);
    }

    /**
     * Re-enables resend and cancels the Timer; a cancelled Timer cannot be scheduled again, which
     * is why updateTime builds a new one. Resetting time to 60 prepares the next countdown.
     */
    private void stopTime() {
        YoYo.with(Techniques.Shake)
                .playOn(resendButton);
        resendButton.setEnabled(true);
        resendButton.getBackground().setAlpha(255);
        timer.cancel();
        seconds.setText("00:"+"00");
        seconds.setVisibility(View.INVISIBLE);
        time=60;
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated by this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void logMobileSignUpEvent(String mobileNumber) {
        // Logs a Facebook App Events event named "MobileSignUp" with the phone number as its
        // "Mobile_Number" parameter; it is called only after a successful code check.
        AppEventsLogger logger = AppEventsLogger.newLogger(this);

        Bundle params = new Bundle();
        params.putString("Mobile_Number", mobileNumber);
        logger.logEvent("MobileSignUp",
                params);
    }

}
