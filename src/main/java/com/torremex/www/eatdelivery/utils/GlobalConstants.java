/*
 * Process-wide mutable settings; getUserLanguage returns UserLanguage, or "en" while it is unset.
 */
package com.torremex.www.eatdelivery.utils;

public class GlobalConstants {
    public static String UserLanguage;
    public static int UserLanguageValue = 2;
    public static boolean appReturnedFromBackground = false;

    public static String getUserLanguage() {

        if (UserLanguage != null) {
            return UserLanguage;
        }
        return "en";
    }


}
