/*
 * Polls once a second on its own HandlerThread until notification access is enabled or 60 seconds
 * pass, then calls the listener and shuts itself down. stop cancels pending checks, ends the
 * thread and drops the listener. start stops any running watch first, so one instance never polls
 * twice at once.
 */
package com.tencent.igolivic.permission;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.igolivic.service.alive.notification.NotificationPermissionHelper;

public class NotificationPermissionMonitor {
    private static final int MSG_CHECK = 1;
    private static final int CHECK_INTERVAL_MS = 1000;
    /**
     * Example: started at t=0, checks run near 1 s, 2 s and so on. The first check after 60 s
     * reports a timeout instead of testing access.
     */
    private static final int TIMEOUT_MS = 60 * 1000;

    private HandlerThread handlerThread;
    private volatile Handler handler;
    private volatile boolean monitoring;
    private long startTime = 0;

    volatile NotificationMonitorListener listener;

    public NotificationPermissionMonitor() {
    }

    public void start(NotificationMonitorListener listener) {
        // 如果已经启动
        if (monitoring) {
            this.stop();
        }

        this.listener = listener;
        startTime = System.currentTimeMillis();
        monitoring = true;
        handlerThread = new HandlerThread("NotificationPermissionMonitor");
        handlerThread.start();
        // Messages are handled on the new thread, so the listener callbacks run there too.
        handler = new Handler(handlerThread.getLooper(), new MonitorMessageCallback());
        handler.sendEmptyMessageDelayed(MSG_CHECK, CHECK_INTERVAL_MS);

    }

    public void stop() {
        monitoring = false;
        if (handler != null) {
            handler.removeMessages(MSG_CHECK);
            // Cleared so that the check path, which tests for null, cannot reschedule after stop.
            handler = null;
        }
        if (handlerThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // quitSafely lets messages that are already due finish, while quit drops all
                // pending ones.
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = null;
        }
        listener = null;
    }

    private class MonitorMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            // A message already queued when stop ran is ignored.
            if (!monitoring) {
                return false;
            }

            // 监听60秒超时
            if (startTime + TIMEOUT_MS < System.currentTimeMillis()) {
                // The listener is called before stop, because stop sets it to null. It is read
                // once, since stop may run on another thread at any time.
                NotificationMonitorListener current = listener;
                if (current != null) {
                    current.onTimeout();
                }
                stop();
            }

            // Checked again because the timeout branch may just have stopped the monitor.
            if (!monitoring) {
                return false;
            }

            switch (message.what) {
                case MSG_CHECK: {
                    if (!NotificationPermissionHelper.isNotificationEnabled()) {
                        Handler current = handler;
                        if (current != null) {
                            // Access is not granted yet, so the next check is scheduled one
                            // interval later.
                            current.sendEmptyMessageDelayed(MSG_CHECK, CHECK_INTERVAL_MS);
                        }
                        break;
                    }

                    NotificationMonitorListener current = listener;
                    if (current != null) {
                        current.onGranted();
                    }
                    stop();
                    break;
                }
            }
            return false;
        }
    }
}
