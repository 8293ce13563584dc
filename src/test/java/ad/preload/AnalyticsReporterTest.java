/*
 * Checks under Robolectric that AnalyticsReporter logs each event with the common parameters. The
 * test fires six reports and, for each event name, takes the last FirebaseAnalytics log line that
 * starts with that name and a space. It asserts that the line holds the device mid,
 * app_version=43, the brand, model and Android release, a region key and any parameter belonging
 * to that event.
 */
package ad.preload;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.ludashi.framework.utils.DateUtils;
import com.tencent.igolivic.util.DeviceInfo;
import com.tencent.igolivic.util.pref.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {
    @Test
    public void reportsEventsWithTheCommonParameters() {
        // Stored old version code, expected in the appupdate event as old_version=41.
        PrefStore.setInt("sp_app_update", 41, "sp_app_file");
        AnalyticsReporter reporter = AnalyticsReporter.getInstance();
        reporter.reportNewInstall();
        reporter.reportMainOpen();
        reporter.reportAppUpdate();
        reporter.reportServiceAlive();
        reporter.reportServiceStart();
        reporter.reportInsertState(AnalyticsReporter.SHOW_REAL);
        // service_alive and service_start must carry today's date in the day format of DateUtils.
        String day = "date=" + DateUtils.formatDay(new Date());
        String[][] events = {{"new_install"}, {"main_open"}, {"appupdate", "old_version=41"}, {"service_alive", day},
                {"service_start", day}, {"MainInsertState", "show_state=show_real"}};
        for (String[] event : events) {
            String msg = null;
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
                // The space after the name keeps one event name from matching a longer name that
                // starts with it; a later line replaces an earlier match.
                if (item.msg.startsWith(event[0] + " ")) {
                    msg = item.msg;
                }
            }
            // For an event with no parameter of its own, the last check is contains(""), which
            // always holds.
            assertTrue(event[0], msg != null && msg.contains("mid=" + DeviceInfo.getMid()) && msg.contains("app_version=43")
                    && msg.contains("brand=" + Build.BRAND) && msg.contains("model=" + Build.MODEL)
                    && msg.contains("android_version=" + Build.VERSION.RELEASE) && msg.contains("region=")
                    && msg.contains(event.length > 1 ? event[1] : ""));
        }
    }
}
