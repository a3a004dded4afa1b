/*
 * Stand-in for the Facebook SDK's app event logger. The served SDK needs a Facebook app id and
 * talks to Facebook's servers, so this ad-analytics service is replaced: each event the app logs is
 * written to the log under the tag "AppEventsLogger" instead of being sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    /**
     * The context is ignored here, while the SDK reads its app id from it.
     */
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("AppEventsLogger", parameters == null ? eventName : eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.i("AppEventsLogger", eventName + " " + valueToSum + (parameters == null ? "" : " " + parameters));
    }
}
