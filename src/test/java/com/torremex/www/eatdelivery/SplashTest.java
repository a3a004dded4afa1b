/*
 * Checks where the launcher's splash screen sends a user, based on stored preferences. With no
 * session the user goes to SignUp, with a session but no completed flag to CompleteProfile, and
 * with both to Master, which must then show three tabs.
 */
package com.torremex.www.eatdelivery;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.torremex.www.eatdelivery.regestration.CompleteProfile;
import com.torremex.www.eatdelivery.regestration.SignUp;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        Backend.freshApp();
    }

    /**
     * The launch intent comes from the package manager and is null when the manifest has no
     * launcher activity, hence the assertion.
     */
    static Intent launcherIntent() {
        Intent intent = Backend.context().getPackageManager().getLaunchIntentForPackage(Backend.context().getPackageName());
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void newUserGoesFromTheLauncherToSignUp() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class, launcherIntent()).setup();
        Intent next = Screens.nextStarted(controller.get());
        assertEquals(SignUp.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesToMasterWithItsThreeTabsOrFirstCompletesTheProfile() {
        // Only a session token is stored here, so the splash must route to CompleteProfile.
        UtilityHelper.putPref("SessionToken", "session", Backend.context());
        Intent next = Screens.nextStarted(Robolectric.buildActivity(Splash.class, launcherIntent()).setup().get());
        assertEquals(CompleteProfile.class.getName(), next.getComponent().getClassName());

        // A second splash is built after the completed flag is added, while the same session token
        // stays stored.
        UtilityHelper.putPref("isCompleted", "true", Backend.context());
        next = Screens.nextStarted(Robolectric.buildActivity(Splash.class, launcherIntent()).setup().get());
        assertEquals(Master.class.getName(), next.getComponent().getClassName());
        // Master is opened with the exact intent the splash sent, as the system would do.
        Master master = Robolectric.buildActivity(Master.class, next).setup().get();
        assertEquals(3, ((TabLayout) master.findViewById(R.id.tabLayout)).getTabCount());
    }
}
