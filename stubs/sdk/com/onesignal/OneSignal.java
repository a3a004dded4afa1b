/*
 * Stand-in for the OneSignal push SDK (not served by the registry), a push service that needs
 * OneSignal's servers. The device is given one push user id per install, kept in the app's
 * preferences; push messages themselves reach the app through HMSPushService.
 */
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {

    private static Context appContext;

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Null until initWithContext has run, as with the real SDK. */
    public static OSDeviceState getDeviceState() {
        if (appContext == null) {
            return null;
        }
        SharedPreferences prefs = appContext.getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        String userId = prefs.getString("userId", null);
        if (userId == null) {
            // Made here on first ask; OneSignal's servers assign the real one.
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("userId", userId).apply();
        }
        return new OSDeviceState(userId, prefs.getString("pushToken", null));
    }

    static void setPushToken(Context context, String token) {
        context.getApplicationContext().getSharedPreferences("OneSignal", Context.MODE_PRIVATE).edit().putString("pushToken", token).apply();
    }
}
