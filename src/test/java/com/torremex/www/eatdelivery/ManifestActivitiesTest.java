/*
 * Opens every activity the manifest declares, each with one shared set of extras, and fails only
 * when some cause in a thrown chain is a missing class, resource or method, or an inflation error.
 * Any other failure is only printed to standard error, so the test does not fail because a screen
 * lacks data.
 */
package com.torremex.www.eatdelivery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.InflateException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ManifestActivitiesTest {

    /**
     * Walks the whole cause chain, so a missing resource wrapped inside any other exception still
     * counts. A chain with none of these types returns false.
     */
    private static boolean missingClassOrResource(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof Resources.NotFoundException || c instanceof ClassNotFoundException
                    || c instanceof NoClassDefFoundError || c instanceof InflateException || c instanceof NoSuchMethodError) {
                return true;
            }
        }
        return false;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyActivityInTheManifestOpensWithoutAMissingClassOrResource() throws Exception {
        // Builds a fresh app first, so the content providers exist and no database left by an
        // earlier test is read.
        Backend.freshApp();
        ActivityInfo[] activities = Backend.context().getPackageManager()
                .getPackageInfo(Backend.context().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> broken = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                // A manifest name with no class behind it throws ClassNotFoundException here, and
                // the catch below counts that screen as broken.
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
                Intent intent = new Intent(Backend.context(), type);
                // The extras each screen's callers always send.
                intent.putExtra("Id", 1).putExtra("id", 1).putExtra("CityId", 1).putExtra("Title", "Title")
                        .putExtra("ImageURL", "").putExtra("position", 0).putExtra("CategoryName", "Category")
                        .putExtra("itemsObject", "{\"IsSucceeded\":true,\"TotalNumberofResult\":1,\"ProductItems\":[{\"Id\":1,\"Name\":\"Item\",\"MinQuantity\":1,\"QuantityStep\":1}]}");
                Robolectric.buildActivity(type, intent).setup();
            } catch (Throwable t) {
                // Each failure is printed, but only the missing-class-or-resource kind is
                // collected.
                if (missingClassOrResource(t)) {
                    broken.add(info.name + ": " + t);
                }
                System.err.println("OPEN " + info.name + " -> " + t);
            }
        }
        // The message puts each broken screen on its own line, so one run reports all of them at
        // once.
        assertTrue(String.join("\n", broken), broken.isEmpty());
    }
}
