/*
 * Drives sign-up end to end under Robolectric against the backend that Backend.freshApp returns.
 * The app's launch intent opens Splash, which leads to SignUp, and a local number is submitted
 * there. The code the backend recorded for that number is typed into VerifyActivity, a name is
 * saved on CompleteProfile, and the referral screen is skipped to reach Master. The backend's user
 * record is then checked for the saved name and the push id.
 */
package com.torremex.www.eatdelivery.regestration;

import android.widget.EditText;

import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.Master;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;
import com.torremex.www.eatdelivery.Splash;
import com.torremex.www.eatdelivery.backend.BackendStandIn;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private BackendStandIn backend;
    private ActivityController<VerifyActivity> verifyScreen;

    /** The verification screen is destroyed after the case, which ends its countdown. */
    @After
    public void destroyVerifyScreen() {
        if (verifyScreen != null) {
            verifyScreen.pause().stop().destroy();
        }
    }

    @Before
    public void setUp() {
        backend = Backend.freshApp();
    }

    private SignUp openSignUp() {
        // The launcher intent for the app's own package starts the flow the way a home-screen
        // launch would, and Screens.follow returns the SignUp screen that the splash leads to.
        Splash splash = Robolectric.buildActivity(Splash.class, Backend.context().getPackageManager()
                .getLaunchIntentForPackage(Backend.context().getPackageName())).setup().get();
        return Screens.follow(splash, SignUp.class);
    }

    private static void submit(SignUp signUp, String number) {
        ((EditText) signUp.findViewById(R.id.PhoneEdit)).setText(number);
        Screens.tap(signUp.findViewById(R.id.termsCheck));
        Screens.tap(signUp.findViewById(R.id.button));
    }

    @Test
    public void newUserSignsUpByPhoneAndReachesMaster() {
        SignUp signUp = openSignUp();
        // The code lookup below uses +962791234567, so the app is expected to send 0791234567 with
        // its leading 0 replaced by +962.
        submit(signUp, "0791234567");
        verifyScreen = Screens.start(signUp, VerifyActivity.class);
        VerifyActivity verify = verifyScreen.get();

        String code = backend.lastCodeFor("+962791234567");
        assertNotNull(code);
        ((EditText) verify.findViewById(R.id.PhoneEdit)).setText(code);
        Screens.tap(verify.findViewById(R.id.verifyButton));
        CompleteProfile profile = Screens.follow(verify, CompleteProfile.class);
        assertNotNull(UtilityHelper.getSessionToken(profile));

        ((EditText) profile.findViewById(R.id.FirstName)).setText("Lina");
        ((EditText) profile.findViewById(R.id.LastName)).setText("Haddad");
        Screens.tap(profile.findViewById(R.id.buttonSave));
        ReferralCode referral = Screens.follow(profile, ReferralCode.class);
        // The completion flag is kept in preferences as the string "true", not as a boolean.
        assertEquals("true", UtilityHelper.getPref("isCompleted", referral));
        assertEquals("Lina", backend.usersByPhone("+962791234567").firstName);

        Screens.tap(referral.findViewById(R.id.SkipTxt));
        Screens.follow(referral, Master.class);
        // The push id sent with the number is kept for the new user.
        assertEquals(com.onesignal.OneSignal.getDeviceState().getUserId(), backend.usersByPhone("+962791234567").notificationToken);
    }
}
