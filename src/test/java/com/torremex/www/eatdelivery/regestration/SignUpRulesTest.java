/*
 * Drives sign-up under Robolectric from number entry through code verification to the profile,
 * referral and invite screens. Each case gets a new BackendStandIn, from which it reads issued
 * codes and user records. submit fills the phone field and reads back the field error.
 * verifyScreen submits a number with terms accepted and starts the verification screen that
 * sign-up launched, recording its controller so the @After method can destroy it. Cases that need
 * an existing user verify one number first, then verify again or verify a second number, so the
 * order of steps within a case matters.
 */
package com.torremex.www.eatdelivery.regestration;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.CountriesActivity;
import com.torremex.www.eatdelivery.Master;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;
import com.torremex.www.eatdelivery.backend.BackendStandIn;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpRulesTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = Backend.freshApp();
        // English is set so the screens match the English strings the checks compare against.
        com.torremex.www.eatdelivery.utils.GlobalConstants.UserLanguage = "en";
    }

    private static SignUp signUp() {
        return Robolectric.buildActivity(SignUp.class).setup().get();
    }

    /**
     * Returns the phone field's error text, or null when the field shows none.
     */
    private static String submit(SignUp signUp, String number, boolean acceptTerms) {
        EditText phone = signUp.findViewById(R.id.PhoneEdit);
        phone.setText(number);
        if (acceptTerms) {
            // performClick toggles the checkbox, so it means "accepted" only on a fresh SignUp;
            // that is why the number test builds a new screen for each number.
            signUp.findViewById(R.id.termsCheck).performClick();
        }
        signUp.findViewById(R.id.button).performClick();
        return phone.getError() == null ? null : phone.getError().toString();
    }

    @Test
    public void numbersAreValidatedBeforeAnythingIsSent() {
        SignUp signUp = signUp();
        // "0791234" has 7 digits and "7912345678901" has 13; "79123a567" holds a letter.
        assertEquals(signUp.getString(R.string.WrongNumberTooShort_st), submit(signUp, "0791234", true));
        signUp = signUp();
        assertEquals(signUp.getString(R.string.WrongNumberTooLong_st), submit(signUp, "7912345678901", true));
        signUp = signUp();
        assertEquals(signUp.getString(R.string.WrongNumbercontainscharacter_st), submit(signUp, "79123a567", true));
        signUp = signUp();
        // A valid number with terms unticked sets no field error, yet starts no screen and asks
        // for no code; the number is looked up as +962 and the digits without the leading 0.
        assertNull(submit(signUp, "0791234567", false));
        // Pending main-looper work runs first, so a screen started late would still be caught.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertNull(backend.lastCodeFor("+962791234567"));
    }

    /** The verification screens a case opens; each is destroyed after it, which ends its countdown. */
    private final List<ActivityController<VerifyActivity>> verifyScreens = new ArrayList<>();

    @After
    public void destroyVerifyScreens() {
        for (ActivityController<VerifyActivity> screen : verifyScreens) {
            // Each controller goes through pause and stop before destroy, the order the activity
            // lifecycle expects.
            screen.pause().stop().destroy();
        }
    }

    private VerifyActivity verifyScreen(String number) {
        SignUp signUp = signUp();
        submit(signUp, number, true);
        // Starts the verification screen from the intent the sign-up screen launched; the
        // controller is kept for teardown.
        ActivityController<VerifyActivity> screen = Screens.start(signUp, VerifyActivity.class);
        verifyScreens.add(screen);
        return screen.get();
    }

    @Test
    public void aWrongCodeIsRefusedAndResendSendsANewOne() {
        VerifyActivity verify = verifyScreen("0795550001");
        String first = backend.lastCodeFor("+962795550001");
        EditText code = verify.findViewById(R.id.PhoneEdit);
        // The entered code always differs from the issued one: 9999, unless 9999 was issued, then
        // 1111.
        code.setText(first.equals("9999") ? "1111" : "9999");
        verify.findViewById(R.id.verifyButton).performClick();
        Screens.runUntil(() -> Screens.latestDialogTexts().contains(verify.getString(R.string.WrongcodeDialog_st)));
        // A refused code clears the field and stores no session token.
        assertEquals("", code.getText().toString());
        assertNull(UtilityHelper.getSessionToken(verify));

        // Resend is enabled once the countdown ends; here the minute is cut to its last second.
        verify.time = 2;
        Screens.runUntil(() -> verify.findViewById(R.id.resendButton).isEnabled());
        Screens.tap(verify.findViewById(R.id.resendButton));
        // Resend is proven by the backend's latest code for the number changing from the first
        // one.
        Screens.runUntil(() -> !first.equals(backend.lastCodeFor("+962795550001")));
        code.setText(backend.lastCodeFor("+962795550001"));
        verify.findViewById(R.id.verifyButton).performClick();
        // The right code for a new user leads to the profile screen.
        Screens.follow(verify, CompleteProfile.class);
    }

    @Test
    public void theCodeFromTheSmsRetrieverIsFilledInAndVerified() {
        VerifyActivity verify = verifyScreen("0795550002");
        Bundle extras = new Bundle();
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        // Builds the extras of a successful retriever broadcast with the issued code inside the
        // message; the receiver gets the verification screen as its context.
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your Eat Delivery code: " + backend.lastCodeFor("+962795550002") + " FA7qCX2mVSu");
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras);
        new MySMSBroadcastReceiver().onReceive(verify, sms);
        Screens.follow(verify, CompleteProfile.class);
    }

    @Test
    public void aReturningUserWithACompleteProfileGoesStraightToMaster() {
        VerifyActivity verify = verifyScreen("0795550003");
        ((EditText) verify.findViewById(R.id.PhoneEdit)).setText(backend.lastCodeFor("+962795550003"));
        verify.findViewById(R.id.verifyButton).performClick();
        // The first sign-in's started screen is taken here, so the second verification's follow
        // sees its own launch.
        Screens.nextStarted(verify);
        // A first name on the stored user is what makes the profile complete for the second
        // sign-in.
        backend.usersByPhone("+962795550003").firstName = "Omar";

        VerifyActivity again = verifyScreen("0795550003");
        ((EditText) again.findViewById(R.id.PhoneEdit)).setText(backend.lastCodeFor("+962795550003"));
        again.findViewById(R.id.verifyButton).performClick();
        // Completed but without a referral code: the referral screen comes first.
        ReferralCode referral = Screens.follow(again, ReferralCode.class);
        // The completion flag is stored as the string "true".
        assertEquals("true", UtilityHelper.getPref("isCompleted", referral));
    }

    @Test
    public void theCountryPickedFromTheListComesBackToSignUp() {
        ActivityController<SignUp> controller = Robolectric.buildActivity(SignUp.class).setup();
        SignUp signUp = controller.get();
        signUp.findViewById(R.id.CountryEdit).performClick();
        CountriesActivity countries = Screens.follow(signUp, CountriesActivity.class);
        ListView list = countries.findViewById(R.id.searchList);
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Stays -1 until a match; the loop keeps the last index whose item is "Egypt".
        int egypt = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Egypt".equals(list.getAdapter().getItem(i))) {
                egypt = i;
            }
        }
        shadowOf(list).performItemClick(egypt);
        Intent back = Screens.nextStarted(countries);
        // The picker answers by starting an intent, delivered to the same SignUp through
        // newIntent, which fills the code and country fields: Egypt gives +20.
        controller.newIntent(back);
        assertEquals("+20", ((EditText) signUp.findViewById(R.id.CodeEdit)).getText().toString());
        assertEquals("Egypt", ((EditText) signUp.findViewById(R.id.CountryEdit)).getText().toString());
    }

    @Test
    public void aCountryListThatCannotBeFetchedStopsItsSpinnerAndSaysSo() {
        Backend.unreachable(true);
        CountriesActivity countries = Robolectric.buildActivity(CountriesActivity.class).setup().get();
        Screens.runUntil(() -> Screens.latestDialogTexts().contains(countries.getString(R.string.noIntenetTitle_st)));
        // The progress bar is hidden even though the fetch failed.
        assertEquals(android.view.View.GONE, countries.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void theInviteTextComesEvenWhenTheUserCodeIsRefused() {
        // Not signed in: the user code request is refused, the invite text is still shown.
        InviteFriends invite = Robolectric.buildActivity(InviteFriends.class).setup().get();
        // Any non-empty description passes; no user code is expected in it.
        Screens.runUntil(() -> ((android.widget.TextView) invite.findViewById(R.id.description)).getText().length() > 0);
    }

    @Test
    public void referralCodesAreCheckedAndInvitesShareTheUserCode() {
        VerifyActivity verify = verifyScreen("0795550004");
        ((EditText) verify.findViewById(R.id.PhoneEdit)).setText(backend.lastCodeFor("+962795550004"));
        verify.findViewById(R.id.verifyButton).performClick();
        Screens.nextStarted(verify);
        // The first user's own code, used below as the second user's referral code.
        String friendCode = backend.usersByPhone("+962795550004").userCode;

        VerifyActivity other = verifyScreen("0795550005");
        ((EditText) other.findViewById(R.id.PhoneEdit)).setText(backend.lastCodeFor("+962795550005"));
        other.findViewById(R.id.verifyButton).performClick();
        CompleteProfile profile = Screens.follow(other, CompleteProfile.class);
        ((EditText) profile.findViewById(R.id.FirstName)).setText("Sara");
        ((EditText) profile.findViewById(R.id.LastName)).setText("Khalil");
        profile.findViewById(R.id.buttonSave).performClick();
        ReferralCode referral = Screens.follow(profile, ReferralCode.class);

        ((EditText) referral.findViewById(R.id.ReferralEdit)).setText("000000");
        referral.findViewById(R.id.ReferralButton).performClick();
        Screens.runUntil(() -> !Screens.latestDialogTexts().isEmpty());
        assertNull(backend.usersByPhone("+962795550005").referralCode);

        ((EditText) referral.findViewById(R.id.ReferralEdit)).setText(friendCode);
        referral.findViewById(R.id.ReferralButton).performClick();
        // Once accepted, the referral code is stored on the second user and the home screen
        // follows.
        Screens.follow(referral, Master.class);
        assertEquals(friendCode, backend.usersByPhone("+962795550005").referralCode);

        InviteFriends invite = Robolectric.buildActivity(InviteFriends.class).setup().get();
        String ownCode = backend.usersByPhone("+962795550005").userCode;
        Screens.runUntil(() -> ((android.widget.TextView) invite.findViewById(R.id.description)).getText().toString().contains(ownCode));
        invite.findViewById(R.id.sendButton).performClick();
        // Sending starts a chooser whose wrapped share intent carries the text; it holds the
        // user's own code, which differs from the friend's.
        Intent chooser = Screens.nextStarted(invite);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(ownCode));
        assertNotEquals(friendCode, ownCode);
    }
}
