// Stand-in for the maker's utility library (com.ludashi.framework.utils): package facts from the PackageManager.
package com.ludashi.framework.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    public static String getVersionName() {
        return info(ContextHolder.getContext().getPackageName()).versionName;
    }

    public static int getVersionCode() {
        return info(ContextHolder.getContext().getPackageName()).versionCode;
    }

    public static boolean isInstalled(String pkg) {
        return info(pkg) != null;
    }

    private static PackageInfo info(String pkg) {
        try {
            return ContextHolder.getContext().getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
