/*
 * Two static formatters each build a fresh SimpleDateFormat per call, with English month and AM/PM
 * names and the default time zone, so no formatter is shared between calls.
 */
package com.jaldatra.myip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the epoch milliseconds stored with each history entry.
 */
public class DateAndTimeClassForIP {

    public static String getDateWithMonthName(long time) {
        return new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH).format(new Date(time));
    }

    /**
     * The hh pattern is the 12-hour clock, so a noon time reads 12:00:00 PM.
     */
    public static String getTimeString(long time) {
        return new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH).format(new Date(time));
    }
}
