/*
 * Reserves a strip at the bottom of every item and draws a centred row of dots over it after the
 * list is drawn, with one dot per adapter item. The dot for the first visible position is drawn in
 * the accent colour and the rest in grey.
 */
package com.torremex.www.eatdelivery.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page dots under a horizontal list: one dot an item, the first visible one filled.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Density comes from the system resources, not the list's context.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private final float radius = 3 * density;
    private final float spacing = 10 * density;
    private final int height = (int) (16 * density);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // In a horizontal list each item gets this bottom margin, so together they form a strip
        // across the whole width.
        outRect.bottom = height;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn without an adapter or with any other layout manager.
        if (parent.getAdapter() == null || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int count = parent.getAdapter().getItemCount();
        // This gives -1 when no item is visible, and then no dot is filled.
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        // Centres the row, e.g. width 1080, 4 items and spacing 30 px give a span of 90, so start
        // is 495 and the dots sit at 495, 525, 555 and 585.
        float start = (parent.getWidth() - spacing * (count - 1)) / 2f;
        // This is the vertical middle of the reserved strip.
        float y = parent.getHeight() - height / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == active ? UiConstants.Colors.colorAccent : UiConstants.Colors.colorCountries);
            canvas.drawCircle(start + i * spacing, y, radius, paint);
        }
    }
}
