package com.torremex.www.eatdelivery;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torremex.www.eatdelivery.address.MyAddresses;
import com.torremex.www.eatdelivery.backend.BackendStandIn;
import com.torremex.www.eatdelivery.regestration.InviteFriends;
import com.torremex.www.eatdelivery.regestration.SignUpRecourse;
import com.torremex.www.eatdelivery.rewards.myrewards.RewardsListActivity;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static int users;
    private BackendStandIn backend;
    private String phone;

    @Before
    public void setUp() {
        // The app is reset before signIn, so the session preferences it writes land in a clean
        // install.
        backend = Backend.freshApp();
        phone = "+96279555060" + (users++);
        Backend.signIn(backend, phone);
    }

    @Test
    public void theProfileTabOpensEachOfItsEntries() {
        Master master = Robolectric.buildActivity(Master.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) master.findViewById(R.id.tabLayout)).getTabAt(2).select();
        View tab = master.getSupportFragmentManager().findFragmentByTag("ProfileTab").requireView();
        // A LinkedHashMap keeps the taps in the listed order. Privacy and terms map to the same
        // screen but under different keys, so both are checked.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.myProfileLayout, ProfileActivity.class);
        entries.put(R.id.myAddressLayout, MyAddresses.class);
        entries.put(R.id.myRewardLayout, RewardsListActivity.class);
        entries.put(R.id.referFriendsLayout, InviteFriends.class);
        entries.put(R.id.contactUsLayout, ContactUs.class);
        entries.put(R.id.communityLayout, ConnectWithUs.class);
        entries.put(R.id.languageLayout, ChangeLanguageSettings.class);
        entries.put(R.id.privacyLayout, SignUpRecourse.class);
        entries.put(R.id.termsLayout, SignUpRecourse.class);
        // Drains the intents already started, so the first intent read after each tap belongs to
        // that tap.
        while (shadowOf(master).getNextStartedActivity() != null) {
            // drop what the home screen started on its own (the advert)
        }
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            Screens.tap(tab.findViewById(entry.getKey()));
            // If a tap starts nothing, this returns null and the next line throws a
            // NullPointerException rather than failing the assertion.
            Intent started = shadowOf(master).getNextStartedActivity();
            assertEquals(entry.getValue().getName(), started.getComponent().getClassName());
        }
        // The rate entry is checked by its action only, since it opens a view intent rather than
        // one of the app's screens.
        Screens.tap(tab.findViewById(R.id.rateLayout));
        assertEquals(Intent.ACTION_VIEW, shadowOf(master).getNextStartedActivity().getAction());
    }

    @Test
    public void theTabsStillSwitchAfterTheHomeScreenIsRecreated() {
        org.robolectric.android.controller.ActivityController<Master> controller = Robolectric.buildActivity(Master.class).setup();
        // Destroys and rebuilds the activity. The fragments must then still be found by their tags
        // for the tab switch to work.
        controller.recreate();
        Master master = controller.get();
        ((com.google.android.material.tabs.TabLayout) master.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // The home fragment becoming hidden is the sign that the switch to the profile tab took
        // place.
        Screens.runUntil(() -> master.getSupportFragmentManager().findFragmentByTag("HomeEat").isHidden());
        while (shadowOf(master).getNextStartedActivity() != null) {
            // drop what the home screen started on its own (the advert)
        }
        Screens.tap(master.getSupportFragmentManager().findFragmentByTag("ProfileTab").requireView().findViewById(R.id.myProfileLayout));
        assertEquals(ProfileActivity.class.getName(), shadowOf(master).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProfileIsShownValidatedAndSaved() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        EditText first = profile.findViewById(R.id.FirstName);
        EditText last = profile.findViewById(R.id.LastName);
        Screens.runUntil(() -> "Test".equals(first.getText().toString()));
        // Spaces are removed because the shown number may be formatted with spaces.
        assertEquals(phone, ((TextView) profile.findViewById(R.id.PhoneText)).getText().toString().replace(" ", ""));

        first.setText("Al");
        Screens.tap(profile.findViewById(R.id.buttonSave));
        assertEquals(profile.getString(R.string.minumumChar_st), ShadowToast.getTextOfLatestToast());
        assertEquals("Test", backend.usersByPhone(phone).firstName);

        first.setText("Rania");
        last.setText("Haddad");
        Screens.tap(profile.findViewById(R.id.buttonSave));
        Screens.runUntil(() -> "Rania".equals(backend.usersByPhone(phone).firstName));
        assertEquals("Haddad", backend.usersByPhone(phone).lastName);
    }

    @Test
    public void deletingTheAccountEndsTheSessionAndReturnsToTheStart() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The delete button is waited for because it only becomes visible after loading.
        Screens.runUntil(() -> profile.findViewById(R.id.buttonDelete).getVisibility() == View.VISIBLE);
        Screens.tap(profile.findViewById(R.id.buttonDelete));
        Screens.clickDialogButton(profile.getString(R.string.DeleteDialogPositive));
        Screens.runUntil(() -> backend.usersByPhone(phone) == null);
        Screens.runUntil(() -> UtilityHelper.getSessionToken(profile) == null);
        Intent start = Screens.nextStarted(profile);
        assertEquals(Splash.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void contactUsShowsTheNumbersAndSendsOnlyAFilledMessage() {
        ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
        EditText email = contact.findViewById(R.id.emailEdit);
        EditText message = contact.findViewById(R.id.messageEdit);
        // Counts the stored messages first, so later checks are relative to this number. The next
        // new message then sits at index sent.
        int sent = backend.contactMessages().size();
        Screens.runUntil(() -> "+96265000000".contentEquals(((TextView) contact.findViewById(R.id.mobileNumberTV)).getText()));
        Screens.runUntil(() -> contact.findViewById(R.id.sendButton).isShown() && contact.findViewById(R.id.callCV).isShown());
        Screens.tap(contact.findViewById(R.id.callCV));
        assertEquals("tel:+96265000000", shadowOf(contact).getNextStartedActivity().getDataString());

        email.setText("rania@mail.example");
        // An email with an empty message must not send anything, so the count stays unchanged.
        Screens.tap(contact.findViewById(R.id.sendButton));
        assertEquals(sent, backend.contactMessages().size());

        message.setText("The fries were cold.");
        Screens.tap(contact.findViewById(R.id.sendButton));
        Screens.runUntil(() -> backend.contactMessages().size() == sent + 1);
        assertEquals("The fries were cold.", backend.contactMessages().get(sent).get("Message").getAsString());
        Screens.runUntil(() -> message.getText().length() == 0);
        // The thank-you text is looked for in the latest dialog that is still showing.
        assertTrue(Screens.latestDialogTexts().contains(contact.getString(R.string.thanksWeWillContact_st)));
    }

    @Test
    public void connectWithUsOpensTheSocialLinks() {
        ConnectWithUs connect = Robolectric.buildActivity(ConnectWithUs.class).setup().get();
        Screens.tap(connect.findViewById(R.id.instagramButton));
        Intent link = shadowOf(connect).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link's data must equal the Instagram URL from the app's string resources.
        assertEquals(connect.getString(R.string.instagram_url), link.getDataString());
    }
}
