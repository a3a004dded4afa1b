/*
 * Builds the app's navigation drawer. The constructor prepares twelve styled items, and initDrawer
 * assembles them under a header, attaches the drawer to the activity and toolbar, and returns the
 * built Drawer. Clicks are routed by list position to an activity intent, a sign-up prompt, the
 * Play Store or a website dialog. Several destinations are gated on a stored session token.
 * Construct first, then call initDrawer; the click handler keeps its chosen intent in a field
 * between deciding the destination and launching it.
 */
package com.torremex.www.eatdelivery.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.torremex.www.eatdelivery.ChangeLanguageSettings;
import com.torremex.www.eatdelivery.ConnectWithUs;
import com.torremex.www.eatdelivery.ContactUs;
import com.torremex.www.eatdelivery.Master;
import com.torremex.www.eatdelivery.ProfileActivity;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.address.MyAddresses;
import com.torremex.www.eatdelivery.dialogs.Dialogs;
import com.torremex.www.eatdelivery.ordering.OrderHistory;
import com.torremex.www.eatdelivery.regestration.InviteFriends;
import com.torremex.www.eatdelivery.regestration.SignUpRecourse;
import com.torremex.www.eatdelivery.rewards.myrewards.RewardsListActivity;

import java.lang.ref.WeakReference;

public class DrawerInit {
    private PrimaryDrawerItem profile;
    private PrimaryDrawerItem orderHistory;
    private PrimaryDrawerItem rateOurApp;
    private PrimaryDrawerItem myAddresses;
    private PrimaryDrawerItem myRewards;
    private PrimaryDrawerItem inviteFriends;
    private PrimaryDrawerItem contactUs;
    private PrimaryDrawerItem connectWithUs;
    private PrimaryDrawerItem Language;
    private PrimaryDrawerItem termsAndConditions;
    private PrimaryDrawerItem Privacypolicy;
    private PrimaryDrawerItem developedBy;
    /**
     * Replaced by the Drawer built in initDrawer, so the value passed to the constructor is held
     * only until then.
     */
    private Drawer drawer;
    /**
     * Set by the click handler's switch and read after it; as a field it keeps the last intent
     * across clicks until reassigned.
     */
    private Intent myIntent;
    /**
     * Handed to withSelectedItem, so it should match one of the identifiers 1 to 12 set below to
     * pick the highlighted item.
     */
    private int selectedItem;

