/*
 * Shows and edits the current user's profile: onCreate builds the screen with its fields hidden
 * and requests the profile in the background. Only a successful response fills the fields and
 * fades them in. Edits to either name field enable Save. Saving checks that both names have at
 * least three trimmed characters, then posts them as JSON. Delete asks for confirmation, calls the
 * delete endpoint and logs out on success. Save and delete share one loading dialog and a
 * 15-second timeout, which each response or failure callback cancels before it can fire.
 */
package com.torremex.www.eatdelivery;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.DataResponse;
import com.torremex.www.eatdelivery.items.ProfileItems;
import com.torremex.www.eatdelivery.items.ResendSMS;
import com.torremex.www.eatdelivery.restful.ErrorUtils;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.CustomExceptionHandler;
import com.torremex.www.eatdelivery.utils.UiConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements TextWatcher so the activity can register itself on both name fields; only
 * onTextChanged has a body.
 */
public class ProfileActivity extends BaseActivity implements TextWatcher {

    /**
     * Loading dialog for save and delete. Each request replaces it with a new instance and it is
     * never reset to null, so the timeout only checks that one was ever created.
     */
    private MaterialDialog loading;
    private AppCompatEditText FirstName, LastName, PhoneText;
    private Button buttonSave;
    private Button buttonDelete;
    private ProgressBar progressBar;
    private TextView versionTextView;
    private ScrollView scrollview;

    /**
     * Profile from the last successful fetch, null until then. The Save click reads the names and
     * number for its analytics events from here, not from the edited fields.
     */
    private ProfileItems items;
    /**
     * Created while the activity is constructed on the main thread, so the timeout runnable it
     * schedules runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Scheduled 15 seconds after a save or delete request starts. Both callbacks of each request
     * remove it, so it only runs if neither has arrived in time.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loading != null) {
                loading.dismiss();
                UtilityHelper.showToast(ProfileActivity.this, getResources().getString(R.string.SomeWrong_st));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must come first because getProfile and setEvents both use views that initControls
        // looks up.
        super.onCreate(savedInstanceState);
        initUI();
        getProfile();
        versionTextView.setText("copyright " + "\u00A9" + "  Sample Software Labs 2020 \nVersion " + "5.2");
        setEvents();
    }


    private void setEvents() {


        // Only the dialog's positive button calls deleteUserProfile; cancel or tapping outside
        // just closes it.
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(ProfileActivity.this)
                        .title(R.string.deleteAccountDialog_st)
                        .content(R.string.deleteAccountDialogContent_st)
                        .contentColor(UiConstants.Colors.colorContact)
                        .titleColor(UiConstants.Colors.colorContact)
                        .positiveColor(UiConstants.Colors.colorContact)
                        .positiveText(R.string.DeleteDialogPositive)
                        .onPositive((dialog, which) -> deleteUserProfile())
                        .negativeColor(UiConstants.Colors.colorContact)
                        .negativeText(R.string.cancel_st)
                        .onNegative((dialog, which) -> dialog.dismiss())
                        .cancelable(true)
                        .show();
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateProfile validates again on its own; this check is what keeps the analytics
                // events from being sent for invalid input.
                if (validateControls()) {
                    FacebookAppEvent.INSTANCE.saveMyProfileBtnClicked(ProfileActivity.this, items.getMobileNumber(), items.getFirstName(), items.getLastName());
                    FirebaseAppEvent.INSTANCE.saveMyProfileBtnClicked(ProfileActivity.this, items.getMobileNumber(), items.getFirstName(), items.getLastName());
                    updateProfile();
                }
            }
        });

        FirstName.addTextChangedListener(this);
        LastName.addTextChangedListener(this);
        // Enter on a hardware key or the keyboard's Done action acts like tapping Save, but only
        // while Save is enabled. Returning false leaves the event unconsumed, so the system's
        // default handling still applies.
        LastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    if (buttonSave.isEnabled())
                        buttonSave.performClick();
                }
                return false;
            }
        });

    }


    private void getProfile() {
        // If the connectivity check fails, no request is made and the fields stay invisible.
        if (!Dialogs.isConnectedDialog(new WeakReference<>(this), true))
            return;
        progressBar.setVisibility(View.VISIBLE);
        RetrofitClient.getInstance(this)
                .getAPIWorker()
                .getProfileData()
                .enqueue(new Callback<ProfileItems>() {
                    @Override
                    public void onResponse(Call<ProfileItems> call, Response<ProfileItems> response) {
                        progressBar.setVisibility(View.GONE);
                        // A successful body fills the UI. A failing body shows the first server
                        // error, or a fixed code when the error list is null or empty. A missing
                        // body, as with a non-2xx HTTP status, goes to ErrorUtils.parseError.
                        if (response.body() != null) {
                            if (response.body().getIsSucceeded()) {
                                items = response.body();
                                setUi();

                            } else {
                                if (response.body().getErrors() != null && response.body().getErrors().size() > 0)
                                    ErrorUtils.showErrorDialog(new WeakReference<>(ProfileActivity.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                                else
                                    ErrorUtils.showErrorDialog(new WeakReference<>(ProfileActivity.this), 9001, null);
                            }
                        } else
                            ErrorUtils.parseError(response, new WeakReference<>(ProfileActivity.this));
                    }

                    @Override
                    public void onFailure(Call<ProfileItems> call, Throwable t) {
                        // On a network failure the screen closes, since its fields have nothing to
                        // show.
                        progressBar.setVisibility(View.GONE);
                        finish();
                    }
                });
    }

    private void initUI() {
        // Sets the process-wide default handler for uncaught exceptions each time this activity is
        // created, replacing the one set before.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(this, ProfileActivity.class, "ProfileActivity"));
        setContentView(R.layout.activity_profile);
        initControls();
        initDrawableMenu();
        // The menu icon is shown as a back arrow, and its navigation click just finishes the
        // activity.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.MyProfile_st, null);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE keeps each view's layout space while hiding it, so nothing is editable until
        // the profile arrives; animateControls later reveals the views in place.
        setInvisibility();
    }

    private void setInvisibility() {
        FirstName.setVisibility(View.INVISIBLE);
        LastName.setVisibility(View.INVISIBLE);
        PhoneText.setVisibility(View.INVISIBLE);
        buttonSave.setVisibility(View.INVISIBLE);
        buttonDelete.setVisibility(View.INVISIBLE);
    }

    private void initControls() {
        toolbar = findViewById(R.id.toolbar);
        FirstName = findViewById(R.id.FirstName);
        LastName = findViewById(R.id.LastName);
        PhoneText = findViewById(R.id.PhoneText);
        progressBar = findViewById(R.id.progressBar);
        versionTextView = findViewById(R.id.versionTextView);
        buttonSave = findViewById(R.id.buttonSave);
        buttonDelete = findViewById(R.id.buttonDelete);
        scrollview = findViewById(R.id.scrollview);
    }

    private void setUi() {
        // Concatenating with "" turns a null getter result into the text "null" instead of
        // throwing. These setText calls also fire this activity's TextWatcher, which is registered
        // before the response can arrive, so Save becomes enabled once the profile loads.
        FirstName.setText("" + items.getFirstName());
        LastName.setText("" + items.getLastName());
        PhoneText.setText("" + items.getMobileNumber());
        FirebaseAppEvent.INSTANCE.myProfileClicked(this, items.getMobileNumber(), items.getFirstName(), items.getLastName());
        FacebookAppEvent.INSTANCE.myProfileClicked(this, items.getMobileNumber(), items.getFirstName(), items.getLastName());
        animateControls();
    }

    /**
     * All five views appear after the same 500 ms delay, each with its own fade direction. Posting
     * on the view runs each runnable on the UI thread.
     */
    private void animateControls() {
        FirstName.postDelayed(new Runnable() {
            @Override
            public void run() {
                FirstName.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInLeft)
                        .playOn(FirstName);
            }
        }, 500);

