/*
 * Logs a Throwable's full stack trace at error level under the tag "Exception" via AdLogger.
 */
package ad.preload;

public class ExceptionLogger {
    public static void log(Throwable e) {
        AdLogger.e("Exception", e);
    }
}
