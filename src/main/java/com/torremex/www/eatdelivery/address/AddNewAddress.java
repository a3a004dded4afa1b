/*
 * Collects a new delivery address from the user and posts it to the server. A map screen opens on
 * start, on a tap of the map icon, and when the empty details field gains focus. Its result
 * supplies coordinates, a formatted address and a city id, and it clears any area picked before.
 * The area field then opens AreaActivity for that city, and its result fills the area id. Save
 * checks the fields, sends them as JSON and, on success, returns the coordinates and address to
 * the caller with RESULT_OK.
 */
package com.torremex.www.eatdelivery.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.torremex.www.eatdelivery.BaseActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.items.VerifyMobileNumber;
import com.torremex.www.eatdelivery.ordering.MapHmsActivity;
import com.torremex.www.eatdelivery.regestration.CompleteProfile;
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

public class AddNewAddress extends BaseActivity {
    /**
     * Request code for the map screen used when Google services are unavailable; onActivityResult
     * handles its result the same way as PLACE_PICKER_REQUEST.
     */
    private final int HUAWEI_PLACE_PICKER_REQUEST = 2;
    private ScrollView scrollview;
    Button saveButton;
    private EditText addressName, addressDetails, AreaEditText, BuildingNom;
    private final int ariaFlag = 5;
    private final int PLACE_PICKER_REQUEST = 1;
    private TextView AddressTextView;
    /**
     * Coordinates are kept as the strings the map screens return, and "0.0" marks that no location
     * has been picked yet. GlobalAddress is the map's formatted address, shown in both the details
     * field and AddressTextView.
     */
    String latitude = "0.0", longitude = "0.0", GlobalAddress;
    private ImageView MapImageView;