        LastName.postDelayed(new Runnable() {
            @Override
            public void run() {
                LastName.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInRight)
                        .playOn(LastName);
            }
        }, 500);

        PhoneText.postDelayed(new Runnable() {
            @Override
            public void run() {
                PhoneText.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInDown)
                        .playOn(PhoneText);
            }
        }, 500);

        buttonSave.postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonSave.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp)
                        .playOn(buttonSave);
            }
        }, 500);

        buttonDelete.postDelayed(new Runnable() {
            @Override
            public void run() {
                buttonDelete.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp)
                        .playOn(buttonDelete);
            }
        }, 500);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change to either name field enables Save, even one that restores the original text.
        // Only the start of updateProfile or a successful save disables it again.
        buttonSave.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Both fields lose focus before checking. Values are trimmed first, so " Al " counts as 2
     * characters and fails. The first name is checked before the last name, and only the first
     * failing field is shaken, scrolled to and focused.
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
        } else if (LastName.getText().toString().trim().length() < 3) {
            YoYo.with(Techniques.Shake).playOn(LastName);
            focusOnView(LastName);
            LastName.requestFocus();
            UtilityHelper.showToast(this, getResources().getString(R.string.minumumChar_st));
            return false;
        }
        return true;
    }

    /**
     * Posting defers the scroll until after the current click handling. The field's bottom
     * coordinate becomes the scroll view's vertical position.
     */
    private final void focusOnView(final View view) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollview.smoothScrollTo(0, view.getBottom());
            }
        });
    }


    /**
     * Sends only the trimmed first and last names plus a fixed CountryId string, for example
     * {"FirstName":"Ana","LastName":"Lopez","CountryId":"113"}; the phone number is not included.
     * A JSONException makes this return null.
     */
    private RequestBody setProfileEntity() {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("FirstName", FirstName.getText().toString().trim());
            jsonObject.put("LastName", LastName.getText().toString().trim());
            jsonObject.put("CountryId", "113");
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException ignore) {

        }
        return null;
    }

    private void deleteUserProfile() {
        // Without a connection, delete stops here before any dialog or timeout is set up.
        if (!Dialogs.isConnectedDialog(new WeakReference<>(this), false))
            return;
        loading = Dialogs.initLoadingDialog(this);
        loading.show();
        // The timeout is scheduled after the dialog is created, so the runnable always finds a
        // dialog to dismiss.
        handler.postDelayed(runnable, 15 * 1000);

        RetrofitClient.getInstance(this)
                .getAPIWorker()
                .deleteUserAccount()
                .enqueue(new Callback<DataResponse>() {
                    @Override
                    public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                        handler.removeCallbacks(runnable);
                        if (loading != null)
                            loading.dismiss();
                        if (response.body() != null) {
                            if (response.body().getIsSucceeded()) {
                                // On success UtilityHelper.Logout takes over; this screen does
                                // nothing further.
                                UtilityHelper.Logout(ProfileActivity.this);
                            } else {
                                if (response.body().getErrors() != null && response.body().getErrors().size() > 0)
                                    ErrorUtils.showErrorDialog(new WeakReference<>(ProfileActivity.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                                else
                                    ErrorUtils.showErrorDialog(new WeakReference<>(ProfileActivity.this), 9001, null);
                            }
                        } else
                            ErrorUtils.parseError(response, new WeakReference<>(ProfileActivity.this));
                    }

                    @Override
                    public void onFailure(Call<DataResponse> call, Throwable t) {
                        // This callback removes the timeout too, so a late runnable cannot show a
                        // second error toast.
                        if (loading != null)
                            loading.dismiss();
                        handler.removeCallbacks(runnable);
                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void updateProfile() {
        // Validation runs again here even when updateProfile is called from the Save click.
        if (!validateControls())
            return;
        // The button is disabled before the connectivity check, and enabled again if there is no
        // connection, so the user can retry.
        buttonSave.setEnabled(false);
        RequestBody profileEntity = setProfileEntity();
        if (!Dialogs.isConnectedDialog(new WeakReference<>(this), false)) {
            buttonSave.setEnabled(true);
            return;
        }
        loading = Dialogs.initLoadingDialog(this);
        loading.show();
        // Same 15-second timeout as delete; both callbacks below cancel it.
        handler.postDelayed(runnable, 15 * 1000);

        RetrofitClient.getInstance(this)
                .getAPIWorker()
                .updateProfile(profileEntity)
                .enqueue(new Callback<ResendSMS>() {
                    @Override
                    public void onResponse(Call<ResendSMS> call, Response<ResendSMS> response) {
                        // Save is re-enabled first so that every outcome except success leaves it
                        // usable for a retry.
                        buttonSave.setEnabled(true);
                        handler.removeCallbacks(runnable);
                        if (loading != null)
                            loading.dismiss();
                        if (response.body() != null) {
                            if (response.body().getIsSucceeded()) {
                                // After a successful save, Save stays disabled until the next edit
                                // of a name field fires onTextChanged.
                                buttonSave.setEnabled(false);
                                Toast.makeText(ProfileActivity.this, getResources().getString(R.string.UpdatedSuccessfully_st), Toast.LENGTH_SHORT).show();

                            } else {
                                if (response.body().getErrors() != null && response.body().getErrors().size() > 0)
                                    ErrorUtils.showErrorDialog(new WeakReference<>(ProfileActivity.this), response.body().getErrors().get(0).getErrorCode(), response.body().getErrors().get(0).getErrorMessage());
                                else
                                    ErrorUtils.showErrorDialog(new WeakReference<>(ProfileActivity.this), 9001, null);
                            }
                        } else
                            ErrorUtils.parseError(response, new WeakReference<>(ProfileActivity.this));
                    }

                    @Override
                    public void onFailure(Call<ResendSMS> call, Throwable t) {
                        // Save is re-enabled after a network failure, matching onResponse, so the
                        // user can try again once connected.
                        buttonSave.setEnabled(true);
                        if (loading != null)
                            loading.dismiss();
                        handler.removeCallbacks(runnable);
                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.SomeWrong_st), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
