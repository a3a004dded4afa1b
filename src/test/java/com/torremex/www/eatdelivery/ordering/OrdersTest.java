/*
 * Drives the order history, order details, reorder, rating and tracking screens under Robolectric
 * against a BackendStandIn that each case gets new, with a new phone number signed in. Orders are
 * posted directly through the app's Retrofit client with one fixed two-burger body. Where a case
 * needs it, they are moved through their statuses with advance before the home screen is opened on
 * its orders tab. Backend.offline and Backend.unreachable switch the network off for the failure
 * paths. openHistory takes away whatever the home screen launched on its own, so a later follow
 * after a tap sees only the screen that tap started.
 */
package com.torremex.www.eatdelivery.ordering;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.Master;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;
import com.torremex.www.eatdelivery.backend.BackendStandIn;
import com.torremex.www.eatdelivery.backend.OrderRoutes;
import com.torremex.www.eatdelivery.cart.CartActivity;
import com.torremex.www.eatdelivery.rateing.RateOrderActivity;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.roomdatabase.CartItemWithOptions;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private BackendStandIn backend;
    private String phone;
    /**
     * Static, so it keeps counting across the cases of one run and each setUp signs in a different
     * number: the first case gets "+962795550300", the next "+962795550301".
     */
    private static int users;

    @Before
    public void setUp() {
        // Each case starts from a new backend, which is what lets the history waits expect exact
        // row counts such as 1 or 10.
        backend = Backend.freshApp();
        phone = "+96279555030" + (users++);
        Backend.signIn(backend, phone);
    }

    /** Posts a cash order of two Classic Burgers (brown bread, cheese) as the checkout screen does; delivery or pick-up. */
    private int placeOrder(boolean delivery) throws IOException {
        // Shortcut to the static overload with this case's backend and phone.
        return placeOrder(backend, phone, delivery);
    }

    /**
     * Public and static, so it needs no OrdersTest instance; the result is the order id read from
     * the response body of a synchronous execute call.
     */
    public static int placeOrder(BackendStandIn backend, String phone, boolean delivery) throws IOException {
        // Delivery sends method 1 with address 901; pick-up sends method 2 with branch 1.
        String place = delivery ? "\"OrderDeliveryMethod\":1,\"ShippingAddressId\":901" : "\"OrderDeliveryMethod\":2,\"BranchId\":1";
        // The address is saved only while the user has none, so a second delivery order reuses it;
        // the id saved here must match the ShippingAddressId written into the body.
        if (delivery && backend.usersByPhone(phone).addresses.isEmpty()) {
            Backend.saveAddress(backend, phone, 901, "Home", 31.95, 35.92);
        }
        // Quantity 2 of item 101 with two options, each also at quantity 2; the totals and cart
        // checks in the cases below rest on this body.
        String json = "{\"BrandId\":1,\"PaymentsType\":1," + place + ",\"OrderItems\":[{\"CategoryId\":11,\"BrandId\":1,\"ItemID\":101,"
                + "\"Quantity\":2,\"PriceId\":1010,\"SpecialInstructions\":\"\",\"OrderItemOptions\":["
                + "{\"OptionId\":1001,\"ProductOptionItemId\":10012,\"Quantity\":2},{\"OptionId\":1501,\"ProductOptionItemId\":15011,\"Quantity\":2}]}]}";
        // execute runs the call on the test thread and returns only when the response is in, so
        // the order exists on the backend before the id is returned.
        return RetrofitClient.getInstance(Backend.context()).getAPIWorker()
                .addOrderWithOptions(RequestBody.create(MediaType.parse("application/json"), json)).execute().body().getOrderId();
    }

    /** A placed order moved on by the stand-in until it reaches the status. */
    private int orderAt(int status, boolean delivery) throws IOException {
        int id = placeOrder(delivery);
        // Each advance call moves the order one step and its result is compared with the wanted
        // status; the loop stops at the first match, so the order is left exactly at that status.
        while (backend.orders.advance(backend.usersByPhone(phone), id) != status) {
            // approved, kitchen, ready, on the way or picked up, closed
        }
        return id;
    }

    /** Opens the home screen's orders tab and waits for its rows; what the home screen started on its own is dropped. */
    private Master openHistory(int rows) {
        // setup takes the home activity through create, start and resume before the tab at index 1
        // is selected.
        Master master = Robolectric.buildActivity(Master.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) master.findViewById(R.id.tabLayout)).getTabAt(1).select();
        ListView list = list(master);
        // The wait is for an exact count, so a call with 10 returns once the first page is shown
        // even when more orders exist.
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        // getNextStartedActivity removes the intent it returns, so this waits for and drops what
        // the home screen launched itself; otherwise a follow after a tap could pick up that
        // launch instead.
        Screens.runUntil(() -> shadowOf(master).getNextStartedActivity() != null);
        return master;
    }

    private static ListView list(Master master) {
        // requireView throws if the fragment has no view yet, so this is only used after the
        // orders tab was selected.
        return master.getSupportFragmentManager().findFragmentByTag("OrderHistory").requireView().findViewById(R.id.listview);
    }

    private View row(Master history, int position) {
        return Screens.row(list(history), position);
    }

    @Test
    public void theOrderListPagesOnAndAnOrderOpensItsDetails() throws IOException {
        // Eleven orders are one more than a first page of 10, so the eleventh row appears only
        // once the next page is fetched.
        for (int i = 0; i < 11; i++) {
            placeOrder(false);
        }
        Master history = openHistory(10);
        ListView list = list(history);
        // Offline at the end of the first page, the next page is asked for again once online.
        Backend.offline(true);
        row(history, 9);
        Backend.offline(false);
        row(history, 0);
        // Reaching the end of the first page asks for the next one.
        row(history, 9);
        Screens.runUntil(() -> list.getAdapter().getCount() == 11);

        // Every order carries the same cart, so whichever order row 0 holds, its details show one
        // item line from Burger Hub.
        Screens.tap(row(history, 0).findViewById(R.id.ViewOrderLayout));
        OrderDetails details = Screens.follow(history, OrderDetails.class);
        ListView items = details.findViewById(R.id.orderItemsListView);
        Screens.runUntil(() -> items.getAdapter() != null && items.getAdapter().getCount() == 1);
        assertEquals("Burger Hub", details.<TextView>findViewById(R.id.brandNameText).getText().toString());
        // 2 x (3.5 + 0.25 + 0.5) = 8.5, plus 16% tax: 9.86; picked up, so no fee.
        assertEquals("JOD 9.86", details.<TextView>findViewById(R.id.totalText).getText().toString());
        // getView with no recycled view builds a fresh row for position 0; its texts are joined
        // into one string used for both the check and its failure message.
        String rowTexts = String.join(" ", Screens.texts(items.getAdapter().getView(0, null, items)));
        assertTrue(rowTexts, rowTexts.contains("Classic Burger") && rowTexts.contains("Brown") && rowTexts.contains("Cheese"));
    }

    @Test
    public void aClosedOrderIsReorderedWithItsOptions() throws IOException {
        int id = orderAt(OrderRoutes.CLOSED, false);
        Master history = openHistory(1);
        View row = row(history, 0);
        // A closed order offers both reordering and rating in its row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ReOrderLayout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.RateOrderLayout).getVisibility());
        // The holder keeps the latest list the LiveData delivers; observeForever needs no
        // lifecycle owner, and the lambdas below can only capture an effectively final holder.
        AtomicReference<List<CartItemWithOptions>> cart = new AtomicReference<>();
        new CartRepository(history).getCartItemsWithOptions().observeForever(cart::set);
        // Offline, the cart in hand is kept: nothing could replace it.
        new CartRepository(history).insertItem(1, 104, "Fries", null, 1.0, 0, 1040, "JOD", 1, 12, "Burger Hub", "",
                0, 1, false, 1.0, 0, 0, false, null, 1);
        // Waits until the Fries line reaches the observer before going offline, so the later check
        // compares against a cart known to hold it.
        Screens.runUntil(() -> cart.get() != null && cart.get().size() == 1);
        Backend.offline(true);
        Screens.tap(row.findViewById(R.id.ReOrderLayout));
        Screens.clickDialogButton(history.getString(R.string.oK_st));
        Screens.clickDialogButton(history.getString(R.string.oK_st));
        // Runs three seconds of delayed main-looper work, giving the failed reorder time to touch
        // the cart before it is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("Fries", cart.get().get(0).cartItem.getName());
        Backend.offline(false);
        Screens.tap(row.findViewById(R.id.ReOrderLayout));
        Screens.clickDialogButton(history.getString(R.string.oK_st));
        // The reorder starts another screen; its intent is taken here before the cart is read.
        Screens.nextStarted(history);

        Screens.runUntil(() -> cart.get() != null && cart.get().size() == 1);
        CartItemWithOptions line = cart.get().get(0);
        // The cart now holds just the reordered burger line; its 8.5 total is the order's subtotal
        // without tax, whereas the details screen showed 8.5 × 1.16 = 9.86.
        assertEquals(2, line.cartItem.getQuantity());
        assertEquals(2, line.options.size());
        assertEquals(8.5, line.cartItem.getTotalPrice(), 1e-9);
        // The basket signal tells the server the basket was filled.
        Screens.runUntil(() -> backend.usersByPhone(phone).basketStatus == 1);
    }

    @Test
    public void aRefusedReorderIsReportedAndTheSpinnerStops() throws IOException {
        orderAt(OrderRoutes.CLOSED, false);
        Master history = openHistory(1);
        View row = row(history, 0);
        // The server no longer knows the session: the reorder is answered with an error status.
        backend.expireAccessTokens();
        // The stored session token is overwritten too, so the request the app sends carries a
        // token the server does not know.
        com.torremex.www.eatdelivery.utils.UtilityHelper.putPref("SessionToken", "forgotten", Backend.context());
        Screens.tap(row.findViewById(R.id.ReOrderLayout));
        Screens.clickDialogButton(history.getString(R.string.oK_st));
        Screens.runUntil(() -> history.getString(R.string.SomeWrong_st).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The history's pull spinner, read from the fragment's swipeContainer, must be off after
        // the error.
        assertFalse(history.getSupportFragmentManager().findFragmentByTag("OrderHistory").requireView()
                .<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>findViewById(R.id.swipeContainer).isRefreshing());
    }

    @Test
    public void aRatingStartsAtFiveStarsNeverGoesBelowOneAndIsKeptOnce() throws IOException {
        int id = placeOrder(false);
        // The test keeps this object and later polls its IsRated field and reads its Rating, so
        // the checks read what the backend stored for this order.
        JsonObject order = backend.usersByPhone(phone).orders.get(0);
        RateOrderActivity screen = Robolectric.buildActivity(RateOrderActivity.class,
                new Intent(Backend.context(), RateOrderActivity.class).putExtra("Id", id)).setup().get();
        ListView list = screen.findViewById(R.id.rateListView);
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        RatingBar first = list.getAdapter().getView(0, null, list).findViewById(R.id.ratingBar);
        // A touch that clears every star still counts as one.
        first.getOnRatingBarChangeListener().onRatingChanged(first, 0, true);
        RatingBar second = list.getAdapter().getView(1, null, list).findViewById(R.id.ratingBar);
        second.getOnRatingBarChangeListener().onRatingChanged(second, 3, true);
        // Not closed yet: the server refuses, and the screen stays open for another try.
        Screens.tap(screen.findViewById(R.id.RateButton));
        Screens.runUntil(() -> screen.getString(R.string.SomeWrong_st).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        while (backend.orders.advance(backend.usersByPhone(phone), id) != OrderRoutes.CLOSED) {
            // approved, kitchen, ready, picked up, closed
        }
        Screens.tap(screen.findViewById(R.id.RateButton));
        // Waits on the backend's record rather than the screen; rows are then checked in order:
        // row 0 set to 0 and stored as 1, row 1 set to 3, row 2 untouched and stored at its
        // starting 5.
        Screens.runUntil(() -> order.get("IsRated").getAsBoolean());
        com.google.gson.JsonArray rates = order.getAsJsonObject("Rating").getAsJsonArray("OrderCategoryRate");
        assertEquals(1, rates.get(0).getAsJsonObject().get("Rate").getAsInt());
        assertEquals(3, rates.get(1).getAsJsonObject().get("Rate").getAsInt());
        assertEquals(5, rates.get(2).getAsJsonObject().get("Rate").getAsInt());

        // A rated order is no longer offered for rating.
        assertEquals(View.GONE, row(openHistory(1), 0).findViewById(R.id.RateOrderLayout).getVisibility());
    }

    @Test
    public void anOrderOnTheWayIsTracked() throws IOException {
        int id = orderAt(OrderRoutes.ON_THE_WAY, true);
        Master history = openHistory(1);
        View row = row(history, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.TrackingLayout).getVisibility());
        Screens.tap(row.findViewById(R.id.TrackingLayout));
        TrackingActivity tracking = Screens.follow(history, TrackingActivity.class);
        WebView web = tracking.findViewById(R.id.webView);
        // The tracking page's URL ends with the tracked order's id.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/track/" + id));
        // The page shows where the order is.
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("On the way"));
    }

    @Test
    public void theOrdersTabListsTheOrdersAndRefreshesOnPull() throws IOException {
        placeOrder(false);
        Master master = openHistory(1);
        OrderHistoryFragment tab = (OrderHistoryFragment) master.getSupportFragmentManager().findFragmentByTag("OrderHistory");
        ListView list = list(master);
        // The end of the list was reached; after new orders a pull pages on again.
        row(master, 0);
        for (int i = 0; i < 10; i++) {
            placeOrder(false);
        }
        // onRefresh is called directly instead of a swipe; it reloads from the first page, which
        // now holds 10 of the 11 orders.
        tab.onRefresh();
        Screens.runUntil(() -> list.getAdapter().getCount() == 10);
        row(master, 9);
        Screens.runUntil(() -> list.getAdapter().getCount() == 11);

        // A pull while offline stops its spinner.
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = tab.requireView().findViewById(R.id.swipeContainer);
        Backend.offline(true);
        swipe.setRefreshing(true);
        tab.onRefresh();
        // Checked right after the call with no wait, so when offline the spinner must be turned
        // off during onRefresh itself.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aFailedFirstPageStopsTheOrdersSpinner() {
        // Every request fails from the start, so the orders tab's very first page load fails.
        Backend.unreachable(true);
        Master master = Robolectric.buildActivity(Master.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) master.findViewById(R.id.tabLayout)).getTabAt(1).select();
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = master.getSupportFragmentManager().findFragmentByTag("OrderHistory")
                .requireView().findViewById(R.id.swipeContainer);
        Screens.runUntil(() -> !swipe.isRefreshing());
    }
}