    public DrawerInit(Drawer drawer, int selectedItem) {
        // Each item's identifier equals the click position the switch expects for it, 1 for
        // profile through 12 for the developer entry, and all items share the same selected and
        // text colours.
        profile = new PrimaryDrawerItem().withName(R.string.MyProfile_st).withIdentifier(1)
                .withSelectedColorRes(R.color.drawerSelectedColor).withIcon(R.drawable.drawer_profile)
                .withTextColorRes(R.color.black)
                .withSelectedTextColorRes(R.color.black);

        orderHistory = new PrimaryDrawerItem().withName(R.string.MyOrders_st).withIdentifier(2)
                .withSelectedColorRes(R.color.drawerSelectedColor).withIcon(R.drawable.drawer_order_history)
                .withTextColorRes(R.color.black)
                .withSelectedTextColorRes(R.color.black);
        myAddresses = new PrimaryDrawerItem().withName(R.string.MyAddresses_st).withIdentifier(3)
                .withSelectedColorRes(R.color.drawerSelectedColor).withIcon(R.drawable.drawer_address)
                .withTextColorRes(R.color.black)
                .withSelectedTextColorRes(R.color.black);

        myRewards = new PrimaryDrawerItem().withName(R.string.MyRewards_st).withIdentifier(4)
                .withSelectedColorRes(R.color.drawerSelectedColor).withIcon(R.drawable.drawer_rewards)
                .withTextColorRes(R.color.black)
                .withSelectedTextColorRes(R.color.black);
        inviteFriends = new PrimaryDrawerItem().withName(R.string.InviteFriends_st).withIdentifier(5)
                .withSelectedColorRes(R.color.drawerSelectedColor).withIcon(R.drawable.drawer_invite)
                .withTextColorRes(R.color.black)
                .withSelectedTextColorRes(R.color.black);
        contactUs = new PrimaryDrawerItem().withName(R.string.ContactUs_st).withIdentifier(6)
                .withSelectedColorRes(R.color.drawerSelectedColor).withIcon(R.drawable.drawer_contact)
                .withTextColorRes(R.color.black)
                .withSelectedTextColorRes(R.color.black);
        connectWithUs = new PrimaryDrawerItem().withName(R.string.ConnectWithUs_st).withIdentifier(7)
                .withSelectedColorRes(R.color.drawerSelectedColor).withIcon(R.drawable.drawer_connect)
                .withTextColorRes(R.color.black)
                .withSelectedTextColorRes(R.color.black);
        // Created here but added second to last, which is why its position 11 is handled after the
        // switch rather than inside it.
        rateOurApp = new PrimaryDrawerItem().withName(R.string.RateOurApp_st).withIdentifier(11)
                .withSelectedColorRes(R.color.drawerSelectedColor).withIcon(R.drawable.drawer_rate)
                .withTextColorRes(R.color.black)
                .withSelectedTextColorRes(R.color.black);

        Language = new PrimaryDrawerItem()
                .withName(R.string.Language_st)
                .withIdentifier(8)
                .withSelectedColorRes(R.color.drawerSelectedColor)
                .withIcon(R.drawable.drawer_language)
                .withTextColorRes(R.color.black)
                .withSelectedTextColorRes(R.color.black);
        developedBy = new PrimaryDrawerItem()
                .withName(R.string.AppDeveloper_st)
                .withIdentifier(12)
                .withSelectedColorRes(R.color.drawerSelectedColor)
                .withIcon(R.drawable.drawer_developed)
                .withTextColorRes(R.color.black)
                .withSelectedTextColorRes(R.color.black);

        termsAndConditions = new PrimaryDrawerItem()
                    .withName(R.string.Terms_st)
                    .withIdentifier(10)
                    .withSelectedColorRes(R.color.drawerSelectedColor)
                    .withIcon(R.drawable.drawer_terms)
                    .withTextColorRes(R.color.black)
                    .withSelectedTextColorRes(R.color.black);

        // Privacy policy (9) is added before terms (10); both open SignUpRecourse and differ only
        // in the IsTerms extra.
        Privacypolicy = new PrimaryDrawerItem()
                    .withName(R.string.PrivacyPolicy_st)
                    .withIdentifier(9)
                    .withSelectedColorRes(R.color.drawerSelectedColor)
                    .withIcon(R.drawable.drawer_privacy)
                    .withTextColorRes(R.color.black)
                    .withSelectedTextColorRes(R.color.black);

        this.selectedItem = selectedItem;
        this.drawer = drawer;
    }

