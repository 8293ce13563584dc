// Stand-in for the virtual-app engine's core (com.lody.virtual.client.core.h): one process, packages kept in memory.
// It is at once the main process and the engine server; installed packages run as their APK lies.
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.server.pm.PackageSetting;
import com.ludashi.framework.utils.ContextHolder;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class h {
    private static final h INSTANCE = new h();
    private final Map<String, PackageSetting> packages = new ConcurrentHashMap<>();
    private String apkPath;
    private Context context;
    private c crashHook;

    public static h b() {
        return INSTANCE;
    }

    /** Keeps the path that r() returns. */
    public void b(String path) {
        apkPath = path;
    }

    public String r() {
        return apkPath;
    }

    /** Starts the engine in the context. */
    public void a(Context base) {
        context = base;
    }

    /** Sets the engine up; a one-process stand-in has nothing more to prepare. */
    public void x() {
    }

    /** The main process. */
    public boolean F() {
        return true;
    }

    /** A virtual app's process. */
    public boolean B() {
        return false;
    }

    /** The engine server's process. */
    public boolean D() {
        return true;
    }

    public void a(c hook) {
        crashHook = hook;
    }

    public Context k() {
        return context;
    }

    public PackageManager p() {
        return ContextHolder.getContext().getPackageManager();
    }

    public PackageSetting e(String pkg) {
        return packages.get(pkg);
    }

    /**
     * Installs the APK where it lies: its package is read from the archive and kept with the APK file.
     * The flags are not told apart: every package gets j = 0, l = 0, o = false.
     */
    public InstallResult b(String path, int flags) {
        InstallResult result = new InstallResult();
        PackageInfo info = p().getPackageArchiveInfo(path, 0);
        if (info == null) {
            result.d = "cannot read the package archive " + path;
        } else {
            PackageSetting setting = new PackageSetting();
            setting.apk = new File(path);
            packages.put(info.packageName, setting);
            result.a = true;
        }
        return result;
    }

    /** Uninstalls the package. */
    public boolean l(String pkg) {
        return packages.remove(pkg) != null;
    }

    public boolean p(String pkg) {
        return packages.containsKey(pkg);
    }

    public boolean j(String pkg) {
        return packages.containsKey(pkg);
    }

    public boolean O() {
        return false;
    }

    /** The launch Intent of an installed package, or null. */
    public Intent d(String pkg, int userId) {
        return p(pkg) ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg) : null;
    }

    /** Stops the package; nothing runs apart from this one process, so there is nothing to stop. */
    public void g(String pkg, int userId) {
    }
}
