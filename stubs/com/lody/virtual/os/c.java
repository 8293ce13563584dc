// Stand-in for the virtual-app engine's environment (com.lody.virtual.os.c): where installed APKs lie.
package com.lody.virtual.os;

import com.lody.virtual.client.core.h;
import com.lody.virtual.server.pm.PackageSetting;

import java.io.File;

public class c {
    /** The installed package's APK, or null. */
    public static File a(String pkg) {
        PackageSetting setting = h.b().e(pkg);
        return setting == null ? null : setting.apk;
    }
}
