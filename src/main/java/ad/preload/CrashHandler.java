/*
 * Captures crashes as text files on storage and uploads them on a later call. uncaughtException
 * and reportCrash both turn a throwable into a header plus a masked stack trace and write it to
 * crash_report in the crash directory. reportPending later reads that file, skips it when it
 * matches the last uploaded crash_reported content, and otherwise posts it through uploadCrash. A
 * successful upload renames the pending file to crash_reported and updates a per-day counter in
 * PrefStore, which shouldUpload reads to stop uploads once the counter reaches 10 within one day.
 */
package ad.preload;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.lody.virtual.client.core.h;
import com.ludashi.framework.utils.AppUtils;
import com.ludashi.framework.utils.DateUtils;
import com.ludashi.framework.utils.FileUtils;
import com.ludashi.framework.utils.HashUtils;
import com.ludashi.framework.utils.NetworkUtils;
import com.tencent.igolivic.application.SuperBoostApplication;
import com.tencent.igolivic.base.LocaleInfo;
import com.tencent.igolivic.util.DeviceInfo;
import com.tencent.igolivic.util.ServiceSwitch;
import com.tencent.igolivic.util.pref.PrefStore;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Crash Handler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private static final String CRASH_REPORT_FILE = "crash_report";
    private static final String CRASH_REPORTED_FILE = "crash_reported";
    private static final String CRASH_DIR = "crash";
    private static final String LAST_REPORT_TIME_KEY = "last_report_crash_time";
    private static final String REPORT_COUNT_KEY = "report_crash_count";
    private static final String SEPARATOR = "===";
    private static final String REPORT_URL = "https://apse-sstart.vendor.example/errorlog/crash.php";
    private static CrashHandler instance;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        AdLogger.d(TAG, "Crash Log BEGIN");
        AdLogger.d(TAG, e);
        AdLogger.d(TAG, "Crash Log END");
        // This three-field layout (version, channel, trace) is recognised by uploadCrash when the
        // split gives exactly 3 parts.
        String header = "43" + SEPARATOR + "multspace" + SEPARATOR;
        writeCrashFile(header + buildStackTrace(e));
        System.exit(1);
    }

    public void reportCrash(Throwable throwable, int vaType, String packageName,
                            String version, String apkBit) {
        AdLogger.d(TAG, "Crash Log BEGIN");
        AdLogger.d(TAG, throwable);
        AdLogger.d(TAG, "Crash Log END");
        // vaType and 43 are both ints, so Java adds them before concatenating. For example, vaType
        // 20000 gives "20043===multspace===pkg===ver===64===" followed by the trace, which splits
        // into 6 parts. A null packageName or version is written as the text "null".
        String header = vaType + 43 + SEPARATOR + "multspace"
                + SEPARATOR + packageName
                + SEPARATOR + version
                + SEPARATOR + apkBit
                + SEPARATOR;
        writeCrashFile(header + buildStackTrace(throwable));
    }

    /**
     * install to VM
     */
    public void install() {
        // The default handler is replaced only when one of these three checks holds; otherwise the
        // handler installed before stays in place.
        if (ServiceSwitch.isCrashReportOn() || ServiceSwitch.isEngineOff() || h.b().F()) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }


    public static void reportPending() {

        if (NetworkUtils.isConnected() && shouldUpload()) {
            File crashFile = new File(getCrashDir(), CRASH_REPORT_FILE);
            String report = FileUtils.readString(crashFile);
            String reported = FileUtils.readString(new File(getCrashDir(), CRASH_REPORTED_FILE));
            // An empty file, or one identical to the last successfully uploaded report, is deleted
            // instead of being sent again.
            if (TextUtils.isEmpty(report) || TextUtils.equals(report, reported)) {
                FileUtils.delete(crashFile);
            } else {
                uploadCrash(report);
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private static void uploadCrash(String originReport) {
        if (!TextUtils.isEmpty(originReport)) {
            try {
                String report = originReport.trim();
                // Any other part count, for example a trace that itself contains "===", sends the
                // whole trimmed text as LOGCAT with the default version 43 and channel.
                String[] reportSplit = report.split(SEPARATOR);
                String vappPkg = "";
                String vappVersion = "";
                String vappBit = "";
                String versionCode;
                String appInfo;
                if (reportSplit.length == 3) {
                    versionCode = reportSplit[0];
                    appInfo = reportSplit[1];
                    report = reportSplit[2];
                } else if (reportSplit.length == 6) {
                    versionCode = reportSplit[0];
                    appInfo = reportSplit[1];
                    vappPkg = reportSplit[2];
                    vappVersion = reportSplit[3];
                    vappBit = reportSplit[4];
                    report = reportSplit[5];
                } else {
                    versionCode = "43";
                    appInfo = "multspace";
                }
                if (TextUtils.isEmpty(appInfo)) {
                    appInfo = "";
                }
                // The token is a digest of the trace text plus a fixed salt string, and it is sent
                // both as a form field and in the query string.
                final String token = HashUtils.digest(report + "YOUR_TOKEN_SALT");
                final FormBody formBody = new FormBody.Builder()
                        .add("APP_VERSION_CODE", versionCode)
                        .add("APP_VERSION_NAME", AppUtils.getVersionName())
                        .add("PHONE_MODEL", Build.MODEL)
                        .add("ANDROID_VERSION", Build.VERSION.RELEASE)
                        .add("BRAND", Build.BRAND)
                        .add("LOGCAT", report)
                        .add("MID", DeviceInfo.getMid())
                        .add("my_app_info", appInfo)
                        .add("appVer", versionCode)
                        .add("lang", LocaleInfo.language)
                        .add("area", "apse")
                        .add("pname", "sstart_guojiban")
                        .add("vapp_pkg", vappPkg)
                        .add("vapp_version", vappVersion)
                        .add("vapp_bit", vappBit)
                        .add("app_bit", CpuAbi.is64Bit() ? "64" : "32")
                        // 携带 token
                        .add("token", token)
                        .build();
                String url = REPORT_URL + "?pname=" + "sstart_guojiban" + "&token=" + token;
                Request request = new Request.Builder().url(url).post(formBody).build();
                // The report is marked only when executeCheck returns true. On false, or on any
                // exception, the file stays in place and the next reportPending tries it again.
                if (ServerApiClient.getInstance().executeCheck(request)) {
                    markCrashReported();
                }

            } catch (Throwable error) {
                AdLogger.e(TAG, error);
            }
        }

    }

    /**
     * Order matters here. The old crash_reported is removed first so the rename can take its name,
     * and if the rename still fails the pending file is deleted so it is not sent again. The
     * counter restarts at 1, and the time is stored, only when no time exists or DateUtils.dayDiff
     * reports a positive difference; within the same day the counter just increments.
     */
    private static void markCrashReported() {
        File reported = new File(getCrashDir(), CRASH_REPORTED_FILE);
        FileUtils.delete(reported);
        File report = new File(getCrashDir(), CRASH_REPORT_FILE);
        if (report.exists() && !report.renameTo(reported)) {
            FileUtils.delete(report);
        }
        long lastTime = PrefStore.getLong(LAST_REPORT_TIME_KEY, 0);
        if (lastTime == 0 || DateUtils.dayDiff(lastTime) > 0) {
            PrefStore.putInt(REPORT_COUNT_KEY, 1);
            PrefStore.putLong(LAST_REPORT_TIME_KEY, System.currentTimeMillis());
        } else {
            PrefStore.putInt(REPORT_COUNT_KEY, PrefStore.getInt(REPORT_COUNT_KEY, 0) + 1);
        }
    }

    private String buildStackTrace(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        // Walks the cause chain, appending each throwable's toString and then its frames, so the
        // outermost exception comes first; suppressed exceptions are not included.
        while (throwable != null) {
            String message = throwable.toString();
            if (!TextUtils.isEmpty(message)) {
                sb.append(message).append("\n");
            }
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            for (StackTraceElement item : stackTrace) {
                String item2Str = item.toString();
                if (!TextUtils.isEmpty(item2Str)) {
                    sb.append(item2Str).append("\n");
                }
            }

            throwable = throwable.getCause();
        }
        return sanitizeTrace(sb.toString());
    }

    private String sanitizeTrace(String trace) {
        if (!TextUtils.isEmpty(trace)) {
            // Masks process, user and uid numbers with fixed digits. For example, "pid=4321,
            // uid=10123" becomes "pid=1, uid=2", so these ids no longer differ between otherwise
            // equal reports, including the crash_reported comparison.
            trace = trace.replaceAll("pid=\\d+, uid=\\d+", "pid=1, uid=2");
            trace = trace.replaceAll("user \\d+", "user 3");
            trace = trace.replaceAll("uid \\d+", "uid 4");
        }
        return trace;
    }

    private static boolean shouldUpload() {
        long timestamp = PrefStore.getLong(LAST_REPORT_TIME_KEY, 0);
        // Upload is allowed when nothing has been uploaded yet, when dayDiff reports a new day, or
        // when fewer than 10 uploads are counted. With a count of 10 on the same day it returns
        // false until the day changes.
        return timestamp == 0 || DateUtils.dayDiff(timestamp) > 0 || PrefStore.getInt(REPORT_COUNT_KEY, 0) < 10;
    }

    private static void writeCrashFile(String content) {
        // Without write permission the crash text is dropped.
        if (canWriteStorage()) {
            File dir = getCrashDir();
            FileUtils.writeString(content, new File(dir, CRASH_REPORT_FILE));
        }
    }

    private static boolean canWriteStorage() {
        if (h.b().B()) {
            PackageManager pm = h.b().p();
            // When the first check holds, permission is asked of the package manager from
            // h.b().p() for the host package name, and a null manager counts as granted.
            return pm == null || pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "com.tencent.igolivic") ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            return PermissionChecker.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private static File getCrashDir() {
        // Prefers the crashDir folder on external storage. If that cannot be found or created, it
        // falls back to a crash folder under the app's internal files directory, and returns null
        // only when that directory is null.
        File dir = new File(Environment.getExternalStorageDirectory(), LocaleInfo.Paths
                .crashDir);
        if (dir.exists() || dir.mkdirs()) {
            return dir;
        } else {
            File rootDir = SuperBoostApplication.getInstance().getFilesDir();
            return rootDir != null ? FileUtils.ensureDir(new File(rootDir.getAbsolutePath(), CRASH_DIR))
                    : null;
        }
    }
}
