/*
 * Sends analytics events to Firebase Analytics through one lazily created shared instance that
 * holds the FirebaseAnalytics client for the application context. Each report method builds a
 * fresh Bundle, fills it with the same device and locale fields through fillCommonParams, adds its
 * own field if it has one, and logs it under a fixed event name.
 */
package ad.preload;

import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ludashi.framework.utils.DateUtils;
import com.tencent.igolivic.application.SuperBoostApplication;
import com.tencent.igolivic.base.LocaleInfo;
import com.tencent.igolivic.util.DeviceInfo;
import com.tencent.igolivic.util.pref.PrefStore;

import java.util.Date;

public class AnalyticsReporter {
    public static final String SHOW_REAL = "show_real";
    public static final String SHOW_CACHE = "show_cache";
    /**
     * Declared volatile so the double-checked locking in getInstance never gives another thread a
     * partly constructed instance.
     */
    private static volatile AnalyticsReporter instance = null;
    private FirebaseAnalytics analytics;

    private AnalyticsReporter() {
        initAnalytics();
    }

    public static AnalyticsReporter getInstance() {
        if (instance == null) {
            synchronized (AnalyticsReporter.class) {
                if (instance == null) {
                    instance = new AnalyticsReporter();
                }
            }
        }
        return instance;
    }

    private void initAnalytics() {
        analytics = FirebaseAnalytics.getInstance(SuperBoostApplication.getInstance());
    }

    /**
     * Every report method calls this, so all events carry the same region, OS release, fixed app
     * version 43, device mid, brand and model keys.
     */
    void fillCommonParams(Bundle param) {
        param.putString("region", LocaleInfo.region);
        param.putString("android_version", android.os.Build.VERSION.RELEASE);
        param.putInt("app_version", 43);
        param.putString("mid", DeviceInfo.getMid());
        param.putString("brand", Build.BRAND);
        param.putString("model", Build.MODEL);
    }

    public void reportNewInstall() {
        Bundle param = new Bundle();
        fillCommonParams(param);
        analytics.logEvent("new_install", param);
    }

    public void reportMainOpen() {
        Bundle param = new Bundle();
        fillCommonParams(param);
        analytics.logEvent("main_open", param);
    }

    public void reportAppUpdate() {
        Bundle param = new Bundle();
        fillCommonParams(param);
        // The old version is read from the sp_app_update entry of the sp_app_file store, and 0 is
        // sent when nothing was stored.
        param.putInt("old_version", PrefStore.getIntFromFile("sp_app_update", 0, "sp_app_file"));
        analytics.logEvent("appupdate", param);
    }

    public void reportServiceAlive() {
        Bundle param = new Bundle();
        fillCommonParams(param);
        // This is the day string of the current device time, so repeated alive events from one day
        // carry the same date value.
        param.putString("date", DateUtils.formatDay(new Date()));
        analytics.logEvent("service_alive", param);
    }

    public void reportServiceStart() {
        Bundle param = new Bundle();
        fillCommonParams(param);
        param.putString("date", DateUtils.formatDay(new Date()));
        analytics.logEvent("service_start", param);
    }

    public void reportInsertState(String state) {
        Bundle param = new Bundle();
        fillCommonParams(param);
        // The caller's state string is sent unchanged as show_state.
        param.putString("show_state", state);
        analytics.logEvent("MainInsertState", param);
    }


}
