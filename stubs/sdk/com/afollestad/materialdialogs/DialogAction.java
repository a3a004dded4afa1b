/*
 * Stand-in for material-dialogs 0.9 (see GravityEnum): the button a callback is called for.
 */
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEGATIVE
}
