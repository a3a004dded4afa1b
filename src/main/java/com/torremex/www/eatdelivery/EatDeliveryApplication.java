package com.torremex.www.eatdelivery;

import android.app.Application;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

/**
 * The app's process-wide set-up: the ViewPump and Calligraphy inflation that every screen's
 * attachBaseContext(ViewPumpContextWrapper.wrap(...)) relies on.
 */
public class EatDeliveryApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                        .setFontAttrId(R.attr.fontPath)
                        .build()))
                .build());
    }
}