    /**
     * The toolbar is handed to the builder so the drawer is tied to it, and the returned Drawer is
     * also stored in the drawer field.
     */
    public Drawer initDrawer(final Activity activity, Toolbar toolbar) {

        // Item order here is what the click switch relies on: inserting or reordering an item
        // shifts every position case below.
        drawer = new DrawerBuilder()
                .withActivity(activity)
                .withHeader(R.layout.drawer_header)
                .withSliderBackgroundColorRes(R.color.drawerbackLoli)
                .withToolbar(toolbar)
                .withActionBarDrawerToggleAnimated(true)
                .addDrawerItems(
                        profile,
                        orderHistory,
                        myAddresses,
                        myRewards,
                        inviteFriends,
                        contactUs,
                        connectWithUs,
                        Language,
                        Privacypolicy,
                        termsAndConditions,
                        rateOurApp,
                        developedBy
                )
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {

                    // Position 0 opens Master. Positions 1, 2, 5 and 6 first check for a session
                    // token, and with none stored they show the sign-up dialog and return without
                    // navigating. Positions 3, 11 and 12 fall to default and are handled after the
                    // switch.
                    switch (position) {
                        case 0:
                            myIntent = new Intent(activity, Master.class);
                            break;
                        case 1:
                            if (UtilityHelper.getSessionToken(activity) == null) {
                                // The activity is wrapped in a WeakReference, so the dialog helper
                                // gets no strong reference to it.
                                Dialogs.signUpDialog(new WeakReference<>(activity));
                                return false;
                            }
                            myIntent = new Intent(activity, ProfileActivity.class);
                            break;
                        case 2:
                            if (UtilityHelper.getSessionToken(activity) == null) {
                                Dialogs.signUpDialog(new WeakReference<>(activity));
                                return false;
                            }
                            myIntent = new Intent(activity, OrderHistory.class);
                            break;
                        // Rewards opens without the session check that the neighbouring entries
                        // perform.
                        case 4:
                            myIntent = new Intent(activity, RewardsListActivity.class);
                            break;
                        case 5:
                            if (UtilityHelper.getSessionToken(activity) == null) {
                                Dialogs.signUpDialog(new WeakReference<>(activity));
                                return false;
                            }
                            myIntent = new Intent(activity, InviteFriends.class);
                            break;
                        case 6:
                            if (UtilityHelper.getSessionToken(activity) == null) {
                                Dialogs.signUpDialog(new WeakReference<>(activity));
                                return false;
                            }
                            myIntent = new Intent(activity, ContactUs.class);
                            break;
                        case 7:
                            myIntent = new Intent(activity, ConnectWithUs.class);
                            break;
                        case 8:
                            myIntent = new Intent(activity, ChangeLanguageSettings.class);
                            break;
                        case 9:
                            myIntent = new Intent(activity, SignUpRecourse.class);
                            myIntent.putExtra("IsTerms", false);
                            break;
                        case 10:
                            myIntent = new Intent(activity, SignUpRecourse.class);
                            myIntent.putExtra("IsTerms", true);
                            break;

                        default:
                            break;
                    }


                    // Rating first tries the market: scheme. If no installed app handles it,
                    // startActivity throws ActivityNotFoundException, and the https Play Store
                    // page for the same package id is opened instead.
                    if (position == 11) {


                        final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }


                        return false;
                    }
                    // The developer entry shows a dialog instead of starting an activity.
                    if (position == 12) {
                        Dialogs.websiteDialog(activity);
                        return false;
                    }
                    // My addresses is started for a result with request code 3, so the host
                    // activity's onActivityResult sees it under that code. Returning here stops
                    // the generic launch below from starting it a second time.
                    if (position == 3) {
                        if (UtilityHelper.getSessionToken(activity) == null) {
                            Dialogs.signUpDialog(new WeakReference<>(activity));
                            return false;
                        }

                        myIntent = new Intent(activity, MyAddresses.class);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivityForResult(myIntent, 3);
                        return false;

                    }

                    // Reached only by positions 0, 1, 2 and 4 to 10 after the switch has set
                    // myIntent. REORDER_TO_FRONT brings an existing instance of the target forward
                    // instead of stacking a new one.
                    if (myIntent != null) {
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // setFlags above replaced any earlier flags. For position 0, CLEAR_TOP is
                        // then added so activities above an existing Master are finished.
                        if (position == 0)
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        activity.startActivity(myIntent);
                    }
                    return false;
                })
                .withSelectedItem(selectedItem)
                .build();

        Drawer drawerLength = drawer;
        // Removes the shadow the DrawerLayout draws over the content from the start edge.
        drawerLength.getDrawerLayout().setDrawerShadow(null, Gravity.START);

        return this.drawer;
    }

}
