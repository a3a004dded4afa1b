package com.torremex.www.eatdelivery.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.torremex.www.eatdelivery.roomdatabase.AddressRepository;
import com.torremex.www.eatdelivery.roomdatabase.CartRepository;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: the stored preferences (session, tokens, language), rounding, text colouring and
 * a few device checks.
 */
public class UtilityHelper {

    /**
     * All keys live in one private preferences file.
     */
    private static final String PREFS_NAME = "EatDeliveryPrefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putPref(String key, String value, Context context) {
        // apply() writes to disk later, but the in-memory value changes at once, so a getPref
        // right after sees it.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static String getPref(String key, Context context) {
        return prefs(context).getString(key, null);
    }

    public static void removePref(String key, Context context) {
        prefs(context).edit().remove(key).apply();
    }

    public static String getSessionToken(Context context) {
        return getPref("SessionToken", context);
    }

    /**
     * The stored value already carries the "bearer " prefix.
     */
    public static String getAccessToken(Context context) {
        return getPref("AccessToken", context);
    }

    public static String getTempToken(Context context) {
        return getPref("TempSessionToken", context);
    }

    /**
     * Ends the session: the tokens, the profile flag and the user code are removed, the cart and
     * the saved addresses are emptied, and sign-up opens as a new task.
     */
    public static void Logout(Activity activity) {
        SharedPreferences.Editor editor = prefs(activity).edit();
        // Only these keys go. Others, such as playerId, stay after logout.
        for (String key : new String[]{"SessionToken", "AccessToken", "TempSessionToken", "isCompleted", "UserCode", "LoyaltyCardValue"}) {
            editor.remove(key);
        }
        editor.apply();
        new CartRepository(activity).deleteCartAndOptions();
        new AddressRepository(activity).deleteAllAddresses();
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // NEW_TASK with CLEAR_TASK empties the back stack, so back cannot return to a signed-in
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Half-up rounding to the given number of decimal places, e.g. 12.345 to 2 places is 12.35.
     */
    public static double round(double value, int places) {
        // valueOf goes through the double's shortest decimal text, so 12.345 is exactly 12.345 and
        // rounds up. The binary value 12.3449999… would not.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds up to the given number of decimal places, e.g. 1.231 to 2 places is 1.24.
     */
    public static double roundCEILING(double value, int places) {
        // CEILING rounds toward positive infinity, so -1.239 becomes -1.23.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.CEILING).doubleValue();
    }

    /**
     * As roundCEILING, after first rounding half-up to two more places, so that floating-point
     * noise such as 2.0000000001 does not round up to 2.01.
     */
    public static double roundCEILING2(double value, int places) {
        // 2.0000000001 to 2 places: 2.0000 first, then 2.0. And 1.231: 1.2310, then 1.24.
        return BigDecimal.valueOf(value).setScale(places + 2, RoundingMode.HALF_UP).setScale(places, RoundingMode.CEILING).doubleValue();
    }

    public static int Dp2px(WeakReference<Context> context, int dp) {
        // The reference must still hold a context. 8dp at density 2.75 is 22 px.
        return Math.round(dp * context.get().getResources().getDisplayMetrics().density);
    }

    public static void tintWidget(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    public static int getScreenWidth() {
        // System resources, so no context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // densityDpi / 160, so 10dp at 480 dpi is 30 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Western digits become Arabic-Indic ones, e.g. "12:30" becomes "١٢:٣٠".
     */
    public static String replaceArabicNumbers(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // U+0660 is Arabic-Indic zero and the nine digits after it follow in order, so the
            // offset maps each digit. All other characters pass through. A null text throws.
            builder.append(c >= '0' && c <= '9' ? (char) ('\u0660' + (c - '0')) : c);
        }
        return builder.toString();
    }

    /**
     * The whole text with the first occurrence of part in the given colour.
     */
    public static SpannableString colorized(String text, String part, int color) {
        SpannableString spannable = new SpannableString(text);
        // A null or absent part leaves the text unstyled. Only the first match is coloured.
        int start = part == null ? -1 : text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * As colorized, with the coloured part also bold.
     */
    public static SpannableString colorizedBold(String text, String part, int color) {
        SpannableString spannable = colorized(text, part, color);
        // Found the same way as in colorized, so the bold covers exactly the coloured range.
        int start = part == null ? -1 : text.indexOf(part);
        if (start >= 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, start + part.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Short counts: 950 stays "950", 1500 is "1.5k", 2000000 is "2M".
     */
    public static String getPrettyCount(Number number) {
        // Fractions are cut off. Negative values are below 1000, so -5000 stays "-5000".
        long value = number.longValue();
        if (value < 1000) {
            return String.valueOf(value);
        }
        String[] suffixes = {"k", "M", "B"};
        double scaled = value;
        int index = -1;
        // Stops at "B": 5,000,000,000,000 gives "5000B".
        while (scaled >= 1000 && index < suffixes.length - 1) {
            scaled /= 1000;
            index++;
        }
        // DOWN truncates, so 1999 gives "1.9k", not "2.0k". stripTrailingZeros turns 2.0 into "2",
        // and toPlainString keeps it out of exponent form.
        String text = new BigDecimal(scaled).setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
        return text + suffixes[index];
    }

    /**
     * Formats a time in milliseconds, given as text, with the pattern.
     */
    public static String convertDate(String dateInMilliseconds, String dateFormat) {
        // A text that is not a whole number throws NumberFormatException.
        return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date(Long.parseLong(dateInMilliseconds)));
    }

    /**
     * The address lines of the first geocoder match joined by ", ", or null when there is none.
     */
    public static String getCompleteAddressString(WeakReference<Activity> activity, double latitude, double longitude) {
        // Any geocoder failure, for example no network or no backend, gives null.
        try {
            List<Address> addresses = new Geocoder(activity.get(), Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            // getMaxAddressLineIndex is -1 for an address without lines, and then the result is
            // "", not null.
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    text.append(", ");
                }
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isEmailValid(String email) {
        // Null is invalid.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isGMSAvailable(Context context) {
        // Only SUCCESS counts. A required update or a disabled service counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids "Maker Maker Model" when the model already starts with the maker. The match is
        // case-sensitive.
        return model.startsWith(manufacturer) ? model : manufacturer + " " + model;
    }
}
