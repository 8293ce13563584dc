/*
 * Exercises CrashHandler's pending crash file and its upload against the VendorMock server that
 * VendorCase provides. A crash is written to crash_report in the locale's crash directory on
 * external storage. reportPending posts it as a form to /errorlog/crash.php, removes the file and
 * counts the upload in PrefStore. The tests cover the six-part file that reportCrash writes, the
 * three-part file, the limit of 10 uploads a day and the count starting again after a day.
 */
package ad.preload;

import android.Manifest;
import android.os.Environment;

import com.ludashi.framework.utils.FileUtils;
import com.tencent.igolivic.base.LocaleInfo;
import com.tencent.igolivic.util.pref.PrefStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest extends VendorCase {
    private File crashFile;

    @Before
    public void setUp() throws Exception {
        // The write permission is granted and the directory created so that crash files can be
        // written on external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        crashFile = new File(Environment.getExternalStorageDirectory(), LocaleInfo.Paths.crashDir + "/crash_report");
        crashFile.getParentFile().mkdirs();
    }

    /** A virtual app's crash is written in six parts, uploaded once and counted. */
    @Test
    public void reportCrashIsUploadedOnce() throws Exception {
        CrashHandler.getInstance().reportCrash(new IllegalStateException("pid=12, uid=34"), 20000, "com.whatsapp",
                "2.21", "64");
        // The second call finds no file left, so exactly one upload is expected.
        CrashHandler.reportPending();
        CrashHandler.reportPending();

        List<RecordedRequest> uploads = vendor.to("/errorlog/crash.php");
        assertEquals(1, uploads.size());
        Map<String, String> form = VendorMock.form(uploads.get(0));
        // The 20000 passed in comes back as 20043, the sum with this build's version code 43; the
        // package, version and bit go out unchanged.
        assertEquals("20043", form.get("APP_VERSION_CODE"));
        assertEquals("com.whatsapp", form.get("vapp_pkg"));
        assertEquals("2.21", form.get("vapp_version"));
        assertEquals("64", form.get("vapp_bit"));
        String trace = form.get("LOGCAT");
        // The trace must begin with the exception line, its pid and uid values changed as
        // asserted, followed by a frame from this test class.
        assertTrue(trace, trace.startsWith("java.lang.IllegalStateException: pid=1, uid=2\n" + getClass().getName()));
        // The token query parameter must be the MD5 of the uploaded trace followed by the salt
        // string.
        assertEquals(VendorMock.md5(trace + "YOUR_TOKEN_SALT"), VendorMock.url(uploads.get(0)).queryParameter("token"));
        assertFalse(crashFile.exists());
        assertEquals(1, PrefStore.getInt("report_crash_count", 0));
    }

    /** The three-part form that uncaughtException writes; at most 10 uploads a day, counted anew a day later. */
    @Test
    public void threePartReportAndDailyCount() throws Exception {
        // A recent report time with the count at 10 means today's limit is reached, so nothing is
        // sent.
        PrefStore.putLong("last_report_crash_time", System.currentTimeMillis());
        PrefStore.putInt("report_crash_count", 10);
        // Three parts separated by ===: version code, app info and trace; the virtual-app fields
        // are then sent empty.
        FileUtils.writeString("43===multspace===main trace", crashFile);
        CrashHandler.reportPending();
        assertTrue(vendor.requests.isEmpty());

        // At 9 one more upload is allowed, which brings the count to 10.
        PrefStore.putInt("report_crash_count", 9);
        CrashHandler.reportPending();
        Map<String, String> form = VendorMock.form(vendor.to("/errorlog/crash.php").get(0));
        assertEquals("43", form.get("APP_VERSION_CODE"));
        assertEquals("multspace", form.get("my_app_info"));
        assertEquals("main trace", form.get("LOGCAT"));
        assertEquals("", form.get("vapp_pkg"));
        assertEquals(10, PrefStore.getInt("report_crash_count", 0));

        // More than a day since the last report: the count starts over and reaches 1, and the
        // report time is stamped again.
        long dayAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1) - 1000;
        PrefStore.putLong("last_report_crash_time", dayAgo);
        FileUtils.writeString("43===multspace===next trace", crashFile);
        CrashHandler.reportPending();
        assertEquals(2, vendor.to("/errorlog/crash.php").size());
        assertEquals(1, PrefStore.getInt("report_crash_count", 0));
        assertTrue(PrefStore.getLong("last_report_crash_time", 0) > dayAgo);
    }
}
