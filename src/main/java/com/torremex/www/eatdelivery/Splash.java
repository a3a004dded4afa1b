/*
 * Launch screen that works out which screen comes next. onCreate reads any deep-link id and type
 * (from a VIEW intent or a Facebook deferred app link) and reports a crash passed in the launch
 * extras. It then shows the animated logo, fixes the UI language and, when online, asks the server
 * for the app's version status. The reply can lead to an update prompt, a not-receiving-orders
 * message, or pathToGo. pathToGo queues one of three runnables on the shared handler that open the
 * main screen, sign-up or profile completion, based on the stored session token and the
 * isCompleted preference.
 */
package com.torremex.www.eatdelivery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.applinks.AppLinkData;
import com.torremex.www.eatdelivery.items.ApplicationVersion;
import com.torremex.www.eatdelivery.items.ResendSMS;
import com.torremex.www.eatdelivery.regestration.CompleteProfile;
import com.torremex.www.eatdelivery.regestration.SignUp;
import com.torremex.www.eatdelivery.restful.RetrofitNoAuthentication;
import com.torremex.www.eatdelivery.restful.apis.SplashAPIs;
import com.torremex.www.eatdelivery.utils.Connectivity;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity whose only job is to pick and launch the next screen; each routing runnable finishes it
 * after starting the next activity, so it does not stay on the back stack.
 */
public class Splash extends AppCompatActivity {

