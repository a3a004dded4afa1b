/*
 * Builds the profile tab: it inflates a list of menu rows, installs the toolbar as the activity's
 * action bar, and gives each row a click handler. Each handler logs the click to both
 * FirebaseAppEvent and FacebookAppEvent, then opens another screen. The profile, addresses,
 * refer-friends and contact rows first check for a session token, and without one they show the
 * sign-up dialog instead. Views are looked up in onViewCreated before initToolBar and the
 * listeners use them, so that order must be kept.
 */
package com.torremex.www.eatdelivery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torremex.www.eatdelivery.address.MyAddresses;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.regestration.InviteFriends;
import com.torremex.www.eatdelivery.regestration.SignUpRecourse;
import com.torremex.www.eatdelivery.rewards.myrewards.RewardsListActivity;
import com.torremex.www.eatdelivery.tracking_events.Events;
import com.torremex.www.eatdelivery.tracking_events.FacebookAppEvent;
import com.torremex.www.eatdelivery.tracking_events.FirebaseAppEvent;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Keeps the toolbar and the ten row layouts that onViewCreated finds; every row is used only to
 * attach a click listener.
 */
public class  ProfileTabFragment extends Fragment {
    /**
     * Must be assigned before initToolBar runs, because setSupportActionBar receives this field.
     */
    Toolbar toolbar ;
    LinearLayout myProfileLayout,myAddressLayout,
    myRewardLayout,referFriendsLayout,contactUsLayout,
     communityLayout ,languageLayout, privacyLayout,termsLayout, rateLayout ;

