/*
 * Overrides smoothScrollToPosition with a LinearSmoothScroller whose speed comes from the value
 * given to the constructor. A larger value gives a slower scroll.
 */
package com.torremex.www.eatdelivery.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout manager whose smooth scrolls move at the given speed, in milliseconds an inch.
 */
public class ScrollingLinearLayoutManager extends LinearLayoutManager {

    private final int millisecondsPerInch;

    public ScrollingLinearLayoutManager(Context context, int orientation, boolean reverseLayout, int millisecondsPerInch) {
        super(context, orientation, reverseLayout);
        this.millisecondsPerInch = millisecondsPerInch;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // A new scroller is made for every call, targeted at the requested position.
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel, e.g. 100 ms per inch at 400 dpi gives 0.25 ms per pixel,
                // so 1000 px take about 250 ms.
                return (float) millisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
