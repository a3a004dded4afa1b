/*
 * Checks the notifications list, its paging and read marking, the push id sent from the home
 * screen, the HMS token hand-off and the advert screen. Each test runs against a BackendStandIn
 * with one signed-in user. setUp clears that user's notifications, so each test counts only the
 * ones it creates. Notices are raised on the server side through backend.orders, then the
 * Notifications activity is built and the Screens helpers wait for the list to fill.
 */
package com.torremex.www.eatdelivery.notifications;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.onesignal.OneSignal;
import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.Master;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;
import com.torremex.www.eatdelivery.backend.BackendStandIn;
import com.torremex.www.eatdelivery.category.SubCatigoryNew;
import com.torremex.www.eatdelivery.ordering.OrderDetails;
import com.torremex.www.eatdelivery.ordering.OrdersTest;
import com.torremex.www.eatdelivery.rewards.myrewards.RewardsListActivity;
import com.torremex.www.eatdelivery.ui.advertize.AdvertizeActivity;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private static final String PHONE = "+962795550505";
    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = Backend.freshApp();
        Backend.signIn(backend, PHONE);
        backend.usersByPhone(PHONE).notifications.clear();
    }

    @Test
    public void notificationsAreListedReadAndAnOrderOneOpensTheOrder() throws IOException {
        BackendStandIn.User user = backend.usersByPhone(PHONE);
        // Placing the order and advancing its status are what create the order and reward
        // notifications counted below.
        int orderId = OrdersTest.placeOrder(backend, PHONE, false);
        backend.orders.advance(user, orderId);
        // Newest first: a notice without an order, the order's status change, the two rewards it earned.
        backend.orders.notify(user, "Welcome", "Hungry?", 0, 0);
        assertEquals(4, user.notifications.size());

        Notifications screen = Robolectric.buildActivity(Notifications.class).setup().get();
        ListView list = screen.findViewById(R.id.notificationlistview);
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertTrue(Screens.texts(list.getAdapter().getView(0, null, list)).contains("Welcome"));
        // Shown means read: the unread count clears.
        Screens.runUntil(() -> user.notifications.stream().allMatch(n -> n.get("IsReaded").getAsBoolean()));

        // Row 0 is the welcome notice, which carries no order, so tapping it starts nothing.
        shadowOf(list).performItemClick(0);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Row 1 is the status change and opens that order's details under the Id extra.
        shadowOf(list).performItemClick(1);
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(orderId, details.getIntExtra("Id", 0));
        // Row 2 is a reward notification and opens the rewards list.
        shadowOf(list).performItemClick(2);
        assertEquals(RewardsListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingToTheLastRowBringsTheNextPage() {
        BackendStandIn.User user = backend.usersByPhone(PHONE);
        // Thirteen notices against a first page of ten leave three for the second page.
        for (int i = 1; i <= 13; i++) {
            backend.orders.notify(user, "Notice " + i, "Message " + i, 0, 0);
        }
        Notifications screen = Robolectric.buildActivity(Notifications.class).setup().get();
        ListView list = screen.findViewById(R.id.notificationlistview);
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Row 9 is the last of the first page; bringing it into view asks for the rest.
        Screens.row(list, 9);
        Screens.runUntil(() -> list.getAdapter().getCount() == 13);
        // Rows from the second page are marked read as well once they are shown.
        Screens.runUntil(() -> user.notifications.stream().allMatch(n -> n.get("IsReaded").getAsBoolean()));
    }

    @Test
    public void thePushIdReachesTheServerOnceFromTheHomeScreen() {
        Robolectric.buildActivity(Master.class).setup();
        // The id the push SDK reports for this device is the value that has to reach both the
        // server and the preferences.
        String pushId = OneSignal.getDeviceState().getUserId();
        Screens.runUntil(() -> pushId.equals(backend.usersByPhone(PHONE).notificationToken));
        // The id is also kept locally under playerId.
        Screens.runUntil(() -> pushId.equals(UtilityHelper.getPref("playerId", Backend.context())));

        // A new HMS token is handed on to the push SDK.
        Robolectric.buildService(HMSPushService.class).create().get().onNewToken("hms-token-1");
        // The token passed to onNewToken shows up as the SDK's push token.
        assertEquals("hms-token-1", OneSignal.getDeviceState().getPushToken());
    }

    @Test
    public void theAdvertOpensTheRestaurantItShows() {
        AdvertizeActivity advert = Robolectric.buildActivity(AdvertizeActivity.class).setup().get();
        View image = advert.findViewById(R.id.advertImage);
        // The click listener is not in place right after setup, so the test waits for it before
        // tapping.
        Screens.runUntil(image::hasOnClickListeners);
        Screens.tap(image);
        Intent menu = Screens.nextStarted(advert);
        assertEquals(SubCatigoryNew.class.getName(), menu.getComponent().getClassName());
    }
}