    /**
     * Attaches an empty Bundle; no code in this fragment reads any argument from it.
     */
    public static ProfileTabFragment newInstance() {

        Bundle args = new Bundle();

        ProfileTabFragment fragment = new ProfileTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the root view's layout attributes are not resolved against
        // the container; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.profile_tab_fragment_layout, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every id must exist in profile_tab_fragment_layout; a missing one leaves its field null,
        // and the setOnClickListener call below would throw.
        toolbar=view.findViewById(R.id.toolbar);
        myProfileLayout=view.findViewById(R.id.myProfileLayout);
        myAddressLayout=view.findViewById(R.id.myAddressLayout);
         myRewardLayout=view.findViewById(R.id.myRewardLayout);
        referFriendsLayout=view.findViewById(R.id.referFriendsLayout);
        contactUsLayout=view.findViewById(R.id.contactUsLayout);
        communityLayout=view.findViewById(R.id.communityLayout);
        languageLayout=view.findViewById(R.id.languageLayout);
        privacyLayout=view.findViewById(R.id.privacyLayout);
        termsLayout=view.findViewById(R.id.termsLayout);
        rateLayout=view.findViewById(R.id.rateLayout);
        // A non-zero titleId takes the resource branch of initToolBar, so the null title is never
        // read.
        initToolBar(getResources(), R.string.profile, null);
        myProfileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null session token means no one is signed in; the sign-up dialog is shown and
                // the method returns before ProfileActivity starts. The activity is passed inside
                // a WeakReference so the dialog helper does not keep it strongly reachable.
                if (UtilityHelper.getSessionToken(getActivity()) == null) {
                    Dialogs.signUpDialog(new WeakReference<>(getActivity()));
                    return;
                }

                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                startActivity(intent);
            }
        });
        myAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four events are logged before the session check, so a signed-out click is
                // still counted even though MyAddresses is not opened. requireNonNull throws if
                // the fragment is no longer attached to an activity.
                FirebaseAppEvent.INSTANCE.myAddressesClicked(Objects.requireNonNull(getActivity()), Events.Page.PROFILE);
                FacebookAppEvent.INSTANCE.myAddressesClicked(Objects.requireNonNull(getActivity()), Events.Page.PROFILE);
                FirebaseAppEvent.INSTANCE.AddressChanged(getActivity(),Events.Page.OTHER);
                FacebookAppEvent.INSTANCE.AddressChanged(getActivity(),Events.Page.OTHER);
                if (UtilityHelper.getSessionToken(getActivity()) == null) {
                    Dialogs.signUpDialog(new WeakReference<>(getActivity()));
                    return;
                }
                Intent intent = new Intent(getActivity(), MyAddresses.class);
                startActivity(intent);

            }
        });
        myRewardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewards has no session check, so signed-out users reach RewardsListActivity
                // directly.
                FirebaseAppEvent.INSTANCE.myRewardsClicked(Objects.requireNonNull(getActivity()));
                FacebookAppEvent.INSTANCE.myRewardsClicked(Objects.requireNonNull(getActivity()));
                Intent intent = new Intent(getActivity(), RewardsListActivity.class);
                startActivity(intent);
            }
        });

        referFriendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the addresses row: log first, then gate on the session token.
                FirebaseAppEvent.INSTANCE.referFriendsClicked(Objects.requireNonNull(getActivity()));
                FacebookAppEvent.INSTANCE.referFriendsClicked(Objects.requireNonNull(getActivity()));
                if (UtilityHelper.getSessionToken(getActivity()) == null) {
                    Dialogs.signUpDialog(new WeakReference<>(getActivity()));
                    return;
                }
                Intent intent = new Intent(getActivity(), InviteFriends.class);
                startActivity(intent);
            }
        });

        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the gate, so signed-out users who tap this row are recorded but
                // see the sign-up dialog instead of ContactUs.
                FirebaseAppEvent.INSTANCE.contactUsClicked(Objects.requireNonNull(getActivity()));
                FacebookAppEvent.INSTANCE.contactUsClicked(Objects.requireNonNull(getActivity()));
                if (UtilityHelper.getSessionToken(getActivity()) == null) {
                    Dialogs.signUpDialog(new WeakReference<>(getActivity()));
                    return;
                }
                Intent intent = new Intent(getActivity(), ContactUs.class);
                startActivity(intent);
            }
        });

       communityLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // No session check; ConnectWithUs opens for any user.
               FacebookAppEvent.INSTANCE.communityClicked(Objects.requireNonNull(getActivity()));
               FirebaseAppEvent.INSTANCE.communityClicked(Objects.requireNonNull(getActivity()));
               Intent intent = new Intent(getActivity(), ConnectWithUs.class);
               startActivity(intent);
            }
        });

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookAppEvent.INSTANCE.languageClicked(Objects.requireNonNull(getActivity()));
                FirebaseAppEvent.INSTANCE.languageClicked(Objects.requireNonNull(getActivity()));
                // No session check; ChangeLanguageSettings opens for any user.
                Intent intent = new Intent(getActivity(), ChangeLanguageSettings.class);
                startActivity(intent);
            }
        });

        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookAppEvent.INSTANCE.privacyPolicyClicked(Objects.requireNonNull(getActivity()));
                FirebaseAppEvent.INSTANCE.privacyPolicyClicked(Objects.requireNonNull(getActivity()));
                // The privacy and terms rows open the same activity and differ only in the boolean
                // IsTerms extra, which is false here and true for the terms row.
                Intent intent = new Intent(getActivity(), SignUpRecourse.class);
                intent.putExtra("IsTerms", false);
                startActivity(intent);
            }
        });

        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookAppEvent.INSTANCE.termsAndConditionsClicked(Objects.requireNonNull(getActivity()));
                FirebaseAppEvent.INSTANCE.termsAndConditionsClicked(Objects.requireNonNull(getActivity()));
                Intent intent = new Intent(getActivity(), SignUpRecourse.class);
                intent.putExtra("IsTerms", true);
                startActivity(intent);
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookAppEvent.INSTANCE.rateOurAppClicked(Objects.requireNonNull(getActivity()));
                FirebaseAppEvent.INSTANCE.rateOurAppClicked(Objects.requireNonNull(getActivity()));
                // getActivity is not null-checked here, but the requireNonNull calls above would
                // already have thrown if it were null.
                String packageName = getActivity().getPackageName();
                // Prefer the Play Store app, fall back to the web listing
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });



    }

    /**
     * Casts the host activity to AppCompatActivity, so hosting this fragment in any other activity
     * type throws ClassCastException. A non-zero titleId wins and title is ignored; titleId 0 uses
     * title when it is non-null.
     */
    public void initToolBar(Resources resource, int titleId, String title) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Example: initToolBar(res, 0, "Me") sets "Me", and initToolBar(res, R.string.profile,
        // null) sets the profile string. initToolBar(res, 0, null) leaves whatever title the
        // action bar already had.
        if (titleId == 0) {
            if (title != null && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
            }
        } else {
            // getSupportActionBar can return null, so the title is set only when an action bar
            // exists.
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(resource.getString(titleId));
            }
        }
    }








}
