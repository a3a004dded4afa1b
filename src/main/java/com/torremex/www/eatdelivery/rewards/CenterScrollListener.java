package com.torremex.www.eatdelivery.rewards;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * When a horizontal list stops scrolling, it is scrolled on so that the item nearest the middle
 * sits in the middle.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Acts only once scrolling has settled. An empty list has nothing to centre.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getChildCount() == 0) {
            return;
        }
        int middle = recyclerView.getWidth() / 2;
        View nearest = null;
        int distance = Integer.MAX_VALUE;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            // Signed offset of the child's centre from the middle. Width 1000, child 600–800: 700
            // − 500 = 200, and scrolling by +200 brings it to the middle.
            int d = (child.getLeft() + child.getRight()) / 2 - middle;
            // Strict less-than: on a tie the earlier child wins.
            if (Math.abs(d) < Math.abs(distance)) {
                distance = d;
                nearest = child;
            }
        }
        // Once the scroll settles the offset is 0, so the listener does not start another scroll.
        if (nearest != null && distance != 0) {
            recyclerView.smoothScrollBy(distance, 0);
        }
    }
}
