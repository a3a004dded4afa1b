/*
 * The screen presets one of two radio buttons from the current language, and Save passes "ar" or
 * "en" to changeLanguage. changeLanguage first reports the old and new language to both analytics
 * trackers. It then updates the in-memory globals and the stored preference before any network
 * work. For a signed-in user it waits on the server update and restarts on either outcome, so a
 * failed request never blocks the switch.
 */
package com.torremex.www.eatdelivery;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.torremex.www.eatdelivery.items.ResendSMS;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Switches the app between Arabic and English: the choice is stored as UserLanguage, sent to the
 * server for a signed-in user (Profile/UpdateLanguage, 1 for Arabic, 2 otherwise), and the app
 * restarts at Splash in the chosen language.
 */
public class ChangeLanguageSettings extends BaseActivity {

    private RadioGroup languageRadioGroup;
    private RadioButton arabicRadioButton;
    private RadioButton englishRadioButton;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        toolbar = findViewById(R.id.toolbar);
        languageRadioGroup = findViewById(R.id.languageRadioGroup);
        arabicRadioButton = findViewById(R.id.arabicRadioButton);
        englishRadioButton = findViewById(R.id.englishRadioButton);
        saveButton = findViewById(R.id.saveButton);
        // initDrawableMenu has to run before setIconState, because materialMenu is null until
        // then; initToolBar then finds materialMenu set and keeps this arrow icon instead of
        // building a new one.
        initDrawableMenu();
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);
        initToolBar(getResources(), R.string.Language_st, null);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Any stored language other than "ar", including null, presets English.
        languageRadioGroup.check("ar".equals(GlobalConstants.UserLanguage) ? arabicRadioButton.getId() : englishRadioButton.getId());
        saveButton.setOnClickListener(v -> changeLanguage(languageRadioGroup.getCheckedRadioButtonId() == arabicRadioButton.getId() ? "ar" : "en"));
    }

    private void changeLanguage(String language) {
        String oldLanguage = GlobalConstants.getUserLanguage();
        FirebaseAppEvent.INSTANCE.languageChanged(this, oldLanguage, language);
        FacebookAppEvent.INSTANCE.languageChanged(this, oldLanguage, language);
        GlobalConstants.UserLanguage = language;
        // For example, "ar" gives 1, and "en" or any other code gives 2.
        GlobalConstants.UserLanguageValue = language.equals("ar") ? 1 : 2;
        UtilityHelper.putPref("UserLanguage", language, this);
        // Without a session token there is no account to update, so the app restarts at once.
        if (UtilityHelper.getSessionToken(this) == null) {
            restart();
            return;
        }
        // The response body is never read, and success and failure both restart, so the local
        // change stands even if the server rejects it.
        RetrofitClient.getInstance(this).getAPIWorker().updateLanguage(String.valueOf(GlobalConstants.UserLanguageValue)).enqueue(new Callback<ResendSMS>() {
            @Override
            public void onResponse(Call<ResendSMS> call, Response<ResendSMS> response) {
                restart();
            }

            @Override
            public void onFailure(Call<ResendSMS> call, Throwable t) {
                restart();
            }
        });
    }

    private void restart() {
        Intent intent = new Intent(this, Splash.class);
        // NEW_TASK together with CLEAR_TASK removes every existing activity, so each screen is
        // built again from Splash in the new language.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
