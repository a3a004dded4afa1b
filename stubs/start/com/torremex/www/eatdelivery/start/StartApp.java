/*
 * The program's start under Robolectric (run by `mvn -Pstart test`, see the README): it starts the
 * backend stand-in from stubs/backend, points the app at it, launches the manifest's launcher
 * activity, lets it run, and follows every screen that comes up, printing its name and saving a
 * picture of it under target/screens/.
 */
package com.torremex.www.eatdelivery.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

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
            for (int i = 0; i < 10 && intent != null; i++) {
                Activity activity = Robolectric.buildActivity(loadClass(intent), intent).setup().get();
                intent = runUntilNext(activity, Duration.ofSeconds(Long.getLong("screen.seconds", 6)));
                show(activity);
            }
        } finally {
            backend.stop();
        }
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
