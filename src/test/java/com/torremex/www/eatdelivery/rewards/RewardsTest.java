/*
 * Checks the rewards list screen against eleven rewards granted on the backend. The list must load
 * a first page of ten and fetch the eleventh once the last loaded row is built. It must also label
 * redeemed and expired rewards and show a valid reward's date. The default time zone is moved to
 * New York for the case and put back in tearDown, because it is process-wide.
 */
package com.torremex.www.eatdelivery.rewards;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;
import com.torremex.www.eatdelivery.backend.BackendStandIn;
import com.torremex.www.eatdelivery.rewards.myrewards.RewardsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    private static final String PHONE = "+962795550404";
    /**
     * Captured before any case changes it, so tearDown restores the default that other tests
     * expect.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = Backend.freshApp();
        Backend.signIn(backend, PHONE);
        // Emptied so that the user's rewards are exactly the ones the case grants.
        backend.usersByPhone(PHONE).rewards.clear();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private View row(ListView list, int position) {
        // Builds a fresh row from the adapter, with no view to reuse.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void rewardsArePagedMarkedAndTheirExpiryShownInTheDeviceZone() {
        BackendStandIn.User user = backend.usersByPhone(PHONE);
        for (int i = 0; i < 11; i++) {
            backend.orders.grantReward(user, 1);
        }
        // Newest first: a redeemed one that has also expired, an expired one, one that ends mid-June.
        JsonObject redeemed = user.rewards.get(0);
        redeemed.addProperty("HasTaken", true);
        redeemed.addProperty("ExpiryDate", "2020-01-01T10:00:00");
        user.rewards.get(1).addProperty("ExpiryDate", "2020-01-01T10:00:00");
        user.rewards.get(2).addProperty("ExpiryDate", "2030-06-15T10:00:00");
        // 10:00 UTC is still the same day in New York.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));

        RewardsListActivity screen = Robolectric.buildActivity(RewardsListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // Ten is one page. Building row 9, the last loaded row, is expected to bring in the second
        // page, raising the count to 11.
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        row(list, 9);
        Screens.runUntil(() -> list.getAdapter().getCount() == 11);

        View first = row(list, 0);
        String redeemedTitle = ((TextView) first.findViewById(R.id.TitleReward)).getText().toString();
        assertTrue(redeemedTitle, redeemedTitle.endsWith("(" + screen.getString(R.string.Redeemed_st) + ")"));
        // A redeemed reward shows no date line at all.
        assertEquals(View.GONE, first.findViewById(R.id.Date).getVisibility());
        String expiredTitle = ((TextView) row(list, 1).findViewById(R.id.TitleReward)).getText().toString();
        assertTrue(expiredTitle, expiredTitle.endsWith("(" + screen.getString(R.string.Expired_st) + ")"));
        // 10:00 UTC on 15 June is 06:00 in New York, so the date shown stays 2030-06-15.
        assertEquals(screen.getString(R.string.validUntil_st) + " 2030-06-15",
                ((TextView) row(list, 2).findViewById(R.id.Date)).getText().toString());
        // Row 3 has no status change, so its title carries no suffix.
        assertEquals("Free fries", ((TextView) row(list, 3).findViewById(R.id.TitleReward)).getText().toString());
    }
}
