/*
 * Entry point of the app process. onCreate stores the instance for static access, then sets up the
 * utility library context, crash handler, virtual engine and its environment, and ad ids and
 * fetched ad configs, in that order. Pending crash reports are sent from a background thread.
 */
package com.tencent.igolivic.application;

import android.app.Application;
import android.content.Context;

import ad.preload.CrashHandler;
import ad.preload.VaManager;

import com.ludashi.framework.utils.ContextHolder;
import com.ludashi.framework.utils.ThreadUtils;
import com.tencent.igolivic.ad.AdConfigFetcher;
import com.tencent.igolivic.ad.AdConfigs;

/**
 * The app's start: wires the utility library, crash handler, virtual engine and ad configs.
 */
public class SuperBoostApplication extends Application {
    private static SuperBoostApplication instance;

    public static SuperBoostApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Valid only after onCreate has set instance.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code run below that reads getInstance or getContext, such as AdAnalytics
        // and AdHandlerRegistry, finds it.
        instance = this;
        ContextHolder.setContext(this);
        CrashHandler.getInstance().install();
        VaManager.getInstance().initVirtualEngine(this);
        VaManager.getInstance().setupEnvironment();
        AdConfigs.loadAllAdIds();
        AdConfigFetcher.fetchAdConfigs();
        // Runs off the main thread, so onCreate returns without waiting for the report.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                CrashHandler.reportPending();
            }
        });
    }
}
