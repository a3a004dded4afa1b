/*
 * Stand-in for material-dialogs 0.9 (its served build needs the old Android support libraries,
 * which the registry does not serve): where a dialog's title or content sits.
 */
package com.afollestad.materialdialogs;

import android.view.Gravity;

public enum GravityEnum {
    START(Gravity.START), CENTER(Gravity.CENTER_HORIZONTAL), END(Gravity.END);

    final int gravity;

    GravityEnum(int gravity) {
        this.gravity = gravity;
    }
}