    /**
     * Main-thread handler that runs the save timeout.
     */
    Handler handler = new Handler();
    MaterialDialog loading;
    /**
     * Timeout for the save request. It is posted 10 seconds after sending and removed by either
     * Retrofit callback. If it fires while the loading dialog exists, it dismisses the dialog and
     * shows a generic error toast; otherwise it closes the screen.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (loading != null) {
                loading.dismiss();
                UtilityHelper.showToast(AddNewAddress.this, getResources().getString(R.string.SomeWrong_st));
            } else {
                finish();
            }
        }
    };
    /**
     * -1 means no city is chosen. Only a map result sets it, and it gates both the area picker and
     * validation.
     */
    private int CityId = -1;
    /**
     * Empty until an area is picked. It is reset to empty whenever a new map location arrives,
     * because areas are listed per city.
     */
    private String AreaId = "";
    private RadioGroup addressLabelRG;
    private AppCompatRadioButton otherRB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run first, because getIntentFromMap and setEvents use the views it looks up.
        initUI();
        getIntentFromMap(getIntent());
        setEvents();
        // The map opens at once so the user picks a location first; coordinates that came in the
        // intent are passed along to it.
        openMap();


    }

    private void getIntentFromMap(Intent intent) {

        // Extras from the caller override the defaults; a missing extra keeps "0.0" or null.
        if (intent.hasExtra("Latitude"))
            latitude = intent.getStringExtra("Latitude");

        if (intent.hasExtra("Longitude"))
            longitude = intent.getStringExtra("Longitude");

        if (intent.hasExtra("GlobalAddress"))
            GlobalAddress = intent.getStringExtra("GlobalAddress");

        // With no GlobalAddress extra, both views receive null, which a TextView shows as empty
        // text.
        addressDetails.setText(GlobalAddress);
        AddressTextView.setText(GlobalAddress);


    }

    private void setEvents() {
        saveButton.setOnClickListener(view -> {

            // Both tracking events are logged before validation, so every tap is counted,
            // including invalid ones.
            FacebookAppEvent.INSTANCE.saveNewAddressBtnClicked(this);
            FirebaseAppEvent.INSTANCE.saveNewAddressBtnClicked(this);

            if (!validateControls()) {
                return;
            }
            // Disabled to stop duplicate submissions while a request is pending. It is re-enabled
            // in both callbacks and in the offline branch.
            saveButton.setEnabled(false);

            RequestBody entity = setAddressEntity();

            // When there is no connection, nothing is sent and the button is simply re-enabled.
            if (Dialogs.isConnectedDialog(new WeakReference<Activity>(AddNewAddress.this), false)) {

                loading = Dialogs.initLoadingDialog(this);
                loading.show();
                handler.postDelayed(runnable, 10000);

                RetrofitClient.getInstance(this).getAPIWorker().addNewAddress(entity).enqueue(new Callback<VerifyMobileNumber>() {
                    @Override
                    public void onResponse(@NonNull Call<VerifyMobileNumber> call, Response<VerifyMobileNumber> response) {
                        // The timeout is cancelled first so it cannot fire after a response has
                        // arrived.
                        handler.removeCallbacks(runnable);
                        if (loading != null)
                            loading.dismiss();
                        saveButton.setEnabled(true);
                        if (response.body() != null) {

                            if (response.body().getIsSucceeded()) {

                                Intent intent = new Intent();
                                intent.putExtra("Latitude", latitude);
                                intent.putExtra("Longitude", longitude);
                                intent.putExtra("GlobalAddress", GlobalAddress);

                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {

                                // Only the first server error is shown. When the list is empty,
                                // the dialog falls back to code 9001 with no message.
                                if (response.body().getErrors() != null && response.body().getErrors().size() > 0) {
                                    ErrorUtils.showErrorDialog(new WeakReference<Activity>(AddNewAddress.this),
                                            response.body().getErrors().get(0).getErrorCode(),
                                            response.body().getErrors().get(0).getErrorMessage());
                                } else {
                                    ErrorUtils.showErrorDialog(new WeakReference<Activity>(AddNewAddress.this), 9001, null);
                                }

                            }

                        } else {
                            // Retrofit leaves the body null for unsuccessful HTTP responses, so
                            // those are handed to ErrorUtils.parseError.
                            ErrorUtils.parseError(response, new WeakReference<Activity>(AddNewAddress.this));
                        }
                    }


                    // On a network failure, the handler restores the button, cancels the timeout
                    // and closes the dialog.
                    @Override
                    public void onFailure(@NonNull Call<VerifyMobileNumber> call, @NonNull Throwable t) {
                        saveButton.setEnabled(true);
                        handler.removeCallbacks(runnable);
                        if (loading != null)
                            loading.dismiss();
                    }
                });

            } else {
                saveButton.setEnabled(true);
            }
        });

        AreaEditText.setOnClickListener((View view) -> {

            // Areas are listed per city, so without a city the map icon is shaken and scrolled
            // into view instead.
            if (CityId == -1) {
                YoYo.with(Techniques.Shake).playOn(MapImageView);
                focusOnView(MapImageView);
            } else {
                Intent intent = new Intent(AddNewAddress.this, AreaActivity.class);
                intent.putExtra("CityId", CityId);
                // Request code 5 is the one matched by the first branch of onActivityResult.
                startActivityForResult(intent, 5);
            }

        });

        addressDetails.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            // Focusing the details field while it is exactly empty reopens the map so the field
            // can be filled from the map's address.
            if (hasFocus && addressDetails.getText().toString().matches("")) {
                openMap();
            }
        });

        MapImageView.setOnClickListener(v -> {
            openMap();
        });

        // Home and Office write a fixed label into the hidden name field, so that label is what
        // gets sent. Other clears the field and shows it for the user to type, and
        // validateControls requires at least 3 characters.
        addressLabelRG.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.homeRB) {
                addressName.setVisibility(View.GONE);
                addressName.setText(getResources().getString(R.string.AddressHome_st));
            } else if (checkedId == R.id.officeRB) {
                addressName.setText(getResources().getString(R.string.AddressOffice_st));
                addressName.setVisibility(View.GONE);
            } else if (checkedId == R.id.otherRB) {
                addressName.setText("");
                addressName.setVisibility(View.VISIBLE);
            }

        });
        // Checking Home fires the listener above, so the name starts as the Home label and hidden.
        addressLabelRG.check(R.id.homeRB);

    }

    private void openMap() {
        // Uses MapActivity when Google services are available and MapHmsActivity otherwise. The
        // HMS branch always passes the current coordinates and the Edit extra.
        if (UtilityHelper.isGMSAvailable(AddNewAddress.this)) {

            Intent intent = new Intent(this, MapActivity.class);
            if (latitude != "0.0") {
                intent.putExtra("Latitude", latitude);
                intent.putExtra("Longitude", longitude);
                intent.putExtra("Edit", "Edit");

            }
            // REORDER_TO_FRONT brings an existing instance of the map activity forward instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(intent, PLACE_PICKER_REQUEST);
        } else {
            Intent intent = new Intent(AddNewAddress.this, MapHmsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("Edit", "Edit");
            intent.putExtra("Latitude", "" + latitude);
            intent.putExtra("Longitude", "" + longitude);
            startActivityForResult(intent, HUAWEI_PLACE_PICKER_REQUEST);
        }
    }

    private void initUI() {
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Uncaught exceptions on any thread go to CustomExceptionHandler, created with
        // CompleteProfile.class and the tag "AddNewAddress".
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getApplicationContext(), CompleteProfile.class, "AddNewAddress"));
        setContentView(R.layout.activity_add_new_address);

        FirebaseAppEvent.INSTANCE.addNewAddressAppeared(this);
        FacebookAppEvent.INSTANCE.addNewAddressAppeared(this);

        initControls();

        initDrawableMenu();
        // Shows the back arrow; the navigation click only finishes, so the caller gets no result.
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.AddNewAddress_st, null);
        toolbar.setNavigationOnClickListener(view -> {
            finish();
        });


    }

    private void initControls() {

        addressName = findViewById(R.id.addressName);
        addressDetails = findViewById(R.id.addressDetails);
        scrollview = findViewById(R.id.scrollview);
        saveButton = findViewById(R.id.saveButton);
        toolbar = findViewById(R.id.toolbar);
        AreaEditText = findViewById(R.id.AreaEditText);
        AddressTextView = findViewById(R.id.AddressTextView);
        MapImageView = findViewById(R.id.MapImageView);
        BuildingNom = findViewById(R.id.BuildingNom);
        addressLabelRG = findViewById(R.id.addressLabelRG);
        otherRB = findViewById(R.id.otherRB);

        UtilityHelper.tintWidget(addressName, UiConstants.Colors.colorBlack);
        UtilityHelper.tintWidget(addressDetails, UiConstants.Colors.colorBlack);
        UtilityHelper.tintWidget(AreaEditText, UiConstants.Colors.colorBlack);
        UtilityHelper.tintWidget(BuildingNom, UiConstants.Colors.colorBlack);


    }

    /**
     * Checks run in order and stop at the first failure, so only one problem is flagged per tap,
     * each by shaking and scrolling to its view. For example, details of "Main St 5" trim to 9
     * characters and fail the first check before the city is looked at.
     */
    private boolean validateControls() {
        //Reset errors.
        addressName.setError(null);
        addressDetails.setError(null);
        addressName.clearFocus();
        addressDetails.clearFocus();

        if (addressDetails.getText().toString().trim().length() < 10) {
            addressDetails.setError(getResources().getString(R.string.minumumAdressDeatialsChar_st));
            YoYo.with(Techniques.Shake).playOn(addressDetails);
            focusOnView(addressDetails);
            // If the details field is empty, this focus request also fires the focus listener,
            // which reopens the map.
            addressDetails.requestFocus();
            return false;
        }

        if (CityId == -1) {
            YoYo.with(Techniques.Shake).playOn(MapImageView);
            focusOnView(MapImageView);
            return false;


        }

        if (AreaId.matches("")) {
            YoYo.with(Techniques.Shake).playOn(AreaEditText);
            focusOnView(AreaEditText);
            return false;


        }

        if (latitude == "0.0") {
            YoYo.with(Techniques.Shake).playOn(MapImageView);
            focusOnView(MapImageView);
            return false;


        }

        // A typed name is only required for Other, because Home and Office already filled it.
        if (otherRB.isChecked() && addressName.getText().toString().trim().length() < 3) {
            addressName.setError(getResources().getString(R.string.minumumAdressChar_st));
            YoYo.with(Techniques.Shake).playOn(addressName);
            focusOnView(addressName);
            addressName.requestFocus();
            return false;
        }


        return true;
    }

    /**
     * Posted so the scroll runs after pending layout. It scrolls the view's bottom edge, relative
     * to its parent, to 30 pixels below the top; a bottom of 500 scrolls to y 470.
     */
    private void focusOnView(final View v) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollview.smoothScrollTo(0, v.getBottom() - 30);
            }
        });
    }

    /**
     * Builds the save body from the current fields. CityId goes as a number, while AreaId and the
     * coordinates go as strings. It returns null if JSONObject.put throws.
     */
    private RequestBody setAddressEntity() {

        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("Address", addressDetails.getText().toString().trim());
            jsonObject.put("Name", addressName.getText().toString().trim());
            jsonObject.put("CityId", CityId);
            jsonObject.put("AreaId", AreaId);
            jsonObject.put("BuildingNumber", BuildingNom.getText().toString().trim());
            jsonObject.put("Latitude", latitude);
            jsonObject.put("Longitude", longitude);


            // Sends the JSON text with a UTF-8 JSON content type.
            return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException ex) {
            //parsing failed
            return null;
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK leave all state unchanged in every branch.
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                AreaId = data.getStringExtra("AreaId");
                AreaEditText.setText(data.getStringExtra("AreaName"));
            }
        } else if (requestCode == PLACE_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The previous area is cleared because the new location may be in another city. A
                // missing selectedCityId gives -1, which blocks saving until a city is set.
                AreaId = "";
                AreaEditText.setText("");


                latitude = data.getStringExtra("Latitude");
                longitude = data.getStringExtra("Longitude");
                GlobalAddress = data.getStringExtra("GlobalAddress");
                CityId = data.getIntExtra("selectedCityId", -1);


                addressDetails.setText(GlobalAddress);
                AddressTextView.setText(GlobalAddress);
            }
        } else if (requestCode == HUAWEI_PLACE_PICKER_REQUEST) {
            // Same handling as the Google map result, since both screens return the same extras.
            if (resultCode == RESULT_OK) {
                AreaId = "";
                AreaEditText.setText("");

                latitude = data.getStringExtra("Latitude");
                longitude = data.getStringExtra("Longitude");
                GlobalAddress = data.getStringExtra("GlobalAddress");
                CityId = data.getIntExtra("selectedCityId", -1);

                addressDetails.setText(GlobalAddress);
                AddressTextView.setText(GlobalAddress);
            }
        }
    }
}
