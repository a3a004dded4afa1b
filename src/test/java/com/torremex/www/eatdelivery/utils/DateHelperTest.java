/*
 * Checks DateHelper with English as the user language. A server timestamp becomes a slashed date,
 * unparseable text comes back unchanged, null gives "", and minutes become HH:mm without wrapping
 * at a day, so 1500 gives 25:00.
 */
package com.torremex.www.eatdelivery.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DateHelperTest {

    @Test
    public void serverDatesAndPreparationTimesAreFormatted() {
        GlobalConstants.UserLanguage = "en";
        assertEquals("2026/03/09", DateHelper.setCorrectDate("2026-03-09T18:05:00"));
        assertEquals("not a date", DateHelper.setCorrectDate("not a date"));
        assertEquals("", DateHelper.setCorrectDate(null));
        assertEquals("02:15", DateHelper.fromMinutesToHHmm(135));
        assertEquals("25:00", DateHelper.fromMinutesToHHmm(1500));
    }
}
