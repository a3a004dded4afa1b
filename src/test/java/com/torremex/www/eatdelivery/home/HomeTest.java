package com.torremex.www.eatdelivery.home;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private BackendStandIn backend;

    @Before
    public void setUp() {
        backend = Backend.freshApp();
    }

    static void setLocation(double latitude, double longitude) {
        LocationManager manager = (LocationManager) Backend.context().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((android.app.Application) Backend.context()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    @Test
    public void masterShowsTheBrandsNearTheCurrentLocationAndTheAdvert() {
        Backend.signIn(backend, "+962790000201");
        setLocation(31.95, 35.91);
        Master master = Robolectric.buildActivity(Master.class).setup().get();
        RecyclerView brands = master.findViewById(R.id.allBrandsRecyclerView);
        Screens.runUntil(() -> brands.getAdapter() != null && brands.getAdapter().getItemCount() > 0);
        TextView address = master.findViewById(R.id.addressName);
        assertTrue(address.getText().toString().contains("31.95"));
        assertEquals(AdvertizeActivity.class.getName(), Screens.nextStarted(master).getComponent().getClassName());
    }
}
