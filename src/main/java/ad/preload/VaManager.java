/*
 * Groups the calls made on h.b() for startup, crash wiring, package install, uninstall, launch and
 * version checks, behind a lazily created singleton. initVirtualEngine and setupEnvironment both
 * do nothing when ServiceSwitch reports the engine off. setupEnvironment routes crash callbacks
 * into CrashHandler so they are written as crash reports. Install and launch work runs on a
 * background thread through ThreadUtils, and results reach InstallCallback on the UI thread.
 */
package ad.preload;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lody.virtual.client.core.c;
import com.lody.virtual.client.core.h;
import com.lody.virtual.client.d;
import com.lody.virtual.remote.InstallResult;
import com.lody.virtual.server.pm.PackageSetting;
import com.ludashi.framework.utils.ThreadUtils;
import com.tencent.igolivic.application.SuperBoostApplication;
import com.tencent.igolivic.ui.AppUninstallReceiver;
import com.tencent.igolivic.util.ServiceSwitch;

import java.io.File;
import java.io.IOException;

public class VaManager {

    private static volatile VaManager instance = null;

    private VaManager() {
    }

    public static VaManager getInstance() {
        if (instance == null) {
            synchronized (VaManager.class) {
                if (instance == null) {
                    instance = new VaManager();
                }
            }
        }
        return instance;
    }

    public void initVirtualEngine(Context context) {
        if (!ServiceSwitch.isEngineOff()) {
            try {
                h.b().b(DownloadFileUtil.getCachePath("https://cdn-xjp-file.vendor.example/hw/download/whats.apk"));
                h.b().a(context);
            } catch (Throwable throwable) {
                ExceptionLogger.log(throwable);
                CrashHandler.getInstance().uncaughtException(null, throwable);
            }
        }
    }

