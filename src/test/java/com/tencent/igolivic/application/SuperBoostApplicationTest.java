/*
 * Checks what the app's start does. The application is created only on first use, so three things
 * are put in place first: a crash report file in the external crash dir, a stored app id in the
 * app_prefs shared preferences, and a VendorMock as the HTTPS proxy. After the start and settle(),
 * it expects ContextHolder, the default crash handler and h.b().k() to give back the app, and the
 * stored id to be applied. It also expects one module fetch and the pending trace to be uploaded
 * as the LOGCAT field.
 */
package com.tencent.igolivic.application;

import android.app.Application;
import android.os.Environment;

import com.lody.virtual.client.core.h;
import com.ludashi.framework.utils.ContextHolder;
import com.ludashi.framework.utils.FileUtils;
import com.tencent.igolivic.ad.AdConstants;
import com.tencent.igolivic.base.LocaleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import ad.preload.CrashHandler;
import ad.preload.VendorMock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The app is started lazily, so that a stored ad id, a pending crash report and the proxy are in place first. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SuperBoostApplicationTest {
    @Test
    public void startWiresTheApp() throws Exception {
        // Made before the app is touched, so the proxy properties are set when the start's
        // requests go out; it is closed in finally so they are cleared even on failure.
        VendorMock vendor = new VendorMock();
        try {
            File crashDir = new File(Environment.getExternalStorageDirectory(), LocaleInfo.Paths.crashDir);
            crashDir.mkdirs();
            // Only the part after the ===multspace=== separator is expected in the upload's LOGCAT
            // field.
            FileUtils.writeString("43===multspace===pending trace", new File(crashDir, "crash_report"));
            // the app's data dir as Robolectric names it; its default prefs hold a stored AdMob app id
            File prefs = new File(RuntimeEnvironment.getTempDirectory().getBasePath().toFile(),
                    "com.tencent.igolivic-dataDir/shared_prefs");
            prefs.mkdirs();
            // Robolectric reads shared preferences from this XML when the app first opens
            // app_prefs, so the id is already there at start.
            FileUtils.writeString("<map><string name=\"" + AdConstants.AdIdKeys.APP_ID_KEY + "\">start-app-id</string></map>",
                    new File(prefs, "app_prefs.xml"));
            // Cleared so the assert below can only pass if the start installs CrashHandler.
            Thread.setDefaultUncaughtExceptionHandler(null);

            // Under LazyApplication, this first call creates the app and runs its start.
            Application app = RuntimeEnvironment.getApplication();
            // Waits for the start's background requests and their main-thread follow-ups.
            VendorMock.settle();

            assertSame(app, ContextHolder.getContext());
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            assertSame(app, h.b().k());
            assertEquals("start-app-id", AdConstants.AdmobAdIds.APP_ID);
            assertEquals(1, vendor.to("/intf/index").size());
            assertEquals("pending trace", VendorMock.form(vendor.to("/errorlog/crash.php").get(0)).get("LOGCAT"));
        } finally {
            vendor.close();
        }
    }
}
