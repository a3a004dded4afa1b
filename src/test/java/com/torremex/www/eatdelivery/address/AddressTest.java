/*
 * Robolectric tests that drive the address screens against an in-memory backend signed in with one
 * phone number. They cover picking a point on the map and saving an address, the map using the
 * device's location, refusing short details and out-of-zone points, listing and deleting saved
 * addresses, and the home header following the selected place. Each test reads results from the
 * backend's per-user address list. Where storage on the device matters, a test also reads the
 * address repository's live list, observed for the whole test. setUp runs first and leaves that
 * user with no addresses.
 */
package com.torremex.www.eatdelivery.address;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torremex.www.eatdelivery.Backend;
import com.torremex.www.eatdelivery.R;
import com.torremex.www.eatdelivery.Screens;
import com.torremex.www.eatdelivery.backend.BackendStandIn;
import com.torremex.www.eatdelivery.home.HomeTest;
import com.torremex.www.eatdelivery.ordering.MapHmsActivity;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.roomdatabase.ItemAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /**
     * The same number is used to sign in and to look up the user's stored addresses in every
     * assertion.
     */
    private static final String PHONE = "+962795550101";
    private BackendStandIn backend;

    @Before
    public void setUp() {
        // A fresh app gives each test its own backend, and the returned handle is kept to inspect
        // what the screens sent.
        backend = Backend.freshApp();
        Backend.signIn(backend, PHONE);
        // Cleared after signing in so that the emptiness checks below start from zero addresses.
        backend.usersByPhone(PHONE).addresses.clear();
    }

    /** The map screen's pick, as the map hands it back once the camera rests on the device's place. */
    static Intent pickOnMap(Activity caller, double latitude, double longitude) {
        // The device location is set before the map opens, because the map centres on it.
        HomeTest.setLocation(latitude, longitude);
        MapHmsActivity map = Screens.follow(caller, MapHmsActivity.class);
        // The address text is still empty until the map has settled on a place, so select is
        // tapped only after it fills.
        Screens.runUntil(() -> map.<android.widget.TextView>findViewById(R.id.AddressTextView).getText().length() > 0);
        Screens.tap(map.findViewById(R.id.selectButton));
        // A successful pick finishes the map. An out-of-zone point does not, as
        // shortDetailsAndOutOfZonePicksAreRefused shows.
        assertTrue(map.isFinishing());
        return shadowOf(map).getResultIntent();
    }

    @Test
    public void aNewAddressIsPickedOnTheMapGivenAnAreaAndSaved() {
        AddNewAddress add = Robolectric.buildActivity(AddNewAddress.class).setup().get();
        // The pick carries the point's city as an int extra, where -1 would mean the extra is
        // missing.
        Intent picked = pickOnMap(add, 31.95, 35.91);
        assertEquals(1, picked.getIntExtra("selectedCityId", -1));
        // Feeds the map's result back into the add screen as if the map had returned normally.
        shadowOf(add).receiveResult(new Intent(add, MapHmsActivity.class), Activity.RESULT_OK, picked);
        // The map opens again at the picked place (the device's own place is off).
        shadowOf((android.location.LocationManager) add.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        // With GPS off, the reopened map can only start from the point kept from the first pick,
        // so getting 31.95 back proves that point was reused.
        Screens.tap(add.findViewById(R.id.MapImageView));
        MapHmsActivity again = Screens.follow(add, MapHmsActivity.class);
        Screens.runUntil(() -> again.<android.widget.TextView>findViewById(R.id.AddressTextView).getText().length() > 0);
        Screens.tap(again.findViewById(R.id.selectButton));
        // The latitude comes back as a string extra, hence the parse and the 1e-6 tolerance.
        assertEquals(31.95, Double.parseDouble(shadowOf(again).getResultIntent().getStringExtra("Latitude")), 1e-6);
        EditText details = add.findViewById(R.id.addressDetails);
        details.setText("Zahran Street 12, Amman");

        // Without an area nothing is sent.
        Screens.tap(add.findViewById(R.id.saveButton));
        // The details are long enough here, so the missing area alone blocks the save.
        assertTrue(backend.usersByPhone(PHONE).addresses.isEmpty());

        Screens.tap(add.findViewById(R.id.AreaEditText));
        AreaActivity areas = Screens.follow(add, AreaActivity.class);
        ListView list = areas.findViewById(R.id.searchList);
        // Waits for all four areas to load before clicking one.
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Position 1, the second area, is saved as AreaId 2, as asserted below.
        shadowOf(list).performItemClick(1);
        // The area screen's own result intent is passed back, as with the map.
        shadowOf(add).receiveResult(new Intent(add, AreaActivity.class), Activity.RESULT_OK, shadowOf(areas).getResultIntent());

        Screens.tap(add.findViewById(R.id.saveButton));
        // The screen finishes only once the save is done, so the backend check below does not race
        // it.
        Screens.runUntil(add::isFinishing);
        // The first stored address must carry city 1 from the map, area 2 from the list and the
        // picked latitude.
        JsonObject saved = backend.usersByPhone(PHONE).addresses.get(0);
        assertEquals(1, saved.get("CityId").getAsInt());
        assertEquals(2, saved.get("AreaId").getAsInt());
        assertEquals(31.95, saved.get("Latitude").getAsDouble(), 1e-6);
        assertEquals(shadowOf(add).getResultCode(), Activity.RESULT_OK);
    }

    @Test
    public void theMapGoesToTheDevicesPlaceWhenLocationIsAllowedOnlyWhileInUse() {
        // The location service comes from the application context, so the map sees the simulated
        // fix.
        android.app.Application app = (android.app.Application) Backend.context();
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(31.95);
        here.setLongitude(35.91);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        AddNewAddress add = Robolectric.buildActivity(AddNewAddress.class).setup().get();
        MapHmsActivity map = Screens.follow(add, MapHmsActivity.class);
        // The map asks for permission asynchronously, so the test waits until a request has been
        // recorded before answering it.
        Screens.runUntil(() -> shadowOf(map).getLastRequestedPermission() != null);
        // Android 10 and later grant the foreground permissions alone ("only while using the app").
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // Answers the recorded request with the first two permissions granted and the third
        // denied.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED,
                android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_DENIED});
        // One second of main-looper time lets the location update reach the map before select is
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Screens.tap(map.findViewById(R.id.selectButton));
        // The returned latitude equals the simulated fix, so the map moved to the device's place
        // despite the third permission being denied.
        assertEquals(31.95, Double.parseDouble(shadowOf(map).getResultIntent().getStringExtra("Latitude")), 1e-6);
    }

    @Test
    public void shortDetailsAndOutOfZonePicksAreRefused() {
        AddNewAddress add = Robolectric.buildActivity(AddNewAddress.class).setup().get();
        // Far outside the delivery zones: the map refuses to hand the point back.
        HomeTest.setLocation(29.53, 35.0);
        MapHmsActivity map = Screens.follow(add, MapHmsActivity.class);
        Screens.runUntil(() -> map.<android.widget.TextView>findViewById(R.id.AddressTextView).getText().length() > 0);
        Screens.tap(map.findViewById(R.id.selectButton));
        // The refusal is a dialog carrying the out-of-zone text.
        assertTrue(Screens.latestDialogTexts().contains(map.getString(R.string.outZoneDesc_st)));
        // The map hands nothing back and stays open.
        assertTrue(!map.isFinishing());

        EditText details = add.findViewById(R.id.addressDetails);
        // "Short" has five characters, too few for the details field, so saving sets an error on
        // the field instead of sending.
        details.setText("Short");
        Screens.tap(add.findViewById(R.id.saveButton));
        assertEquals(add.getString(R.string.minumumAdressDeatialsChar_st), String.valueOf(details.getError()));
        // Nothing reached the backend for the rejected details.
        assertTrue(backend.usersByPhone(PHONE).addresses.isEmpty());
    }

    @Test
    public void myAddressesListsTheSavedAddressesAndDeletesOne() {
        // Saved straight on the backend with id 501, so the screen has to load it from there.
        Backend.saveAddress(backend, PHONE, 501, "Home", 31.95, 35.92);

        MyAddresses screen = Robolectric.buildActivity(MyAddresses.class).setup().get();
        ListView list = screen.findViewById(R.id.addressesListView);
        // Exactly one row is expected, and its views include the label "Home".
        Screens.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(Screens.texts(list.getAdapter().getView(0, null, list)).contains("Home"));
        AtomicReference<List<ItemAddress>> stored = new AtomicReference<>();
        // Observing the local repository as well shows the address is also kept on the device, not
        // only listed.
        new AddressRepository(screen).getAddresses().observeForever(stored::set);
        Screens.runUntil(() -> stored.get() != null && stored.get().size() == 1);

        shadowOf(list).performItemClick(0);
        // Clicking the row asks for confirmation, and Yes deletes it.
        Screens.clickDialogButton(screen.getString(R.string.Yes_st));
        // The deletion must reach both the backend and the local store.
        Screens.runUntil(() -> backend.usersByPhone(PHONE).addresses.isEmpty() && stored.get().isEmpty());
        Screens.tap(screen.findViewById(R.id.Header));
        // Only the started intent's target is checked.
        assertEquals(AddNewAddress.class.getName(), Screens.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void theHomeHeaderFollowsTheCurrentPlaceTheSheetPickAndASavedAddressNearby() {
        // Id 502 at 31.99, 35.95 is the reference point for the step about 50 m away below.
        Backend.saveAddress(backend, PHONE, 502, "Home", 31.99, 35.95);
        // Outside every zone: the saved addresses are loaded for the sheet.
        HomeTest.setLocation(29.53, 35.0);
        com.torremex.www.eatdelivery.Master master = Robolectric.buildActivity(com.torremex.www.eatdelivery.Master.class).setup().get();
        android.widget.TextView header = master.findViewById(R.id.addressName);
        AtomicReference<List<ItemAddress>> stored = new AtomicReference<>();
        new AddressRepository(master).getAddresses().observeForever(stored::set);
        // Waits until the backend address has been copied into local storage.
        Screens.runUntil(() -> stored.get() != null && stored.get().stream().anyMatch(a -> a.getId() == 502));
        // Outside every zone no place is selected, so the header shows the select-address prompt.
        assertEquals(master.getString(R.string.SelectAddress_st), header.getText().toString());

        // In a zone but far from home: the server's check gives the temporary row.
        HomeTest.setLocation(31.95, 35.91);
        Screens.tap(master.findViewById(R.id.locationLayout));
        // Idling the main looper lets the sheet appear, so it can be found by its "Location" tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LocationsBottomSheet sheet = (LocationsBottomSheet) master.getSupportFragmentManager().findFragmentByTag("Location");
        ListView saved = sheet.requireView().findViewById(R.id.addressesList);
        assertEquals(1, saved.getAdapter().getCount());
        Screens.tap(sheet.requireView().findViewById(R.id.currentLocationText));
        // Choosing the current location stores a selected row with id -5, and the header then
        // leaves the prompt.
        Screens.runUntil(() -> stored.get().stream().anyMatch(a -> a.getId() == -5 && a.isSelected()));
        Screens.runUntil(() -> !master.getString(R.string.SelectAddress_st).contentEquals(header.getText()));

        // The sheet's saved address replaces it.
        Screens.tap(master.findViewById(R.id.locationLayout));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        sheet = (LocationsBottomSheet) master.getSupportFragmentManager().findFragmentByTag("Location");
        // The first row is the only saved address, id 502 labelled "Home".
        shadowOf((ListView) sheet.requireView().findViewById(R.id.addressesList)).performItemClick(0);
        Screens.runUntil(() -> "Home".contentEquals(header.getText()));
        // Picking the saved address removes the -5 row.
        Screens.runUntil(() -> stored.get().stream().noneMatch(a -> a.getId() == -5));

        // About 50 m from home: the saved address is matched on the device, no temporary row.
        HomeTest.setLocation(31.9904, 35.9503);
        // Called directly rather than through the sheet. Being about 50 m from 502 selects it and
        // adds no -5 row.
        master.onCurrentLocationClick();
        Screens.runUntil(() -> stored.get().stream().anyMatch(a -> a.getId() == 502 && a.isSelected()));
        Screens.runUntil(() -> stored.get().stream().noneMatch(a -> a.getId() == -5));
    }
}