    public void setupEnvironment() {
        if (!ServiceSwitch.isEngineOff()) {
            h va = h.b();
            va.x();
            if (va.F() || va.B()) {
                // The first callback method passes vaType 20000 with the package name and version
                // from d.get(), or null when d.get() is null; the second passes 10000. Their
                // report headers therefore begin with 20043 and 10043.
                va.a(new c() {

                    @Override
                    public void a(Thread thread, Throwable ex) {
                        CrashHandler.getInstance().reportCrash(ex,
                                20000,
                                d.get() != null ? d.get().getCurrentPackage() : null,
                                d.get() != null ? d.get().getCurrentPackageVersion() : null,
                                CpuAbi.is64Bit() ? "64" : "32");
                        // Only for com.whatsapp is h.b().g called with -1, before the process
                        // exits with status 0.
                        if (d.get() != null && "com.whatsapp".equals(d.get()
                                .getCurrentPackage())) {
                            h.b().g("com.whatsapp", -1);
                        }
                        System.exit(0);
                    }

                    @Override
                    public void a(Throwable throwable) {
                        // When va.F() holds, the host package name and version 43 are reported
                        // instead of the values from d.get().
                        if (va.F()) {
                            CrashHandler.getInstance().reportCrash(throwable, 10000,
                                    "com.tencent.igolivic",
                                    "43",
                                    CpuAbi.is64Bit() ? "64" :
                                            "32");
                        } else {
                            CrashHandler.getInstance().reportCrash(throwable,
                                    10000,
                                    d.get() != null ? d.get().getCurrentPackage() : null,
                                    d.get() != null ? d.get().getCurrentPackageVersion() : null,
                                    CpuAbi.is64Bit() ? "64" : "32");
                        }
                    }
                });
            }
            if (va.D()) {
                // The receiver is registered only on Android O or later, and only when va.D()
                // holds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    registerPackageReceiver();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme or it
        // matches nothing.
        filter.addDataScheme("package");
        h.b().k().registerReceiver(new AppUninstallReceiver(), filter);
    }

    public boolean isUpdateAvailable(String packageName) {
        boolean updateAvailable = true;
        PackageSetting packageSetting = h.b().e(packageName);
        // A missing setting always reaches the version comparison. With a setting present, the
        // comparison runs only when j is not 0 and at least one of these holds: l is neither 0 nor
        // 1, o is true, or the device is not 64-bit. Otherwise the method returns true.
        if ((packageSetting == null || packageSetting.j != 0)
                && (packageSetting == null || packageSetting.l != 0 && 1 != packageSetting.l
                || packageSetting.o || !CpuAbi.is64Bit())) {
            PackageInfo hostPkgInfo;
            try {
                hostPkgInfo = SuperBoostApplication.getInstance().getPackageManager()
                        .getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ex) {
                ExceptionLogger.log(ex);
                // A package absent from the host system yields false.
                return false;
            }
            PackageInfo vaPkgInfo = PackageInfoProvider.getInstance().getPackageInfo(packageName, 0, 0);
            // An update counts as available only when the host copy has the higher versionCode.
            // For example, host 120 against virtual 118 gives true, while 118 against 118 gives
            // false.
            if (hostPkgInfo.versionCode <= vaPkgInfo.versionCode) {
                updateAvailable = false;
            }
        }
        return updateAvailable;
    }

    public void ensureApkCopied(String packageName) {
        // The copy runs only for com.whatsapp on Android versions above M, when a setting exists
        // with j not 1 and no file is present at the path from h.b().r().
        if ("com.whatsapp".equals(packageName)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                PackageSetting setting = h.b().e(packageName);
                boolean isSharedApp = setting != null && setting.j != 1;

                if (isSharedApp) {
                    File file = new File(h.b().r());
                    if (!file.exists()) {
                        DownloadFileUtil.getCachePath("https://cdn-xjp-file.vendor.example/hw/download/whats.apk");
                        try {
                            FileCopier.copy(com.lody.virtual.os.c.a("com.whatsapp"), file);
                        } catch (IOException e) {
                            // A failed copy is only logged, leaving the target path absent, so the
                            // next call tries again.
                            ExceptionLogger.log(e);
                        }
                    }
                }
            }
        }
    }

    public boolean isBlocked(String packageId) {
        return false;
    }

    public void installWithMode(final String apkFilePath, boolean isStore, final InstallCallback callback) {
        // Mode 44 is used for store installs and 40 otherwise, and is passed unchanged to h.b().b.
        final int mode = !isStore ? 40 : 44;
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                InstallResult result = h.b().b(apkFilePath, mode);
                if (null != callback) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result and a result whose a field is false are both reported
                            // as failure; the d field is logged only when a result exists.
                            if (result == null || !result.a) {
                                if (result != null) {
                                    AdLogger.d("VaManager", "installCopyApk failure " + result.d);
                                }
                                callback.onFailure();
                            } else {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }
        });
    }

    public void installApk(final String apkFilePath, final InstallCallback callback) {
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Follows the same flow as installWithMode, but with mode 4 and no failure log.
                final InstallResult result = h.b().b(apkFilePath, 4);
                if (null != callback) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null || !result.a) {
                                callback.onFailure();
                            } else {
                                callback.onSuccess();
                            }
                        }
                    });
                }
            }
        });
    }

    public void uninstall(String packageName) {
        h.b().l(packageName);
    }

    public boolean isInstalled(String packageName) {
        // Returns false for an empty or null name; otherwise it requires h.b().p to hold and
        // h.b().O not to hold.
        return !TextUtils.isEmpty(packageName) &&
                h.b().p(packageName) &&
                !h.b().O();
    }

    public void launchPlugin(final String packageName, final InstallCallback callback) {
        // When h.b().j rejects the package, failure is posted to the UI thread and the method
        // returns without counting an app entry.
        if (!h.b().j(packageName)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        callback.onFailure();
                    }
                }
            });
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // This check runs on the background thread; a null from h.b().d reports failure
                // and skips the launch.
                if (h.b().d(packageName, 0) == null) {
                    if (null != callback) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure();
                            }
                        });
                    }
                    return;
                }
                int userId = 0;
                // The launch always uses user 0. The analytics label is chosen first by h.b().p
                // and then by whether the device ABI is 64-bit.
                final boolean isLaunchSuccess = PluginLauncher.getInstance().launch(userId, packageName);
                if (h.b().p(packageName)) {
                    AdAnalytics.getInstance().track("32bit_plugin", "32bit_plugin", isLaunchSuccess ? "launch_success" : "launch_failure", false);
                    AdAnalytics.getInstance().track("launch_vapp", "launch_32bit_plugin", packageName, false);
                } else if (CpuAbi.is64Bit()) {
                    AdAnalytics.getInstance().track("launch_vapp", "launch_64bit", packageName, false);
                } else {
                    AdAnalytics.getInstance().track("launch_vapp", "launch_32bit", packageName, false);
                }
                if (null != callback) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isLaunchSuccess) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    });
                }
            }
        });
        // Runs on the calling thread right after scheduling, so the entry count rises before the
        // launch finishes, and even when it later fails.
        AppSettings.incrementEnterAppCount();
    }

    /**
     * This class invokes both methods only through ThreadUtils.runOnUiThread, and only when a
     * non-null callback was passed.
     */
    public interface InstallCallback {
        void onSuccess();

        void onFailure();
    }
}
