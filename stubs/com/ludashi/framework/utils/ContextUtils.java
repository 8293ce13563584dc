// Stand-in for the maker's utility library (com.ludashi.framework.utils): the application context.
package com.ludashi.framework.utils;

import android.content.Context;

public class ContextUtils {
    public static Context getContext() {
        return ContextHolder.getContext();
    }
}
