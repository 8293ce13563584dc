/*
 * Drives VaManager's install, launch, update check and APK copy with a real APK: the build's
 * resource APK is copied into the files dir before each test, and both packages the tests install
 * are removed after. Installs and launches report through InstallCallback. callback() resets the
 * shared volatile result, and await() polls it while draining the main looper, so each call must
 * be awaited before the next one starts. The callbacks also record whether they ran on the main
 * thread.
 */
package ad.preload;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.lody.virtual.client.core.h;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VaManagerTest {
    /** The host app's own package: the build's resource APK (target/resources.ap_) carries its manifest. */
    private static final String PKG = "com.tencent.igolivic";
    private final Application app = RuntimeEnvironment.getApplication();
    private final VaManager va = VaManager.getInstance();
    private String apk;
    /**
     * The callback writes this on whatever thread it runs on and await() reads it on the test
     * thread, hence volatile; null means no answer yet.
     */
    private volatile String result;

    @Before
    public void setUp() throws Exception {
        apk = new File(app.getFilesDir(), "plugin.apk").getPath();
        // Files.copy without options throws if plugin.apk already exists at the target.
        Files.copy(new File("target/resources.ap_").toPath(), new File(apk).toPath());
    }

    @After
    public void tearDown() {
        // Removes both packages so that a later test starts with neither installed.
        va.uninstall(PKG);
        va.uninstall("com.whatsapp");
    }

    @Test
    public void engineSetUpAtStartUninstallsRemovedPackages() throws Exception {
        // The app's start ran initVirtualEngine and setupEnvironment.
        Field hook = h.class.getDeclaredField("crashHook");
        hook.setAccessible(true);
        // A non-null crashHook on the h.b() singleton shows the start already ran; the field is
        // not public, hence reflection.
        assertNotNull(hook.get(h.b()));
        assertEquals("success", install(false, apk));
        // A missing path ends in onFailure rather than an exception, for both install routes.
        assertEquals("failure", install(false, apk + ".missing"));
        assertEquals("success", install(true, apk));
        assertEquals("failure", install(true, apk + ".missing"));
        assertTrue(va.isInstalled(PKG));
        // EXTRA_REPLACING marks an update in place, so the package must stay installed.
        app.sendBroadcast(removed().putExtra(Intent.EXTRA_REPLACING, true));
        // The broadcast receiver only runs once the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(va.isInstalled(PKG));
        // A plain removal of PKG from the host uninstalls it here too.
        app.sendBroadcast(removed());
        ShadowLooper.idleMainLooper();
        assertFalse(va.isInstalled(PKG));
    }

    @Test
    public void launchPlugin() throws Exception {
        va.launchPlugin(PKG, callback());
        // Before any install, the launch fails.
        assertEquals("failure", await());
        install(false, apk);
        va.launchPlugin(PKG, callback());
        assertEquals("success", await());
        // The launch starts PKG's main activity from the application context, and that needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PKG, started.getPackage());
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void updateCheckAndWhatsAppCopy() throws Exception {
        // A package that was never installed reports no update; PKG, installed from this APK,
        // reports one.
        assertFalse(va.isUpdateAvailable("com.example.absent"));
        install(false, apk);
        assertTrue(va.isUpdateAvailable(PKG));
        // The engine's copy of WhatsApp is copied to the engine's APK path when that file is missing.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Makes the package manager report the APK as com.whatsapp, so the next install registers
        // it under that name.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk, whatsApp);
        install(false, apk);
        // The file at this path is deleted so that ensureApkCopied has to write it; afterwards its
        // bytes must equal the source APK's.
        File target = new File(h.b().r());
        target.delete();
        va.ensureApkCopied("com.whatsapp");
        assertArrayEquals(Files.readAllBytes(new File(apk).toPath()), Files.readAllBytes(target.toPath()));
    }

    private static Intent removed() {
        return new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", PKG, null));
    }

    private String install(boolean withMode, String path) throws InterruptedException {
        if (withMode) {
            va.installWithMode(path, true, callback());
        } else {
            va.installApk(path, callback());
        }
        return await();
    }

    /**
     * Clears result before handing out the callback, so a stale answer from the previous call
     * can't satisfy await().
     */
    private VaManager.InstallCallback callback() {
        result = null;
        return new VaManager.InstallCallback() {
            public void onSuccess() {
                result = onMain("success");
            }

            public void onFailure() {
                result = onMain("failure");
            }
        };
    }

    /** The callbacks come on the main thread, as their callers' UI work needs. */
    private static String onMain(String result) {
        // Off the main thread the result gets a suffix, which makes the equality asserts fail.
        return Looper.myLooper() == Looper.getMainLooper() ? result : result + " off the main thread";
    }

    private String await() throws InterruptedException {
        // Polls up to 1000 times at 5 ms, about five seconds plus looper work, and returns null if
        // no callback came.
        for (int i = 0; i < 1000 && result == null; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }
}
