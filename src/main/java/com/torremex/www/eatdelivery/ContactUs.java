/*
 * Shows a contact screen where the user can dial a support number fetched from the server or send
 * an email address and message. onCreate builds the views, starts an asynchronous request for the
 * contact number, then wires the send and call handlers; the call card does nothing until that
 * request has filled PhoneNumber. Sending runs validateControls, logs analytics events, builds a
 * JSON body with setContactEntity and posts it only when a connectivity check passes. A loading
 * dialog covers the request and both Retrofit callbacks dismiss it; a successful reply clears both
 * fields and shows a confirmation dialog.
 */
package com.torremex.www.eatdelivery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.textfield.TextInputLayout;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.ContactUsItems;
import com.torremex.www.eatdelivery.items.VerifyMobileNumber;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.tracking_events.Events;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.Bungee;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.lang.ref.WeakReference;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUs extends BaseActivity {

    /**
     * Created anew on each send and shared with that request's callbacks, which dismiss it.
     */
    MaterialDialog loading;
    private TextInputLayout emailInput, messageInput;
    AppCompatEditText emailEdit, messageEdit;
    private TextView mobileNumberTV;
    private CardView callCV, emailCV;
    private ScrollView scrollContact;
    /**
     * Stays null until getContactInfo replies successfully with a number; the call card checks it
     * before dialling.
     */
    private String PhoneNumber;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI has to run first because getNumbers and setEventHandler both use view fields that
        // it assigns.
        initUI();
        getNumbers();
        setEventHandler();
    }

    private void setEventHandler() {
        sendButton.setOnClickListener(view -> {
            if (validateControls()) {
                // The analytics events get the raw, untrimmed email and message, while the request
                // body built next uses trimmed copies.
                FacebookAppEvent.INSTANCE.sendContactUsInfoBtnClicked(this, Objects.requireNonNull(emailEdit.getText()).toString(), Objects.requireNonNull(messageEdit.getText()).toString());
                FirebaseAppEvent.INSTANCE.sendContactUsInfoBtnClicked(this, Objects.requireNonNull(emailEdit.getText()).toString(), Objects.requireNonNull(messageEdit.getText()).toString());
                // setContactEntity returns null if either text is null or JSON building fails.
                RequestBody contactEntity = setContactEntity();
                // The request is sent only when Dialogs.isConnectedDialog returns true; otherwise
                // the click ends here after the events are logged.
                if (Dialogs.isConnectedDialog(new WeakReference<>(ContactUs.this), false)) {
                    loading = Dialogs.initLoadingDialog(ContactUs.this);
                    loading.show();
                    RetrofitClient.getInstance(ContactUs.this)
                            .getAPIWorker()
                            .sendContactMessage(contactEntity)
                            .enqueue(new Callback<VerifyMobileNumber>() {
                                @Override
                                public void onResponse(Call<VerifyMobileNumber> call, Response<VerifyMobileNumber> response) {
                                    // The dialog is dismissed before the body is checked. A null
                                    // body, which Retrofit gives for a non-2xx status, shows the
                                    // user nothing.
                                    loading.dismiss();
                                    if (response.body() != null) {
                                        if (response.body().getIsSucceeded()) {
                                            // The fields are cleared only on success, so after the
                                            // failure toast the user can retry with the same text.
                                            emailEdit.setText("");
                                            messageEdit.setText("");
                                            // The dialog is not cancelable, so the OK button is
                                            // the only way to close it.
                                            new MaterialDialog.Builder(ContactUs.this)
                                                    .title(R.string.contactUsSend_st)
                                                    .content(R.string.thanksWeWillContact_st)
                                                    .contentColor(UiConstants.Colors.colorContact)
                                                    .titleColor(UiConstants.Colors.colorContact)
                                                    .positiveColor(UiConstants.Colors.colorContact)
                                                    .positiveText(R.string.oK_st)
                                                    .onPositive((dialog, which) -> {
                                                        dialog.dismiss();
                                                    })
                                                    .cancelable(false)
                                                    .show();
                                        } else {
                                            UtilityHelper.showToast(ContactUs.this, getResources().getString(R.string.SomeWrong_st));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<VerifyMobileNumber> call, Throwable t) {
                                    // A network failure only hides the loading dialog; no error is
                                    // shown to the user.
                                    loading.dismiss();
                                }
                            });
                }
            }
        });
        callCV.setOnClickListener(v -> {
            // Tapping does nothing before getNumbers has succeeded, or when the server sent no
            // number.
            if (PhoneNumber != null) {
                FirebaseAppEvent.INSTANCE.callUsBtnClicked(this, PhoneNumber, Events.Page.ContactUsPage);
                FacebookAppEvent.INSTANCE.callUsBtnClicked(this, PhoneNumber, Events.Page.ContactUsPage);
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission; the user still places the call.
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + PhoneNumber));
                startActivity(dialIntent);
            }
        });
    }

    private RequestBody setContactEntity() {
        if (emailEdit.getText() != null && messageEdit.getText() != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("Email", emailEdit.getText().toString().trim());
                json.put("Message", messageEdit.getText().toString().trim());
                return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
            } catch (JSONException ignored) { }
        }
        return null;
    }

    /**
     * Checks run in order (email present, email valid by UtilityHelper.isEmailValid, message
     * present) and stop at the first failure, so only one field is flagged. For example, with both
     * fields blank only the email field gets an error. Old errors are cleared first so a corrected
     * field loses its message.
     */
    private boolean validateControls() {
        emailInput.setError(null);
        messageInput.setError(null);

        // A whitespace-only entry such as "   " trims to length 0 and counts as empty.
        if (emailEdit.getText() != null && emailEdit.getText().toString().trim().length() < 1) {
            setControlError(emailEdit, emailInput, R.string.pleaseAddEmail_st);
            return false;
        } else if (!UtilityHelper.isEmailValid(emailEdit.getText().toString().trim())) {
            setControlError(emailEdit, emailInput, R.string.pleaseAddValidEmail_st);
            return false;
        } else if (messageEdit.getText() != null && messageEdit.getText().toString().trim().length() < 1) {
            setControlError(messageEdit, messageInput, R.string.pleaseAddaMessage_st);
            return false;
        }


        return true;
    }

    /**
     * Shakes the field, sets the error text on its TextInputLayout, focuses it and scrolls toward
     * its bottom edge.
     */
    private void setControlError(EditText control, TextInputLayout txtLayout, int errorMessage) {
        YoYo.with(Techniques.Shake).playOn(control);
        // The field is emptied, so an invalid email is discarded and must be typed again.
        control.setText("");
        txtLayout.setError(getResources().getString(errorMessage));
        control.requestFocus();
        scrollContact.smoothScrollTo(0, control.getBottom());
    }

    /**
     * Fetches the contact info without a connectivity check. Only a successful reply that has a
     * number updates PhoneNumber and the text view; a failure is ignored and leaves the call card
     * inactive.
     */
    private void getNumbers() {
        RetrofitClient.getInstance(ContactUs.this)
                .getAPIWorker()
                .getContactInfo()
                .enqueue(new Callback<ContactUsItems>() {
                    @Override
                    public void onResponse(Call<ContactUsItems> call, Response<ContactUsItems> response) {
                        if (response.body() != null) {
                            final ContactUsItems items = response.body();
                            if (items.getIsSucceeded()) {
                                PhoneNumber = items.getContactCallNumber();
                                if (PhoneNumber != null) {
                                    mobileNumberTV.setText(PhoneNumber);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ContactUsItems> call, Throwable t) {

                    }
                });
    }


    private void initUI() {
        // Replaces the process-wide default handler for uncaught exceptions each time this screen
        // is created.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), ContactUs.class, "ContactUs"));
        setContentView(R.layout.activity_contact_us);
        // Keeps the soft keyboard hidden when the screen opens, even though the screen has text
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initControls();
        initDrawableMenu();
        // materialMenu and toolbar come from BaseActivity; initControls assigns toolbar before
        // initToolBar and the navigation listener use it.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.ContactUs_st, null);

        // Toolbar navigation calls finish() directly, so it skips the slide transition that back()
        // adds.
        toolbar.setNavigationOnClickListener(v -> finish());
        // Both cards start invisible so that animateControls can reveal them with an entrance
        // animation.
        callCV.setVisibility(View.INVISIBLE);
        emailCV.setVisibility(View.INVISIBLE);

        UtilityHelper.tintWidget(emailEdit, UiConstants.Colors.colorWhite);
        UtilityHelper.tintWidget(messageEdit, UiConstants.Colors.colorWhite);
        animateControls();
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        emailEdit = findViewById(R.id.emailEdit);
        messageEdit = findViewById(R.id.messageEdit);
        callCV = findViewById(R.id.callCV);
        emailCV = findViewById(R.id.emailCV);
        mobileNumberTV = findViewById(R.id.mobileNumberTV);
        scrollContact = findViewById(R.id.scrollContact);
        sendButton = findViewById(R.id.sendButton);
        emailInput = findViewById(R.id.emailInput);
        messageInput = findViewById(R.id.messageInput);
    }

    private void animateControls() {
        // After 500 ms both cards appear together, the call card fading in downward and the email
        // card upward.
        callCV.postDelayed(() -> {
            callCV.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInDown)
                    .playOn(callCV);
        }, 500);
        emailCV.postDelayed(() -> {

            emailCV.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeInUp)
                    .playOn(emailCV);

        }, 500);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * The system back key goes through here, and the left slide transition is applied after the
     * default back handling.
     */
    public void back() {
        super.onBackPressed();
        Bungee.slideLeft(ContactUs.this);
    }
}
