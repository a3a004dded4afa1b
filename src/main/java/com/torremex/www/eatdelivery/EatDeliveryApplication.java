package com.torremex.www.eatdelivery;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.onesignal.OneSignal;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * The app's process-wide set-up: the ViewPump and Calligraphy inflation that every screen's
 * attachBaseContext(ViewPumpContextWrapper.wrap(...)) relies on, the push SDK, and the observer of
 * the app moving to and from the foreground.
 */
public class EatDeliveryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any activity attaches its context. Application.onCreate runs before
        // any activity is created, so every screen's ViewPumpContextWrapper finds the interceptor.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());
        OneSignal.initWithContext(this);
        // The observer is attached to the process lifecycle, so it follows the whole app going to
        // and from the foreground, not single activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleListener());
    }
}
