package ad.preload;

import android.content.pm.PackageInfo;

import com.ludashi.framework.utils.ContextHolder;

import java.io.File;

public class PackageInfoProvider {
    private static PackageInfoProvider instance = null;

    public static PackageInfoProvider getInstance() {
        if (instance == null) {
            instance = new PackageInfoProvider();
        }
        return instance;
    }

    /**
     * The package info of the engine's installed copy of pkg, read from its APK; null when not installed.
     */
    public PackageInfo getPackageInfo(String pkg, int flags, int userId) {
        File apk = com.lody.virtual.os.c.a(pkg);
        return apk == null ? null
                : ContextHolder.getContext().getPackageManager().getPackageArchiveInfo(apk.getPath(), flags);
    }
}
