/*
 * Turns server timestamp strings, which separate date and time with "T", into display text: a
 * yyyy/MM/dd date, or an h:mm a clock time that can be shifted by the device's current offset.
 * Every method builds its formatters with the locale named by GlobalConstants.UserLanguage, so
 * that field must be non-null first. A null input gives an empty string, and a string that won't
 * parse gives the raw text or the current time.
 */
package com.torremex.www.eatdelivery.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static com.torremex.www.eatdelivery.utils.GlobalConstants.UserLanguage;

public class DateHelper {

    /**
     * Formats epoch milliseconds in the device zone as a 12-hour clock, e.g. 13:05 gives "1:05 PM"
     * in an English locale.
     */
    public static String convertDate(long time) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", new Locale(UserLanguage));
        return sdf.format(new Date(time));

    }

    /**
     * Keeps only the date part: the time after "T" is parsed and then dropped by the yyyy/MM/dd
     * output.
     */
    public static String setCorrectDate(String time){
        @SuppressLint("SimpleDateFormat")  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Locale(UserLanguage));
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", new Locale(UserLanguage));
        String DateText = "";
        if (time != null) {
            String dateToEdit = time.replace("T", " ");
            // on a parse failure the raw text (with "T" replaced) is returned
            DateText = dateToEdit;
            try {
                DateText = sdf.format(dateFormat.parse(dateToEdit.trim()));
            } catch (ParseException ignored) {
            }
        }
        return DateText;
    }

    public static String setCorrectTimeZone(String orderDateStr) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", new Locale(UserLanguage));
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        String DateText = "";
        if (orderDateStr != null) {
            String dateToEdit = orderDateStr.replace("T", " ");
            long eastOffset;
            long epoch;
            try {
                // The string is parsed as device-zone wall time and then shifted by that zone's
                // offset, so a parsed 10:00 in a +3 zone displays as "1:00 PM".
                epoch = dateFormat.parse(dateToEdit.trim()).getTime();
                // Integer division keeps whole hours, so a +5:30 zone adds only 5 hours; the
                // offset is the one in force now, not at the parsed date.
                eastOffset = tz.getOffset(now.getTime()) / (60 * 60 * 1000);
                epoch = epoch + TimeUnit.HOURS.toMillis(eastOffset);
            } catch (ParseException e) {
                epoch = System.currentTimeMillis();
            }
            DateText = convertDate(epoch);
        }
        return DateText;
    }

    /**
     * Same parsing as setCorrectTimeZone but with no shift, so the string's own wall time is
     * shown.
     */
    public static String getDeliveryTime(String orderDateStr) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", new Locale(UserLanguage));
        long epoch;
        String DateText = "";
        if (orderDateStr != null) {
            String dateToEdit = orderDateStr.replace("T", " ");
            try {
                epoch = dateFormat.parse(dateToEdit.trim()).getTime();
            } catch (ParseException e) {
                epoch = System.currentTimeMillis();
            }
            DateText = convertDate(epoch);
        }
        return DateText;

    }

    /**
     * No 24-hour wrap: 135 gives "02:15" and 1500 gives "25:00".
     */
    public static String fromMinutesToHHmm(int time) {
        long hour = TimeUnit.MINUTES.toHours(time);
        long remainMinute = time - TimeUnit.HOURS.toMinutes(hour);

        return String.format("%02d:%02d", hour,
                remainMinute);
    }
}
