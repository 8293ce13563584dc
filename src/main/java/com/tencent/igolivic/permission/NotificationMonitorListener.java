/*
 * Callbacks from NotificationPermissionMonitor, both run on its worker thread.
 */
package com.tencent.igolivic.permission;

public interface NotificationMonitorListener {

    public void onGranted();

    // 监控已经停止了
    public void onTimeout();
}
