/*
 * Each method passes a pair of animation resources, the entering screen's first and the leaving
 * screen's second, to the given activity's overridePendingTransition.
 */
package com.torremex.www.eatdelivery.utils;

import android.app.Activity;

import com.torremex.www.eatdelivery.R;

/**
 * Screen transition animations, applied right after a screen is started or finished.
 */
public class Bungee {

    public static void slideLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void split(Activity activity) {
        activity.overridePendingTransition(R.anim.split_enter, R.anim.split_exit);
    }

    public static void shrink(Activity activity) {
        activity.overridePendingTransition(R.anim.shrink_enter, R.anim.shrink_exit);
    }
}
