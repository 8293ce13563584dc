// Stand-in for the maker's utility library (com.ludashi.framework.utils): worker threads and the main thread.
package com.ludashi.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2);

    public static void runInBackground(Runnable task) {
        WORKERS.execute(task);
    }

    public static void runOnUiThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
