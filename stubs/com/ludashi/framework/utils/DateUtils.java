// Stand-in for the maker's utility library (com.ludashi.framework.utils): date formatting and day counts.
package com.ludashi.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    /** The day as yyyy-MM-dd. */
    public static String formatDay(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** The date in text read with the pattern, or null when the text does not match. */
    public static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whole days from the timestamp (ms) until now. */
    public static long dayDiff(long timestamp) {
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - timestamp);
    }
}
