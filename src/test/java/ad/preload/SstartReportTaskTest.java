/*
 * Checks that a start report goes out as a GET to /sstart through the shared VendorMock, with the
 * action, type, app version, model and mid as query parameters, and checks what the task stores
 * afterwards. The first task gets the default 200 answer. The answer for /sstart is then swapped
 * to 500, so the second, service_alive report fails, yet its ex1 day is still stored as a
 * timestamp.
 */
package ad.preload;

import android.os.Build;

import com.tencent.igolivic.util.DeviceInfo;
import com.tencent.igolivic.util.pref.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SstartReportTaskTest extends VendorCase {

    /** A GET with the device query; a plain result is saved by action, a service_alive one as its day. */
    @Test
    public void reportIsSentAndSaved() throws Exception {
        // With no ex1 argument, this task meets VendorMock's default 200 "{}" answer, so execute()
        // returns true.
        assertTrue(new SstartReportTask("open_app", "NormalType", true).execute());
        // Set only after the first task has run: answers are looked up per request by path, so
        // only the second report meets the 500.
        vendor.answers.put("/sstart", new MockResponse().setResponseCode(500));
        assertFalse(new SstartReportTask("daily", "service_alive", "2024-03-05", true).execute());

        List<RecordedRequest> reports = vendor.to("/sstart");
        // reports holds both requests in the order they were sent; index 0 is the open_app report.
        assertEquals("GET", reports.get(0).getMethod());
        HttpUrl url = VendorMock.url(reports.get(0));
        assertEquals("open_app", url.queryParameter("action"));
        assertEquals("43", url.queryParameter("appver"));
        assertEquals(Build.MODEL, url.queryParameter("model"));
        assertEquals(DeviceInfo.getMid(), url.queryParameter("mid"));
        assertEquals("NormalType", url.queryParameter("type"));
        assertEquals("2024-03-05", VendorMock.url(reports.get(1)).queryParameter("ex1"));
        assertTrue(PrefStore.getBoolean("sp_cache_report_prefix_open_app", false));
        // The stored value is that day's midnight in the JVM's default time zone, in milliseconds,
        // as SimpleDateFormat parses it.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2024-03-05").getTime(),
                PrefStore.getLong("sp_report_daily_notify_failed_timestamp", 0));
    }
}
