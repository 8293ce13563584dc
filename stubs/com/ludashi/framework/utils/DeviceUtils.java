// Stand-in for the maker's utility library (com.ludashi.framework.utils): device traits.
package com.ludashi.framework.utils;

import android.os.Build;

public class DeviceUtils {
    /** Adaptive icons (Android 8.0+) fill their whole box, so a selected one needs padding. */
    public static boolean isIconPaddingNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
