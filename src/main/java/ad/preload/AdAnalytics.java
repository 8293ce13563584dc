/*
 * Sends analytics events through Firebase Analytics from one lazily created shared instance. Each
 * event carries the parameters that AnalyticsReporter fills in, plus a key, an optional value and
 * a real-time flag.
 */
package ad.preload;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.igolivic.application.SuperBoostApplication;

/**
 * Events with a key and an optional value, sent with the common parameters through FirebaseAnalytics.
 */
public class AdAnalytics {
    /**
     * volatile lets the double-checked locking in getInstance see a fully built instance from any
     * thread.
     */
    private static volatile AdAnalytics instance = null;
    /**
     * This initializer runs when the instance is built, so SuperBoostApplication.onCreate must
     * already have set its static instance.
     */
    private final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(SuperBoostApplication.getInstance());

    public static AdAnalytics getInstance() {
        if (instance == null) {
            synchronized (AdAnalytics.class) {
                if (instance == null) {
                    instance = new AdAnalytics();
                }
            }
        }
        return instance;
    }

    public void track(String event, String key, boolean realTime) {
        track(event, key, null, realTime);
    }

    public void track(String event, String key, String value, boolean realTime) {
        Bundle param = new Bundle();
        // The common parameters go in first, so any of them named key, value or real_time is
        // overwritten by the puts below.
        AnalyticsReporter.getInstance().fillCommonParams(param);
        param.putString("key", key);
        param.putString("value", value);
        param.putBoolean("real_time", realTime);
        analytics.logEvent(event, param);
    }
}
