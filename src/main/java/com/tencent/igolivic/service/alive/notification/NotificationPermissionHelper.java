/*
 * Checks whether this app holds notification listener access, and opens the system screen where
 * the user can grant it.
 */
package com.tencent.igolivic.service.alive.notification;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.igolivic.application.SuperBoostApplication;

public class NotificationPermissionHelper {

    /**
     * True when this app is among the enabled notification listeners.
     */
    public static boolean isNotificationEnabled() {
        Context context = SuperBoostApplication.getContext();
        // This secure setting holds the enabled listener components as one string, and is null
        // when none has been set.
        String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName());
    }

    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // NEW_TASK lets a non-activity context start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
