/*
 * Drives the Master home activity under Robolectric against a BackendStandIn that is reset before
 * each test, and checks what the user sees and where taps lead. Each test signs a phone number in
 * and seeds server or local state, such as notifications, cart rows or a GPS fix. It then builds
 * Master and uses the Screens helpers to wait for conditions, tap views and pick up the activities
 * that get started. setLocation has to run before Master is built so the home can read a position,
 * and badgeOn finds the count drawn beside a toolbar icon. After tab or sheet taps the main looper
 * is idled so pending fragment work finishes before anything is asserted.
 */
package com.torremex.www.eatdelivery.home;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowLog;
import com.torremex.www.eatdelivery.utils.UiConstants;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.torremex.www.eatdelivery.Splash;
import com.torremex.www.eatdelivery.category.SubCatigoryNew;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;
import com.torremex.www.eatdelivery.utils.BadgeView;
import com.torremex.www.eatdelivery.utils.UtilityHelper;

import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.Master;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;
import com.torremex.www.eatdelivery.backend.BackendStandIn;
import com.torremex.www.eatdelivery.ui.advertize.AdvertizeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        // Each test starts from the state freshApp sets up, so users, orders and preferences left
        // by an earlier test are not what this one reads.
        backend = Backend.freshApp();
    }

    /**
     * Puts a GPS fix at the given coordinates into the shadow LocationManager, so a location
     * lookup made after this call finds it.
     */
    public static void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) Backend.context().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The permissions are granted on the application's shadow before the fix is simulated, so
        // code that checks them before asking the LocationManager finds them granted.
        shadowOf((android.app.Application) Backend.context()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Robolectric's simulateLocation records the fix as the provider's last known location and
        // reports it to registered listeners, which is why the provider is enabled first.
        shadowOf(manager).simulateLocation(location);
    }

    /**
     * Looks for the badge among the siblings of the icon, since the badge sits in the same parent
     * frame rather than inside the icon. Only a visible BadgeView counts, so a hidden one left
     * over from an earlier count is skipped.
     */
    private static BadgeView badgeOn(View target) {
        ViewGroup frame = (ViewGroup) target.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof BadgeView && frame.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (BadgeView) frame.getChildAt(i);
            }
        }
        // Null means no visible badge yet; the tests wait until this turns non-null rather than
        // asserting at once.
        return null;
    }

    @Test
    public void masterSwitchesTabsAndBadgesTheUnreadNotificationsAndTheCart() {
        Backend.signIn(backend, "+962790000202");
        JsonObject unread = new JsonObject();
        unread.addProperty("IsReaded", false);
        backend.usersByPhone("+962790000202").notifications.add(unread);
        // A deep copy gives the second notification its own object; adding the same instance twice
        // would make both entries change together once one is marked read.
        backend.usersByPhone("+962790000202").notifications.add(unread.deepCopy());
        // A single cart row; the basket badge is expected to read 3, so it takes its figure from
        // this row rather than from the number of rows.
        new CartRepository(Backend.context()).insertItem(1, 7, "Burger", null, 3.5, 0, 70, "JOD", 1, 2, "Burger Hub", "",
                0, 3, false, 10.5, 0, 0, false, null, 1);
        Master master = Robolectric.buildActivity(Master.class).setup().get();

        // Both badges are drawn only after their counts arrive, so the test waits for both before
        // reading the text.
        Screens.runUntil(() -> badgeOn(master.findViewById(R.id.notification)) != null && badgeOn(master.findViewById(R.id.basket)) != null);
        assertEquals("2", badgeOn(master.findViewById(R.id.notification)).getText().toString());
        assertEquals("3", badgeOn(master.findViewById(R.id.basket)).getText().toString());

        TabLayout tabs = master.findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        // Idling lets the fragment transaction from the tab selection commit; without it isVisible
        // would still report the previous tab.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(master.getSupportFragmentManager().findFragmentByTag("ProfileTab").isVisible());
        assertFalse(master.getSupportFragmentManager().findFragmentByTag("HomeEat").isVisible());
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(master.getSupportFragmentManager().findFragmentByTag("OrderHistory").isVisible());
    }

    @Test
    public void aReturnFromTheBackgroundShowsTheHomeAndPagesItWithoutTheFilters() {
        Backend.signIn(backend, "+962790000204");
        setLocation(31.95, 35.91);
        org.robolectric.android.controller.ActivityController<Master> controller = Robolectric.buildActivity(Master.class).setup();
        Master master = controller.get();
        RecyclerView brands = master.findViewById(R.id.allBrandsRecyclerView);
        Screens.runUntil(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() > 8);
        // Empties the started-activity queue so the next nextStarted call returns the filter
        // screen and not the advert the home opened itself.
        while (shadowOf(master).getNextStartedActivity() != null) {
            // drop what the home screen started on its own (the advert)
        }
        Screens.tap(master.findViewById(R.id.FilterImage));
        Intent pick = Screens.nextStarted(master);
        FilterActivity filters = Screens.open(pick);
        RecyclerView choices = filters.findViewById(R.id.recycler_view);
        // Waits for all five filter choices; the tap below picks the second of them (position 1).
        Screens.runUntil(() -> choices.getAdapter() != null && choices.getAdapter().getItemCount() == 5);
        Screens.tap(Screens.holder(choices, 1).itemView);
        Screens.tap(filters.findViewById(R.id.doneButton));
        // Hands the filter screen's own result intent back to Master as the answer to the request
        // that opened it.
        shadowOf(master).receiveResult(pick, android.app.Activity.RESULT_OK, shadowOf(filters).getResultIntent());
        // The adapter stops being a BrandsCollectionAdapter once the filtered results replace the
        // paged brand list.
        Screens.runUntil(() -> brands.getAdapter() != null && !(brands.getAdapter() instanceof com.torremex.www.eatdelivery.home.recycleradapters.BrandsCollectionAdapter));

        // Back from the background the home shows its brands again, and pages them on.
        com.torremex.www.eatdelivery.utils.GlobalConstants.appReturnedFromBackground = true;
        // With the flag set, a pause and resume plays the part of the app coming back to the
        // foreground.
        controller.pause().resume();
        // Fourteen rows make up the first page; the full home after the second page has 16.
        Screens.runUntil(() -> brands.getAdapter() instanceof com.torremex.www.eatdelivery.home.recycleradapters.BrandsCollectionAdapter
                && brands.getAdapter().getItemCount() == 14);
        // Asking for the holder of the last row scrolls it into view, and reaching the end is what
        // requests the next page.
        Screens.holder(brands, brands.getAdapter().getItemCount() - 1);
        Screens.runUntil(() -> brands.getAdapter().getItemCount() == 16);

        // Another place picked afterwards is paged again from its first page, up to all twelve brands.
        Screens.tap(master.findViewById(R.id.locationLayout));
        shadowOf(Looper.getMainLooper()).idle();
        com.torremex.www.eatdelivery.address.LocationsBottomSheet sheet =
                (com.torremex.www.eatdelivery.address.LocationsBottomSheet) master.getSupportFragmentManager().findFragmentByTag("Location");
        // The different-location option starts the map screen; the result below answers it the way
        // that screen would, with coordinates as strings.
        Screens.tap(sheet.requireView().findViewById(R.id.differentLocationText));
        Intent map = Screens.nextStarted(master);
        shadowOf(master).receiveResult(map, android.app.Activity.RESULT_OK,
                new Intent().putExtra("Latitude", "31.97").putExtra("Longitude", "35.88").putExtra("GlobalAddress", "Jabal Amman"));
        TextView address = master.findViewById(R.id.addressName);
        // A new place restarts paging: the count drops back to the first page's 14 before the next
        // scroll reaches 16.
        Screens.runUntil(() -> "Jabal Amman".contentEquals(address.getText()) && brands.getAdapter() != null
                && brands.getAdapter().getItemCount() == 14);
        Screens.holder(brands, brands.getAdapter().getItemCount() - 1);
        Screens.runUntil(() -> brands.getAdapter().getItemCount() == 16);
    }

    @Test
    public void deepLinksToABrandAndAProductOpenTheirScreens() {
        // Type 1 with id 2 is expected to open that brand's menu, passed on as the id extra.
        Intent link = new Intent(Backend.context(), Master.class).putExtra("deepLinkId", 2).putExtra("deepLinkType", 1);
        Master master = Robolectric.buildActivity(Master.class, link).setup().get();
        Intent next = Screens.nextStarted(master);
        assertEquals(SubCatigoryNew.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("id", 0));

        // A product's link opens its options screen.
        link = new Intent(Backend.context(), Master.class).putExtra("deepLinkId", 109).putExtra("deepLinkType", 3);
        master = Robolectric.buildActivity(Master.class, link).setup().get();
        // Type 3 opens the product screen for item 109, which is recognised below by the title it
        // loads.
        com.torremex.www.eatdelivery.addToBasket.AddToBasketPager product = Screens.follow(master, com.torremex.www.eatdelivery.addToBasket.AddToBasketPager.class);
        Screens.runUntil(() -> product.findViewById(R.id.title) != null
                && "Water".contentEquals(((TextView) product.findViewById(R.id.title)).getText()));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsLogsTheUserOut() {
        Backend.signIn(backend, "+962790000203");
        // With the server's tokens expired and a session token it does not recognise, the first
        // authenticated call made by the home fails.
        backend.expireAccessTokens();
        UtilityHelper.putPref("SessionToken", "forgotten", Backend.context());
        Master master = Robolectric.buildActivity(Master.class).setup().get();
        Intent next = Screens.nextStarted(master);
        assertEquals(Splash.class.getName(), next.getComponent().getClassName());
        // Along with the return to Splash, the stored session token is cleared, so a restart does
        // not reuse it.
        assertNull(UtilityHelper.getSessionToken(master));
    }

    @Test
    public void theHomeNearTheCurrentPlaceShowsEachBrandOnceInOrderAndItsRowsLeadOn() {
        Backend.signIn(backend, "+962790000201");
        setLocation(31.95, 35.91);
        Master master = Robolectric.buildActivity(Master.class).setup().get();
        RecyclerView brands = master.findViewById(R.id.allBrandsRecyclerView);
        // More than eight rows means brands beyond the top rows have arrived.
        Screens.runUntil(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() > 8);
        TextView address = master.findViewById(R.id.addressName);
        // The header shows the coordinates set by setLocation, so the address text is built from
        // the fix.
        assertTrue(address.getText().toString().contains("31.95"));
        // The advert comes first.
        assertEquals(AdvertizeActivity.class.getName(), Screens.nextStarted(master).getComponent().getClassName());
        // The slider shows its slides.
        RecyclerView slides = Screens.holder(brands, 0).itemView.findViewById(R.id.adsRecyclerView);
        // A positive width shows the slide was laid out, not just added as a child.
        Screens.runUntil(() -> slides.getChildCount() > 0 && slides.getChildAt(0).getWidth() > 0);

        // A second page that fails to come is asked for again on the next scroll to the end.
        Backend.unreachable(true);
        // With the server unreachable, scrolling to the end asks for page two and gets the
        // no-connection dialog.
        Screens.holder(brands, brands.getAdapter().getItemCount() - 1);
        Screens.runUntil(() -> Screens.latestDialogTexts().contains(master.getString(R.string.noIntenetTitle_st)));
        Screens.clickDialogButton(master.getString(R.string.oK_st));
        Backend.unreachable(false);
        // Scrolling back up to row 3 means the next scroll to the end is a fresh arrival at the
        // last row, which triggers the retry.
        Screens.holder(brands, 3);
        // Reaching the end loads the second page: three rows on top, the discount row and twelve brands.
        Screens.holder(brands, brands.getAdapter().getItemCount() - 1);
        Screens.runUntil(() -> brands.getAdapter().getItemCount() == 16);
        List<String> seen = new ArrayList<>();
        // Rows 3 to 15 minus the discount row at 7 leave the twelve brand titles: four before the
        // discount row and eight after it.
        for (int i = 3; i < brands.getAdapter().getItemCount(); i++) {
            if (i != 7) {
                seen.add(((TextView) Screens.holder(brands, i).itemView.findViewById(R.id.brand_title)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("Burger Hub", "Pizza Roma", "Shawarma Corner", "Sweet Tooth", "Bean Coffee", "Grill House",
                "Pasta Place", "Falafel Stop", "Donut Days", "Cafe Latte", "Crispy Chicken", "Mansaf Kitchen"), seen);
        // Row 3 is the first row after the three top rows, so the first brand in order must sit
        // there.
        TextView third = Screens.holder(brands, 3).itemView.findViewById(R.id.brand_title);
        assertEquals("Burger Hub", third.getText().toString());

        // The discount row's "see all" opens the discount list.
        ShadowLog.clear();
        Screens.tap(Screens.holder(brands, 7).itemView.findViewById(R.id.discountImage));
        // The tap is logged to analytics with the discount row's brand name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("Pizza Roma")));
        BrandsActivity discounts = Screens.follow(master, BrandsActivity.class);
        assertEquals(UiConstants.BrandsType.DISCOUNT, discounts.getIntent().getSerializableExtra("Type"));
        RecyclerView list = discounts.findViewById(R.id.brandsRecyclerView);
        // The discount list holds three brands.
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        // A brand with a discount hands it on through its menu.
        Screens.tap(Screens.holder(brands, 4).itemView.findViewById(R.id.brand_background));
        // Row 4 is the second brand, Pizza Roma, whose discount is expected to travel on to its
        // items.
        SubCatigoryNew menu = Screens.follow(master, SubCatigoryNew.class);
        GridView grid = menu.findViewById(R.id.gridview);
        Screens.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        // Header rows in this grid take a whole row each, so the first real item's position is
        // headers × columns; for example one header in a two-column grid puts it at 2.
        int headers = ((in.srain.cube.views.GridViewWithHeaderAndFooter) grid).getHeaderViewCount() * grid.getNumColumns();
        shadowOf(grid).performItemClick(headers);
        Intent items = Screens.nextStarted(menu);
        // The brand's discount of 0.1 is passed to the item screen as a double extra.
        assertEquals(0.1, items.getDoubleExtra("Discount", 0), 1e-9);
    }
}
