// Stand-in for the maker's utility library (com.ludashi.framework.utils): sizes and frequencies as text.
package com.ludashi.framework.utils;

import java.util.Locale;

public class FormatUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** Bytes in the largest fitting unit (1024 steps), one decimal, e.g. "1.5 GB". */
    public static String formatSize(long bytes) {
        return formatSize(bytes, true);
    }

    /** As formatSize(long); with decimal false rounded to whole units, e.g. "2 GB". */
    public static String formatSize(long bytes, boolean decimal) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.ENGLISH, decimal ? "%.1f %s" : "%.0f %s", size, UNITS[unit]);
    }

    /** A CPU frequency in kHz as "1.8 GHz" or "800 MHz". */
    public static String formatFrequency(long kHz) {
        return kHz >= 1000000 ? String.format(Locale.ENGLISH, "%.1f GHz", kHz / 1e6)
                : String.format(Locale.ENGLISH, "%d MHz", kHz / 1000);
    }
}
