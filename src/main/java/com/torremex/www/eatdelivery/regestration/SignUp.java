/*
 * Collects a phone number and country for sign-up, normalizes them into one digit string with the
 * calling code, and posts it with device details and a push-notification id to a mobile
 * verification endpoint. onCreate binds the views and presets a default country, and it may start
 * a deep-link product lookup. The send button runs validateNumber, which fills userPhoneString,
 * and then showDialog, which builds the body with setMobileEntity and enqueues the request. A
 * 15-second handler timeout and the Retrofit callback share the loading dialog, and each callback
 * path removes the pending timeout. A country picked in CountriesActivity comes back through
 * onNewIntent.
 */
package com.torremex.www.eatdelivery.regestration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.textfield.TextInputLayout;
import com.torremex.www.eatdelivery.CountriesActivity;
import com.torremex.www.eatdelivery.Master;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.VerifyMobileNumber;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.GetProductFullDetails;
import com.torremex.www.eatdelivery.restful.RetrofitNoAuthentication;
import com.torremex.www.eatdelivery.restful.apis.RegstrationAPI;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.onesignal.OneSignal;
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

public class SignUp extends AppCompatActivity
{

    private ImageView logo;
    private TextView PrivacyPolicy;
    private EditText PhoneEdit;
    private Button button;
    private TextInputLayout CountryInput;
    private EditText CodeEdit, CountryEdit;
    private String DeviceID, DevicePlatform,  DeviceName, DeviceEmail;
    private VerifyMobileNumber verifyMobileNumber;
    private AppCompatCheckBox termsCheck;
    private TextView termsText, SkipTV;

    /**
     * The handler and runnable form the request timeout that showDialog arms. If no response has
     * arrived, the runnable dismisses the loading dialog and shows a generic error toast, or it
     * finishes the screen when no dialog exists. Both callback methods remove it, so it does not
     * fire after an answer.
     */
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable()
    {
        public void run()
        {
            if (loading != null)
            {
                loading.dismiss();
                UtilityHelper.showToast(SignUp.this, getResources().getString(R.string.SomeWrong_st));

            } else
                finish();
        }
    };

    /**
     * CountryId starts empty, and validateNumber rejects an empty id. onCreate then sets a
     * default, and onNewIntent replaces it.
     */
    private String CountryName, userPhoneString, CallingCode, CountryId="";
    /**
     * showDialog creates a new dialog on each send, so this stays null until the first send. That
     * is why the timeout and callbacks check it before dismissing.
     */
    private MaterialDialog loading;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initUI();

        // A number passed in by the launching screen is prefilled with its first "962" removed,
        // because CodeEdit already supplies the calling code separately.
        if (getIntent().hasExtra("MobileNumber"))
            PhoneEdit.setText(getIntent().getStringExtra("MobileNumber").replaceFirst("962",""));

        // Terms must be accepted first. Only then is the number validated, and the &&
        // short-circuits, so an invalid number never reaches the connectivity check. The analytics
        // events and the request fire only when both pass.
        button.setOnClickListener(v ->
        {
            if(!termsCheck.isChecked())
            {
                UtilityHelper.showToast(SignUp.this, getResources().getString(R.string.AcceptTermsSignUp_st));
                YoYo.with(Techniques.Shake).playOn(termsText);
            }
            else if (validateNumber() && Dialogs.isConnectedDialog(new WeakReference<>(this),false))
            {
                FirebaseAppEvent.INSTANCE.joinAsUserClicked(SignUp.this,PhoneEdit.getText().toString().trim());
                FacebookAppEvent.INSTANCE.joinAsUserClicked(SignUp.this,PhoneEdit.getText().toString().trim());
                showDialog();
            }
        });

