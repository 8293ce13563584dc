/*
 * Thin wrappers over android.util.Log at debug, info, warn and error levels, with two names per
 * level. Each method joins its parts into one message and logs it under the given tag.
 */
package ad.preload;

import android.util.Log;

/**
 * Log over android.util.Log: the parts are joined by spaces, a Throwable as its stack trace.
 */
public class AdLogger {
    public static void log(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void d(String tag, Object... parts) {
        Log.d(tag, join(parts));
    }

    public static void i(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void info(String tag, Object... parts) {
        Log.i(tag, join(parts));
    }

    public static void warn(String tag, Object... parts) {
        Log.w(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    public static void error(String tag, Object... parts) {
        Log.e(tag, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // The space is added only once the builder holds text, so ("", "a") gives "a" with no
            // leading space.
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // StringBuilder appends a null part as "null", so ("load", 3, null) gives "load 3
            // null".
            sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : part);
        }
        return sb.toString();
    }
}
