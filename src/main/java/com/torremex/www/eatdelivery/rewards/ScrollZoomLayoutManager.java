/*
 * Lays items out in a horizontal row like LinearLayoutManager. After every layout pass and every
 * horizontal scroll, it rescales each visible child by its distance from the middle of the list.
 */
package com.torremex.www.eatdelivery.rewards;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list whose items, spaced by itemSpace pixels, shrink the farther they are from the
 * middle (down to 80%).
 */
public class ScrollZoomLayoutManager extends LinearLayoutManager {

    private static final float MIN_SCALE = 0.8f;
    private final int itemSpace;

    public ScrollZoomLayoutManager(Context context, int itemSpace) {
        super(context, HORIZONTAL, false);
        this.itemSpace = itemSpace;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    @Override
    public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
        // Counts itemSpace as width already used, so a child sized against the remaining width
        // comes out itemSpace pixels narrower.
        super.measureChildWithMargins(child, widthUsed + itemSpace, heightUsed);
    }

    private void scaleChildren() {
        float middle = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childMiddle = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            // The distance is divided by the full width, not half. With width 1000 and a child
            // centred at 750, fraction is 250/1000 = 0.25 and scale is 1 - 0.2 × 0.25 = 0.95.
            // Math.max avoids dividing by a zero width before layout.
            float fraction = Math.min(1f, Math.abs(middle - childMiddle) / Math.max(1f, getWidth()));
            float scale = 1f - (1f - MIN_SCALE) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
