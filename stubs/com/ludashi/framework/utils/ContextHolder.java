// Stand-in for the maker's utility library (com.ludashi.framework.utils): holds the application context.
package com.ludashi.framework.utils;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    /** Called once by the app's start with the Application. */
    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