        // Pressing Enter or the keyboard Done action submits through the button's own checks.
        // Returning false leaves the event unconsumed.
        PhoneEdit.setOnEditorActionListener((v, actionId, event) ->
        {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))||(actionId== EditorInfo.IME_ACTION_DONE))
                button.performClick();

            return false;
        });

        // Both links open the same document screen, and the IsTerms extra picks which page it
        // shows: false means privacy policy, true means terms.
        PrivacyPolicy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(SignUp.this, SignUpRecourse.class);
                i.putExtra("IsTerms",false);
                startActivity(i);
            }
        });

        termsText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(SignUp.this, SignUpRecourse.class);
                i.putExtra("IsTerms",true);
                startActivity(i);
            }
        });

        // The country field opens the country list, which hands the pick back to onNewIntent.
        CountryEdit.setOnClickListener(v -> startActivity(new Intent(SignUp.this, CountriesActivity.class)));

        // The guest path logs the events, opens the main screen and finishes this one, so Back
        // does not return to sign-up.
        SkipTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FirebaseAppEvent.INSTANCE.exploreAsGuestClicked(SignUp.this);
                FacebookAppEvent.INSTANCE.exploreAsGuestClicked(SignUp.this);
                Intent i = new Intent(SignUp.this, Master.class);
                startActivity(i);
                finish();
            }
        });

        // This must run before any send, because setMobileEntity reads the device fields it fills.
        getRecourses();//To get Device data


        // Presets the default country so the user can send without picking one. The shown name
        // follows the app language, while the calling code and id are set together. onNewIntent
        // replaces all three.
        if (GlobalConstants.UserLanguage.equals("ar"))
            CountryEdit.setText("الاردن");
        else
            CountryEdit.setText("Jordan");
        CodeEdit.setText("+962");
        CountryId = "113";


        handleDeepLink();
    }

    /**
     * Acts only when both extras are present. Types 1, 2 and 3 become 22, 23 and 24, and any other
     * type passes unchanged. The -1 defaults fail the positive check. For example, type 2 with id
     * 57 starts a GetProductFullDetails lookup with type 23 and id 57, while id 0 does nothing.
     */
    private void handleDeepLink()
    {
        Intent intent = getIntent();
        if(intent.hasExtra("deepLinkId") && intent.hasExtra("deepLinkType"))
        {
            int entityType = intent.getIntExtra("deepLinkType", -1);
            int entityId = intent.getIntExtra("deepLinkId", -1);
            // Map deep link types to the app's entity type codes
            if(entityType == 1)
            {
                entityType = 22;
            }
            else if(entityType == 2)
            {
                entityType = 23;
            }
            else if(entityType == 3)
            {
                entityType = 24;
            }
            if(entityType > 0 && entityId > 0)
            {
                new GetProductFullDetails(new WeakReference<>(this), entityType, entityId);
            }
        }
    }

    /**
     * A body whose IsSucceeded is true stores its data as TempSessionToken and opens
     * VerifyActivity with the normalized number. A failed body shakes the phone field and sets an
     * error on it: if the first error's code is 8, the message asks the user to wait; any other
     * code, or an empty error list, gives the invalid-number message. A null body, as with an
     * error status, is handed to ErrorUtils.
     */
    private Callback<VerifyMobileNumber> callback = new Callback<VerifyMobileNumber>()
    {
        @Override
        public void onResponse(Call<VerifyMobileNumber> call, Response<VerifyMobileNumber> response)
        {
            handler.removeCallbacks(runnable);

            if (response.body() != null)
            {
                verifyMobileNumber = response.body();
                if (verifyMobileNumber.getIsSucceeded())
                {
                    UtilityHelper.putPref("TempSessionToken", verifyMobileNumber.getData(), SignUp.this);
                    if (loading != null)
                        loading.dismiss();

                    Intent i = new Intent(SignUp.this, VerifyActivity.class);
                    i.putExtra("userPhone", userPhoneString);
                    startActivity(i);
                    // Finishing here means Back from verification does not return to this screen.
                    finish();
                } else
                {
                    if (verifyMobileNumber.getErrors() != null && verifyMobileNumber.getErrors().size() > 0)
                    {
                        if (verifyMobileNumber.getErrors().get(0).getErrorCode() == 8)
                        {
                            if (loading != null && loading.isShowing())
                                loading.dismiss();
                            YoYo.with(Techniques.Shake).playOn(PhoneEdit);
                            PhoneEdit.setError(getResources().getString(R.string.NeedToWait_st));
                        } else
                        {
                            if (loading != null && loading.isShowing())
                                loading.dismiss();
                            YoYo.with(Techniques.Shake).playOn(PhoneEdit);
                            PhoneEdit.setError(getResources().getString(R.string.PleaseMobileNumber_st));
                        }

                    } else
                    {
                        if (loading != null && loading.isShowing())
                            loading.dismiss();
                        YoYo.with(Techniques.Shake).playOn(PhoneEdit);
                        PhoneEdit.setError(getResources().getString(R.string.PleaseMobileNumber_st));
                    }
                }
            } else
            {
                ErrorUtils.parseError(response, new WeakReference<>(SignUp.this));
                handler.removeCallbacks(runnable);

                if (loading != null)
                    loading.dismiss();
            }
        }

        // Network or conversion failures clear the timeout and dialog and show the generic error
        // toast.
        @Override
        public void onFailure(Call<VerifyMobileNumber> call, Throwable t)
        {
            handler.removeCallbacks(runnable);

            if (loading != null)
                loading.dismiss();
            UtilityHelper.showToast(SignUp.this, getResources().getString(R.string.SomeWrong_st));
        }
    };

    /**
     * Checks connectivity again, then shows a fresh loading dialog. It arms the timeout before
     * enqueueing, so the timeout covers the whole request. The OneSignal user id is looked up only
     * while the playerId preference is null; it is then saved there and reused on later sends.
     */
    private void showDialog()
    {
        if (Dialogs.isConnectedDialog(new WeakReference<>(this), false))
        {
            loading = Dialogs.initLoadingDialog(this);
            loading.show();

            // 15000 ms is the 15-second limit before the runnable reports failure.
            handler.postDelayed(runnable, 15000);

            String notificationToken = UtilityHelper.getPref("playerId", this);
            if(notificationToken==null) {
                notificationToken = OneSignal.getDeviceState()
                        .getUserId();
                UtilityHelper.putPref("playerId", notificationToken, this);
            }

            RequestBody entity = setMobileEntity(notificationToken);
            RegstrationAPI api = RetrofitNoAuthentication.getClient().create(RegstrationAPI.class);
            api.postVerifyMobileNumber(entity).enqueue(callback);
        }
    }

    /**
     * Builds the JSON body from the fields that validateNumber and getRecourses filled.
     * userPhoneString holds digits only, so "+" is put back in front: 962791234567 is sent as
     * "+962791234567". If building the JSON throws a JSONException, the method returns null.
     */
    private RequestBody setMobileEntity(String notificationToken)
    {

        try
        {
            JSONObject obj = new JSONObject();
            obj.put("MobileNumber", "+" + userPhoneString);
            obj.put("DeviceId", DeviceID);
            obj.put("DevicePlatform", DevicePlatform);
            obj.put("DeviceName", DeviceName);
            obj.put("DeviceEmail", DeviceEmail);
            obj.put("SystemLanguage", GlobalConstants.UserLanguageValue);
            obj.put("NotificationToken", notificationToken);
            obj.put("CountryId",CountryId);

            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());

        } catch (JSONException e)
        {
            return null;
        }
    }



    /**
     * Clears old errors, then requires a country id. It strips a leading "00", then one leading
     * "0", then every "+", and the remainder must parse as a long and be 9 to 12 characters long.
     * For example, with code "+962" and input "0791234567", the number becomes "791234567" (9
     * characters, passes), then "+962791234567", then "962791234567". The input "07912" becomes
     * "7912" and fails as too short, and "12ab" fails the isLong check.
     */
    private boolean validateNumber()
    {
        userPhoneString = "";
        PhoneEdit.setError(null);
        CountryInput.setError(null);
        userPhoneString = PhoneEdit.getText().toString().trim();

        if (CountryId.matches(""))
        {
            YoYo.with(Techniques.Shake).playOn(CountryEdit);
            CountryInput.setError(getResources().getString(R.string.PleaseselectCountry_st));
            return false;
        }
        // A "00" prefix is removed first, then a single leading zero.
        if (userPhoneString.length() > 2 && userPhoneString.startsWith("00"))
            userPhoneString = userPhoneString.replaceFirst("00", "");

        if (userPhoneString.length() > 1 && userPhoneString.startsWith("0"))
            userPhoneString = userPhoneString.replaceFirst("0", "");

        // Unlike the two steps above, replace removes every "+" in the string, not only the
        // leading one.
        if (userPhoneString.length() > 1 && userPhoneString.startsWith("+"))
            userPhoneString = userPhoneString.replace("+", "");

        // Empty input only shakes the field and sets no error text.
        if (userPhoneString.matches(""))
        {
            YoYo.with(Techniques.Shake).playOn(PhoneEdit);
            return false;
        } else if (!isLong(userPhoneString))
        {
            PhoneEdit.setError(getResources().getString(R.string.WrongNumbercontainscharacter_st));
            return false;
        } else if (userPhoneString.length() > 12)
        {
            YoYo.with(Techniques.Shake).playOn(PhoneEdit);
            PhoneEdit.setError(getResources().getString(R.string.WrongNumberTooLong_st));
            return false;
        } else if (userPhoneString.length() < 9)
        {
            YoYo.with(Techniques.Shake).playOn(PhoneEdit);
            PhoneEdit.setError(getResources().getString(R.string.WrongNumberTooShort_st));
            return false;
        }
        // CodeEdit still carries its "+", which the next step removes.
        userPhoneString = CodeEdit.getText().toString() + userPhoneString;
        if (userPhoneString.length() > 1 && userPhoneString.startsWith("+"))
            userPhoneString = userPhoneString.replace("+", "");
        return true;
    }

    /**
     * Installs the crash handler for all threads before inflating the layout. Views are then bound
     * before animateControl, which uses the bound fields.
     */
    private void initUI()
    {
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler((getApplicationContext()), SignUp.class,"SignUp"));

        setContentView(R.layout.sign_up);
        initControls();
        animateControl();
    }

    /**
     * Hides the logo, phone field and button, and loads the logo image. After 400 ms each view
     * becomes visible with its own entrance animation; all three delays are equal, so the
     * animations start together.
     */
    private void animateControl()
    {
        logo.setVisibility(View.INVISIBLE);
        PhoneEdit.setVisibility(View.INVISIBLE);
        button.setVisibility(View.INVISIBLE);
        PhoneEdit.setVisibility(View.INVISIBLE);

        Picasso.get().load(R.drawable.white_logo).into(logo);

        logo.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                logo.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown).playOn(logo);
            }
        }, 400);

        PhoneEdit.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                PhoneEdit.setVisibility(View.VISIBLE);
                PhoneEdit.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInLeft).playOn(PhoneEdit);
            }
        }, 400);

        button.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                button.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInRight).playOn(button);
            }
        }, 400);
    }

    private void initControls()
    {
        logo = findViewById(R.id.logo);
        PhoneEdit = findViewById(R.id.PhoneEdit);
        CodeEdit = findViewById(R.id.CodeEdit);
        CountryEdit = findViewById(R.id.CountryEdit);
        CountryInput = findViewById(R.id.CountryInput);
        button = findViewById(R.id.button);
        PrivacyPolicy = findViewById(R.id.PrivacyPolicyText);
        termsText = findViewById(R.id.termsText);
        termsCheck = findViewById(R.id.termsCheck);
        SkipTV = findViewById(R.id.SkipTV);
    }

    /**
     * Returns true only when the whole string parses as a signed 64-bit long. Letters, an empty
     * string or a value beyond the range of Long all give false.
     */
    public static boolean isLong(String strNum) {
        try {
            Long.parseLong(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Fills the device fields sent with each request: the device name from UtilityHelper, the
     * Settings.Secure ANDROID_ID, and fixed email and platform values.
     */
    private void getRecourses()
    {
        DeviceName = UtilityHelper.getDeviceName();
        DeviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        DeviceEmail = "DeviceEmail";
        DevicePlatform = "2";
    }

    /**
     * Reads the CountryId, CallingCode and CountryName extras and replaces the current country.
     * CodeEdit gets the calling code with a "+" in front, which validateNumber strips later. The
     * cursor then moves to the end of the phone text.
     */
    @Override
    protected void onNewIntent(Intent i)
    {
        super.onNewIntent(i);
        CountryInput.setError(null);
        CountryId = i.getExtras().getString("CountryId");
        CallingCode = i.getExtras().getString("CallingCode");
        CountryName = i.getExtras().getString("CountryName");
        CountryEdit.setText(CountryName);

        CodeEdit.setText("+"+CallingCode);
        PhoneEdit.setSelection(PhoneEdit.getText().toString().length());
    }

    /**
     * Wrapping the base context lets ViewPump intercept view inflation for this screen.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
