/*
 * The constructor styles a pill-shaped white-on-accent label, hides it and attaches it to the
 * target. The first badge for a target swaps the target in its parent for a FrameLayout tagged
 * with BadgeView.class, at the same index and with the same layout params, and puts the target
 * inside so it fills the frame. Later badges for the same target join that existing frame. show
 * reads badgePosition, so setBadgePosition must come before show to take effect.
 */
package com.torremex.www.eatdelivery.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count bubble drawn over a target view, for the cart and notification icons. The target
 * is moved into a frame inside its parent so that the bubble can sit on its corner.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;

    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(11);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        // Four dp becomes pixels here, e.g. 12 px at density 3.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        // A radius far larger than half the badge's height gives fully round ends.
        background.setCornerRadius(100);
        background.setColor(UiConstants.Colors.colorAccent);
        setBackground(background);
        setVisibility(View.GONE);
        attach(target);
    }

    private void attach(View target) {
        ViewParent parent = target.getParent();
        // The tag marks frames made by attach, so a second badge on the same target reuses the
        // frame instead of nesting another one.
        if (parent instanceof FrameLayout && ((FrameLayout) parent).getTag() == BadgeView.class) {
            ((FrameLayout) parent).addView(this);
            return;
        }
        // Precondition: the target must already sit in a ViewGroup, or indexOfChild fails on a
        // null parent.
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        group.removeView(target);
        FrameLayout frame = new FrameLayout(getContext());
        frame.setTag(BadgeView.class);
        // Reusing the index and params keeps the target's slot and size in the parent layout.
        group.addView(frame, index, params);
        frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge is drawn above it.
        frame.addView(this);
    }

    public void setBadgePosition(int position) {
        this.badgePosition = position;
    }

    private void place() {
        // Any value other than POSITION_TOP_LEFT means top-end; START and END follow the layout
        // direction, so the sides swap in right-to-left layouts.
        int gravity = badgePosition == POSITION_TOP_LEFT ? Gravity.TOP | Gravity.START : Gravity.TOP | Gravity.END;
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    public void show(boolean animate) {
        place();
        setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bubble and takes it off the target, so a new one can take its place.
     */
    public void hide(boolean animate) {
        setVisibility(View.GONE);
        // Once removed, this instance is no longer in the frame, so a later show makes it visible
        // but not on screen. The frame itself stays around the target.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
