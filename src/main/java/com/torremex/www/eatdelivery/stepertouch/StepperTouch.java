/*
 * Builds a row of three equal-width children: a "-" label, the value text and a "+" label. Taps on
 * either label, and with side tap on, on the view's halves, all go through step. Step works out
 * the next value, drops it if it falls outside min..max, and otherwise stores it through setValue
 * and then notifies the callbacks. Calling setValue directly does no range check and sends no
 * callbacks, so changes made in code are silent.
 */
package com.torremex.www.eatdelivery.stepertouch;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A quantity stepper: "-", the value and "+". Each tap moves the value by the step, within min and
 * max, and tells the registered callbacks. With side tap enabled the two sides of the view act as
 * the buttons too.
 */
public class StepperTouch extends LinearLayout implements Stepper {

    private final TextView minus;
    private final TextView valueText;
    private final TextView plus;
    /**
     * Callbacks run in the order they were added; the same callback added twice runs twice, and
     * remove takes out one occurrence.
     */
    private final List<OnStepCallback> callbacks = new ArrayList<>();
    private int min = 0;
    private int max = Integer.MAX_VALUE;
    private int step = 1;
    private int value = 0;

    public StepperTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        minus = button("-");
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextSize(18);
        plus = button("+");
        // Zero width with weight 1 on each child splits the row into equal thirds.
        addView(minus, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(plus, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        minus.setOnClickListener(v -> step(false));
        plus.setOnClickListener(v -> step(true));
        show();
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(22);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFFE53935);
        return view;
    }

    private void step(boolean positive) {
        // The value is not clamped: with value 3, step 2 and max 4, next is 5, so the tap is
        // ignored and the value stays 3.
        int next = positive ? value + step : value - step;
        if (next < min || next > max) {
            return;
        }
        // The value is stored before notifying, so a callback calling getValue already sees the
        // new value.
        setValue(next);
        notifyStepCallback(value, positive);
    }

    private void show() {
        valueText.setText(String.valueOf(value));
    }

    public Stepper getStepper() {
        return this;
    }

    /** Lets a tap on either half of the view step the value, as the buttons do. */
    public void enableSideTap(boolean enabled) {
        setOnTouchListener(enabled ? (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only the release counts; x must be strictly past the middle to mean plus, e.g.
                // width 300 gives minus at x 150 and plus at x 151.
                step(event.getX() > getWidth() / 2f);
            }
            // Returning true consumes the down event too, which is what lets the matching
            // ACTION_UP reach this listener.
            return true;
        } : null);
    }

    @Override
    public void setMin(int min) {
        // The current value is not moved into the new range.
        this.min = min;
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
        show();
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void addStepCallback(OnStepCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeStepCallback(OnStepCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void notifyStepCallback(int value, boolean positive) {
        // Iterating over a copy lets a callback add or remove callbacks while being notified
        // without a ConcurrentModificationException.
        for (OnStepCallback callback : new ArrayList<>(callbacks)) {
            callback.onStep(value, positive);
        }
    }

    @Override
    public void setStepperTextColor(int color) {
        valueText.setTextColor(color);
    }

    @Override
    public void setStepValue(int stepValue) {
        // Taken as is: a negative step makes "+" subtract and "-" add.
        this.step = stepValue;
    }
}
