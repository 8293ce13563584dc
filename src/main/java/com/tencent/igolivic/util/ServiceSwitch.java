/*
 * Fixed feature switches: crash reporting is on and the engine is never off.
 */
package com.tencent.igolivic.util;

public class ServiceSwitch {
    public static boolean isCrashReportOn() {
        return true;
    }

    public static boolean isEngineOff() {
        return false;
    }
}
