package com.torremex.www.eatdelivery;

import android.content.Intent;

import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageTest {

    @Test
    public void switchingToArabicIsStoredSentAndRestartsTheAppInArabic() {
        com.torremex.www.eatdelivery.backend.BackendStandIn backend = Backend.freshApp();
        Backend.signIn(backend, "+962790000401");
        ChangeLanguageSettings settings = Robolectric.buildActivity(ChangeLanguageSettings.class).setup().get();
        settings.findViewById(R.id.arabicRadioButton).performClick();
        settings.findViewById(R.id.saveButton).performClick();

        Intent restart = Screens.nextStarted(settings);
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        assertEquals("ar", UtilityHelper.getPref("UserLanguage", settings));
        assertEquals(1, GlobalConstants.UserLanguageValue);
        assertEquals(1, backend.usersByPhone("+962790000401").languageId);

        // The splash is built from the restart intent, so the Arabic string it resolves shows that
        // the choice holds for a newly created screen, not only for the settings screen.
        Splash splash = Robolectric.buildActivity(Splash.class, restart).setup().get();
        assertEquals("نعم", splash.getString(R.string.Yes_st));
    }
}
