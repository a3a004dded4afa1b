package com.torremex.www.eatdelivery.utils;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Exposes a LinearLayout child's layout weight as the "weight" property for an ObjectAnimator.
 */
public class ViewWeightAnimationWrapper {

    private final View view;

    public ViewWeightAnimationWrapper(View view) {
        this.view = view;
    }

    public float getWeight() {
        return ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
    }

    public void setWeight(float weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        // Setting the weight field alone does not re-measure anything; the parent must lay out
        // again for the new weight to show.
        view.getParent().requestLayout();
    }
}
