/*
 * The program's start under Robolectric (run by `mvn -Pstart test`, see the README): it starts the
 * backend stand-in from stubs/backend, points the app at it, launches the manifest's launcher
 * activity, lets it run, and follows every screen that comes up, printing its name and saving a
 * picture of it under target/screens/. Where a screen waits for the user, it answers as a new user
 * would: a mobile number and the terms on sign-up, the code the stand-in sent, a name, and skipping
 * the referral code; and the device is in Amman, so the home lists the restaurants there.
 */
package com.torremex.www.eatdelivery.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.torremex.www.eatdelivery.backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File SCREENS = new File("target/screens");
    private int screenNumber;

    @Test
    public void run() throws Exception {
        BackendStandIn backend = new BackendStandIn().start(Integer.getInteger("backend.port", 0));
        System.setProperty("eatdelivery.baseUrl", backend.baseUrl());
        Context context = RuntimeEnvironment.getApplication();
        startProviders(context);
        SCREENS.mkdirs();
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Each screen runs until it starts the next one or settles for the given time.
            setLocation(context, 31.95, 35.91);
            for (int i = 0; i < 10 && intent != null; i++) {
                Activity activity = Robolectric.buildActivity(loadClass(intent), intent).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                actAsNewUser(activity, backend);
                intent = runUntilNext(activity, Duration.ofSeconds(Long.getLong("screen.seconds", 6)));
                show(activity);
            }
        } finally {
            backend.stop();
        }
    }

    private static final String PHONE = "0791112233";

    private static void actAsNewUser(Activity activity, BackendStandIn backend) {
        Resources resources = activity.getResources();
        String screen = activity.getClass().getSimpleName();
        switch (screen) {
            case "SignUp":
                type(activity, "PhoneEdit", PHONE);
                click(activity, "termsCheck");
                click(activity, "button");
                break;
            case "VerifyActivity":
                type(activity, "PhoneEdit", backend.lastCodeFor("+962" + PHONE.substring(1)));
                click(activity, "verifyButton");
                break;
            case "CompleteProfile":
                type(activity, "FirstName", "Lina");
                type(activity, "LastName", "Haddad");
                click(activity, "buttonSave");
                break;
            case "ReferralCode":
                click(activity, "SkipTxt");
                break;
            default:
                break;
        }
    }

    private static View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    private static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    private static void setLocation(Context context, double latitude, double longitude) {
        shadowOf((Application) context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static Intent runUntilNext(Activity activity, Duration limit) throws InterruptedException {
        long end = System.currentTimeMillis() + limit.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(25);
        }
        return null;
    }

    private void show(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        File file = new File(SCREENS, String.format("%02d-%s.png", ++screenNumber, name));
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] " + name + " (" + file + ")");
    }

    /** Android creates the manifest's content providers at process start; Robolectric on first use. */
    private static void startProviders(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            context.getContentResolver().acquireContentProviderClient(provider.authority);
        }
    }
}
