package com.torremex.www.eatdelivery;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.torremex.www.eatdelivery.backend.BackendStandIn;
import com.torremex.www.eatdelivery.items.CheckValidationCode;
import com.torremex.www.eatdelivery.restful.apis.RegstrationAPI;
import com.torremex.www.eatdelivery.utils.GlobalConstants;
import com.torremex.www.eatdelivery.utils.UtilityHelper;
import com.torremex.www.eatdelivery.restful.RetrofitClient;
import com.torremex.www.eatdelivery.restful.RetrofitNoAuthentication;
import com.torremex.www.eatdelivery.roomdatabase.EatDataBase;

import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Test support: one backend stand-in per test JVM, the app pointed at it, and the app's
 * process-wide singletons cleared so that each test starts as a fresh install.
 */
public final class Backend {

    /**
     * Started once and then reused by every later test in the same JVM.
     */
    private static BackendStandIn server;

    private Backend() {
    }

    public static synchronized BackendStandIn get() {
        if (server == null) {
            try {
                server = new BackendStandIn().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Rewritten on every call, so any later get(), including freshApp and restartApp, undoes
        // unreachable(true).
        System.setProperty("eatdelivery.baseUrl", server.baseUrl());
        return server;
    }

    /** Points new network clients at a closed port on this machine, so every request fails, or back at the stand-in. */
    public static void unreachable(boolean closed) {
        // The cached clients are cleared after the property changes, so the next client is built
        // rather than reused.
        System.setProperty("eatdelivery.baseUrl", closed ? "http://127.0.0.1:1/WebAPI/api/" : get().baseUrl());
        clearStatic(RetrofitClient.class, "instance");
        clearStatic(RetrofitNoAuthentication.class, "retrofit");
    }

    /** Turns the device's network off, as Connectivity reads it. */
    public static void offline(boolean off) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; otherwise a connected Wi-Fi network is
        // reported.
        org.robolectric.Shadows.shadowOf(manager).setActiveNetworkInfo(off ? null
                : org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /**
     * Starts the stand-in if needed, forgets the singletons an earlier test built, and creates the
     * manifest's content providers, which Android creates at process start and Robolectric only on
     * first use.
     */
    public static BackendStandIn freshApp() {
        BackendStandIn backend = restartApp();
        // Runs after the database singleton is cleared, so no kept instance still points at the
        // deleted file.
        context().deleteDatabase("eat_database.db");
        return backend;
    }

    /** As a restarted process: the singletons are built again, what is on disk stays. */
    public static BackendStandIn restartApp() {
        BackendStandIn backend = get();
        clearStatic(RetrofitClient.class, "instance");
        clearStatic(RetrofitNoAuthentication.class, "retrofit");
        clearStatic(EatDataBase.class, "instance");
        startProviders(context());
        return backend;
    }

    public static void startProviders(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo provider : info.providers) {
                // Acquiring a client is what makes Robolectric create the provider; the client is
                // closed at once because only the creation is wanted.
                context.getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clearStatic(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // The target is null because the field is static; setAccessible lets this reach a
            // private field.
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs a user in through the stand-in, as VerifyActivity does, with a complete profile. */
    public static void signIn(BackendStandIn backend, String phone) {
        try {
            RegstrationAPI api = RetrofitNoAuthentication.getClient().create(RegstrationAPI.class);
            // The data of the verify reply is the temporary value that the code check below takes.
            String temp = api.postVerifyMobileNumber(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
                    "{\"MobileNumber\":\"" + phone + "\"}")).execute().body().getData();
            CheckValidationCode check = api.getValidationCode(backend.lastCodeFor(phone), temp).execute().body();
            backend.usersByPhone(phone).firstName = "Test";
            backend.usersByPhone(phone).lastName = "User";
            UtilityHelper.putPref("SessionToken", check.getSessionToken(), context());
            UtilityHelper.putPref("AccessToken", "bearer " + check.getAccessToken(), context());
            UtilityHelper.putPref("isCompleted", "true", context());
            UtilityHelper.putPref("UserLanguage", "en", context());
            // Both the stored preference and the in-memory static are set, so code reading either
            // one sees English.
            GlobalConstants.UserLanguage = "en";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An address saved for the user at the stand-in, as Order/AddNewCustomerAddress keeps it. */
    public static com.google.gson.JsonObject saveAddress(BackendStandIn backend, String phone, int id, String name, double latitude, double longitude) {
        com.google.gson.JsonObject address = new com.google.gson.JsonObject();
        address.addProperty("Id", id);
        address.addProperty("Name", name);
        address.addProperty("Address", name + " Street 3");
        address.addProperty("Latitude", latitude);
        address.addProperty("Longitude", longitude);
        backend.usersByPhone(phone).addresses.add(address);
        return address;
    }

    /**
     * Robolectric gives each test a new application, so it is fetched on every call rather than
     * kept.
     */
    public static Context context() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