    /**
     * Created with the looper of the thread that constructs the activity, the main thread; one
     * shared instance lets the version callbacks cancel routing runnables posted earlier.
     */
    private final Handler handler = new Handler();
    private ImageView logoImage;
    /**
     * Read from preferences in onCreate. Only the exact string "true" counts as a completed
     * profile in pathToGo; null or any other value sends a signed-in user to CompleteProfile.
     */
    private String isCompleted = null;
    /**
     * Crash details taken from the launch intent extras by sendStackTrace and read back by
     * setErrorEntity when it builds the report body.
     */
    private String ClassName, StackTrace;
    /**
     * Installed version code, sent to the server and compared against its version number; set to 1
     * if the package info lookup throws.
     */
    private int versionCode=0;
    /**
     * Guards getAppVersion; cleared once a reply with a body arrives, so a later call would not
     * repeat the request.
     */
    private boolean isUpdate=true;
    private ApplicationVersion versionItems;
    /**
     * Both stay 0 unless a link supplies two integer query parameters; the runnables forward them
     * only when both are positive.
     */
    private int deepLinkId,deepLinkType;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //handle deep app link
        final Intent intent = getIntent();
        final String action = intent.getAction();
        // Only VIEW intents carry a link URI; a plain launcher intent leaves deepLinkId and
        // deepLinkType at 0.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri deepLinkUrl = intent.getData();
            handleDeepLink(deepLinkUrl);
        }

        // Asks the Facebook SDK for a link saved before install. The callback arrives
        // asynchronously, and the runnables read the deep-link fields only when they run, so its
        // values count only if it arrives before routing fires.
        AppLinkData.fetchDeferredAppLinkData(this,
                appLinkData -> {
                    if (appLinkData != null)
                    {
                        Uri deepLinkUrl = appLinkData.getTargetUri();
                        handleDeepLink(deepLinkUrl);
                    }
                });

        // check for exception intent
        sendStackTrace(intent);

        // setup UI
        setUI();

        GlobalConstants.appReturnedFromBackground = false;

        // setLanguage
        GlobalConstants.UserLanguage = UtilityHelper.getPref("UserLanguage", Splash.this);
        // Loaded before any routing call so pathToGo sees the stored profile state.
        isCompleted = UtilityHelper.getPref("isCompleted", Splash.this);

        // Fills UserLanguage when no preference was stored, so the check below sees the chosen
        // code.
        setLanguage();

        if (GlobalConstants.UserLanguage != null) {
            // Maps the language code to a number: "ar" gives 1, any other code such as "en" gives
            // 2.
            if (GlobalConstants.UserLanguage.equals("ar")) {
                GlobalConstants.UserLanguageValue = 1;
            } else {
                GlobalConstants.UserLanguageValue = 2;
            }
        }
        // Offline launches skip the version check and route at once; online launches route only
        // from the version-request callbacks.
        if (Connectivity.isConnected(getApplicationContext())) {
            getAppVersion();
        }
        else{
            pathToGo();
        }
    }
    /**
     * Opens Master with CLEAR_TOP. Deep-link extras go along only when both values are positive:
     * id 12 with type 3 is passed, while id 12 with type 0 passes nothing.
     */
    private final Runnable masterRunnable = () -> {
        Intent intent = new Intent(Splash.this, Master.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (deepLinkId>0 && deepLinkType >0){
            intent.putExtra("deepLinkId",deepLinkId);
            intent.putExtra("deepLinkType",deepLinkType);
        }
        startActivity(intent);
        finish();
    };
    /**
     * Same forwarding rule as masterRunnable, but for SignUp and without the clear-top flag.
     */
    private final Runnable signUpRunnable = () -> {
        Intent intent = new Intent(Splash.this, SignUp.class);
        if (deepLinkId>0 && deepLinkType >0){
            intent.putExtra("deepLinkId",deepLinkId);
            intent.putExtra("deepLinkType",deepLinkType);
        }
        startActivity(intent);
        finish();
    };
    /**
     * CompleteProfile receives no deep-link extras.
     */
    private final Runnable completeProfileRunnable = () -> {
        startActivity(new Intent(Splash.this, CompleteProfile.class));
        finish();
    };

    /**
     * A null URI leaves both fields unchanged. A missing parameter yields null, and
     * Integer.parseInt(null) throws NumberFormatException, so any missing or non-numeric value
     * resets both fields to 0. For example, ?type=2&id=45 sets id 45 and type 2, while ?type=2
     * alone sets both to 0, even though id would be parsed first.
     */
    private void handleDeepLink(Uri deepLinkUrl) {
        if (deepLinkUrl != null) {
            String type = deepLinkUrl.getQueryParameter("type");
            String id = deepLinkUrl.getQueryParameter("id");
            try {
                deepLinkId=Integer.parseInt(id);
                deepLinkType=Integer.parseInt(type);
                Log.e("deepLinkId","deepLinkId= "+deepLinkId);
                Log.e("deepLinkType","deepLinkType= "+deepLinkType);
            }catch (Exception ex){
                deepLinkId=0;
                deepLinkType=0;
            }
        }
    }

    /**
     * Posts a crash report only when both the ClassName and StackTrace extras are present. The
     * call is fire-and-forget: both callbacks are empty and routing does not wait for it.
     */
    private void sendStackTrace(Intent launchIntent) {
        ClassName = launchIntent.getStringExtra("ClassName");
        StackTrace = launchIntent.getStringExtra("StackTrace");
        if (ClassName != null && StackTrace != null) {
            SplashAPIs apiService = RetrofitNoAuthentication.getClient().create(SplashAPIs.class);
            Call<ResendSMS> exceptionCall = apiService.postException(setErrorEntity());
            exceptionCall.enqueue(new Callback<ResendSMS>() {
                @Override
                public void onResponse(@NonNull Call<ResendSMS> call, @NonNull Response<ResendSMS> response) {
                }

                @Override
                public void onFailure(@NonNull Call<ResendSMS> call, @NonNull Throwable t) {
                }
            });
        }
    }

    /**
     * Each crash value gets a trailing space appended; platform and version are fixed strings.
     * Returns null if building the JSON throws JSONException.
     */
    private RequestBody setErrorEntity() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ClassName", ClassName + " ");
            jsonObject.put("StackTrace", StackTrace + " ");
            jsonObject.put("Platform", "2");
            jsonObject.put("ApplicationVersion", "1.0.8");
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Sends platform "1" with the installed version code; every branch of the callbacks either
     * routes, prompts for an update, or shows the stop-orders message.
     */
    private void getAppVersion(){

        if (isUpdate){
            try {
                versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (Exception e) {
                versionCode=1;
            }
            SplashAPIs apiService = RetrofitNoAuthentication.getClient().create(SplashAPIs.class);
            Call<ApplicationVersion> applicationVersion = apiService.getApplicationVersion("1",versionCode+"");
            applicationVersion.enqueue(new Callback<ApplicationVersion>() {
                @Override
                public void onResponse(@NonNull Call<ApplicationVersion> call, @NonNull final Response<ApplicationVersion> response) {
                    // Clears any routing runnable already queued, so the branch chosen below is
                    // the one that fires.
                    handler.removeCallbacks(masterRunnable);
                    handler.removeCallbacks(completeProfileRunnable);
                    handler.removeCallbacks(signUpRunnable);
                    if (response.body()!=null){
                        versionItems = response.body();
                        isUpdate=false;
                        if (versionItems.getVersionNumber()!=null){
                            // With installed 7 and server "9", the update prompt opens; with
                            // installed 9 and server "9", the order-acceptance flag decides.
                            if(versionCode < Integer.parseInt(versionItems.getVersionNumber()))
                            {
                                forceUpdate();
                            }else{
                                // When the store is not taking orders, the user sees the server's
                                // reason first and is routed only after pressing OK.
                                if (versionItems.getCanRecieveOrder()){
                                    pathToGo();
                                }else{
                                    notReceivingOrders(versionItems.getReasonForStoppingOrder());
                                }
                            }
                        }else{
                            pathToGo();
                        }
                    }else{
                        pathToGo();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ApplicationVersion> call, @NonNull Throwable t) {
                    // On a network failure the app proceeds as if no version information existed.
                    handler.removeCallbacks(masterRunnable);
                    handler.removeCallbacks(completeProfileRunnable);
                    handler.removeCallbacks(signUpRunnable);
                    pathToGo();
                }
            });
        }
    }

    //Not Receiving Orders
    private void notReceivingOrders(String message){
        // Shows the server's message; routing continues only from the OK button.
        new MaterialDialog.Builder(Splash.this).title(R.string.app_name)
                .content(message).contentColorRes(R.color.black)
                .titleColorRes(R.color.black)
                .positiveColorRes(R.color.black)
                .positiveText(R.string.oK_st)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    pathToGo();
                }).show();
    }

    private void setUI() {
        // The window feature must be requested before setContentView, or Android throws, so the
        // window is configured first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        logoImage = findViewById(R.id.image1);

        // add logo
        Picasso.get().load(R.drawable.white_logo).into(logoImage);

        // The logo starts hidden, appears after 400 ms and then fades in from the right over 1000
        // ms, well inside the 3500 ms routing delay.
        logoImage.setVisibility(View.INVISIBLE);
        logoImage.postDelayed(() -> {
            logoImage.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInRight).duration(1000).playOn(logoImage);
        }, 400);
    }

    private int getResourceID(final String resName) {
        // Looks up a drawable id by name in this app's package; getIdentifier returns 0 when
        // nothing matches.
        return getResources().getIdentifier(resName, "drawable", getApplicationInfo().packageName);
    }

    /**
     * With no stored language, chooses "ar" if the device default language is Arabic, otherwise
     * "en". In every branch the locale becomes the default and is pushed into the resource
     * configuration. The code is then saved, so the next launch takes the stored-language branch.
     */
    private void setLanguage() {
        if (GlobalConstants.UserLanguage == null) {
            if ((Locale.getDefault().getLanguage().equals("ar"))) {
                GlobalConstants.UserLanguage = "ar";
                Locale locale = new Locale("ar");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, null);
            } else {
                GlobalConstants.UserLanguage = "en";
                Locale locale = new Locale("en");
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, null);
            }
        } else {

            Locale locale = new Locale(GlobalConstants.UserLanguage);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getResources().updateConfiguration(config, null);
        }
        UtilityHelper.putPref("UserLanguage", GlobalConstants.UserLanguage, Splash.this);
    }

    /**
     * The session token is checked first: no token goes to SignUp; a token with isCompleted "true"
     * goes to Master; any other token goes to CompleteProfile. Each is posted with a 3500 ms
     * delay, so the splash stays up at least that long after routing is decided.
     */
    private void pathToGo(){
        if (UtilityHelper.getSessionToken(Splash.this) != null) {
            if (isCompleted !=null && isCompleted.equals("true")) {

                //Completed Profile
                handler.postDelayed(masterRunnable, 3500);

            } else {

                // Pending Profile
                handler.postDelayed(completeProfileRunnable, 3500);

            }
        } else {
            handler.postDelayed(signUpRunnable, 3500);
        }
    }

    /**
     * A forced update with a past deadline, or with no deadline, offers only Update or close. A
     * forced update with a future deadline shows the date and lets Cancel continue into the app.
     * An update that is not forced also lets Cancel continue.
     */
    private void forceUpdate(){
        if (versionItems.getForceUpdate()) {
            if(versionItems.getLastDateToUpdate()!=null){
                // The server's "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd HH:mm:ss". sdf reads the
                // full timestamp as the deadline. sdf2 reads only the leading date, since
                // DateFormat.parse ignores trailing text, which gives midnight of that day for
                // display. Both use the device's default time zone.
                String date=versionItems.getLastDateToUpdate().replace("T"," ");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                try {
                    Date dateAfterUpdate = sdf.parse(date);
                    Date dateToShow = sdf2.parse(date);

                    // device date format
                    DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(Splash.this);
                    String content = getResources().getString(R.string.ForceUpdateDesc_st);
                    if (dateToShow!=null){
                        content+=" "+dateFormat.format(dateToShow);
                    }
                    // Once the current time passes the deadline, the dialog shows no date and
                    // Cancel closes the app.
                    if (dateAfterUpdate!=null && System.currentTimeMillis()>dateAfterUpdate.getTime()){
                        new MaterialDialog.Builder(Splash.this).title(R.string.ForceUpdateTitle_st)
                                .content(R.string.ForceUpdateDesc2_st)
                                .contentColor(UiConstants.Colors.colorBlack)
                                .titleColor(UiConstants.Colors.colorBlack)
                                .positiveColor(UiConstants.Colors.colorBlack)
                                .negativeColor(UiConstants.Colors.colorBlack)
                                .positiveText(R.string.Update_st)
                                .negativeText(R.string.cancel_st)
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        // Tries the store app's market URI first and falls back to
                                        // the web page when no activity handles it; the splash
                                        // finishes either way.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    finish();
                                })
                                .onNegative((dialog, which) -> {
                                    dialog.dismiss();
                                    finish();
                                })
                                .cancelable(false)
                                .show();
                    }else{
                        // Before the deadline, the message carries the date in the device's date
                        // format and Cancel continues to normal routing.
                        new MaterialDialog.Builder(Splash.this).title(R.string.ForceUpdateTitle_st)
                                .content(content)
                                .contentColor(UiConstants.Colors.colorBlack)
                                .titleColor(UiConstants.Colors.colorBlack)
                                .positiveColor(UiConstants.Colors.colorBlack)
                                .negativeColor(UiConstants.Colors.colorBlack)
                                .positiveText(R.string.Update_st)
                                .negativeText(R.string.cancel_st)
                                .onPositive((dialog, which) -> {
                                    dialog.dismiss();
                                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }
                                    finish();
                                })
                                .onNegative((dialog, which) -> {
                                    dialog.dismiss();
                                    pathToGo();
                                })
                                .cancelable(false)
                                .show();
                    }
                } catch (ParseException ignored) {
                    // A deadline that cannot be read counts as no deadline.
                    versionItems.setLastDateToUpdate(null);
                    // Recursion ends because the deadline is now null, which takes the no-deadline
                    // branch below.
                    forceUpdate();
                }
            }else{
                // A forced update with no deadline: Cancel closes the app instead of routing.
                new MaterialDialog.Builder(Splash.this).title(R.string.ForceUpdateTitle_st)
                        .content(R.string.ForceUpdateDesc2_st)
                        .contentColor(UiConstants.Colors.colorBlack)
                        .titleColor(UiConstants.Colors.colorBlack)
                        .positiveColor(UiConstants.Colors.colorBlack)
                        .negativeColor(UiConstants.Colors.colorBlack)
                        .positiveText(R.string.Update_st)
                        .negativeText(R.string.cancel_st)
                        .onPositive((dialog, which) -> {
                            dialog.dismiss();
                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            finish();
                        })
                        .onNegative((dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        })
                        .cancelable(false)
                        .show();
            }
        } else {
            // The update is not forced, so Cancel continues to normal routing.
            new MaterialDialog.Builder(Splash.this).title(R.string.ForceUpdateTitle_st)
                    .content(R.string.ForceUpdateDesc2_st)
                    .contentColor(UiConstants.Colors.colorBlack)
                    .titleColor(UiConstants.Colors.colorBlack)
                    .positiveColor(UiConstants.Colors.colorBlack)
                    .negativeColor(UiConstants.Colors.colorBlack)
                    .positiveText(R.string.Update_st)
                    .negativeText(R.string.cancel_st)
                    .onPositive((dialog, which) -> {
                        dialog.dismiss();
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        finish();
                    })
                    .onNegative((dialog, which) -> {
                        dialog.dismiss();
                        pathToGo();
                    })
                    .cancelable(false)
                    .show();
        }
    }

    /**
     * Back presses are ignored, so the user cannot leave before routing or an update dialog
     * resolves.
     */
    @Override
    public void onBackPressed() {
    }
}
