/*
 * Callback contract for the start, reset and end of a button animation.
 */
package com.torremex.www.eatdelivery.utils;

public interface ButtonAnimationListener {
    void onAnimationStart();

    void onAnimationReset();

    void onAnimationEnd();
}
