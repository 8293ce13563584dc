/*
 * Robolectric tests of PermissionTransitionActivity's steps. The notification step opens the
 * notification-listener settings, starts a guide on a delay, and checks
 * enabled_notification_listeners on a background HandlerThread until the app appears there. It
 * then broadcasts ACTION_NOTIFICATION_FINISH and starts itself again. The autostart step opens the
 * maker's auto-start page and then a guide, or finishes at once for an unknown maker. Coming back
 * to the activity (pause then resume) finishes it.
 */
package com.tencent.igolivic.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionTransitionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read before any test changes it, so restore() can reset the static field that maker() and
     * the autostart test overwrite.
     */
    private final String maker = Build.MANUFACTURER;

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
    }

    private ActivityController<PermissionTransitionActivity> start(int step) {
        // start() is given the application as its context, so the intent it launches is queued on
        // the shadow application, where next() reads it.
        PermissionTransitionActivity.start(app, step);
        return Robolectric.buildActivity(PermissionTransitionActivity.class, next()).setup();
    }

    private Intent next() {
        // Each call removes the oldest started intent from the queue. The tests therefore call it
        // in launch order and sometimes only to skip an intent.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The guide started 600 ms after the step, checked by class and type. */
    private Intent guide(Class<?> type, int extra) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent guide = next();
        assertEquals(type.getName(), guide.getComponent().getClassName());
        // getIntExtra falls back to 0, so the Samsung check with 0 passes when no type extra is
        // sent.
        assertEquals(extra, guide.getIntExtra(PermissionSettingGuideActivity.KEY_TYPE, 0));
        return guide;
    }

    @Test
    public void notificationStepPollsUntilGrantedThenFinishes() throws InterruptedException {
        ActivityController<PermissionTransitionActivity> c = start(PermissionTransitionActivity.STEP_NOTIFICATION);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next().getAction());
        // The guide is delayed, so right after the settings page nothing else has been started
        // yet.
        assertNull(next());
        guide(PermissionSettingGuideActivity.class, PermissionSettingGuideActivity.TYPE_NOTIFICATION);
        // The monitor's looper is read by reflection from the private notificationMonitor field.
        // Idling the main looper does not run that looper, so its tasks are idled separately.
        Looper monitor = ((HandlerThread) ReflectionHelpers.getField(
                ReflectionHelpers.getField(c.get(), "notificationMonitor"), "handlerThread")).getLooper();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(monitor).idle();
        // One polling round while the listener is not yet enabled sends no broadcast.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // The setting holds package/class names. Writing the app's package with any listener class
        // makes the poll see access as granted.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.Listener");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A granted check ends the monitor's looper, so it is awaited rather than idled.
        for (int i = 0; i < 250 && shadowOf(app).getBroadcastIntents().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(PermissionTransitionActivity.ACTION_NOTIFICATION_FINISH,
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        // After the broadcast, the activity starts itself again, which brings the user back from
        // the settings page.
        assertEquals(PermissionTransitionActivity.class.getName(), next().getComponent().getClassName());
        // Pause then resume acts as the user returning, and a return after success finishes the
        // activity.
        c.pause().resume();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void dismissedGuideFinishesIt() {
        ActivityController<PermissionTransitionActivity> c = start(PermissionTransitionActivity.STEP_NOTIFICATION);
        next();
        Intent guide = guide(PermissionSettingGuideActivity.class, PermissionSettingGuideActivity.TYPE_NOTIFICATION);
        // Pressing back on the guide finishes it and sets finishRequested.
        Robolectric.buildActivity(PermissionSettingGuideActivity.class, guide).setup().get().onBackPressed();
        c.pause().resume();
        assertTrue(c.get().isFinishing());
        // The transition activity finishes when it resumes with the flag set, and it clears the
        // flag, so the value here is false again.
        assertFalse(PermissionTransitionActivity.finishRequested);
        c.destroy();
    }

    @Test
    public void returnFromSettingsWithoutAccessFinishesIt() {
        ActivityController<PermissionTransitionActivity> c = start(PermissionTransitionActivity.STEP_NOTIFICATION);
        next();
        // Returning from the settings page before access is granted finishes the activity at once.
        c.pause().resume();
        assertTrue(c.get().isFinishing());
        // Nothing else has been started, the delayed guide included.
        assertNull(next());
    }

    private void maker(String name, String pkg, String page) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", name);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, page));
        // The autostart step stays open only when the maker's page resolves. Its first started
        // intent targets that maker's package.
        assertFalse(start(PermissionTransitionActivity.STEP_AUTOSTART).get().isFinishing());
        assertEquals(pkg, next().getComponent().getPackageName());
    }

    @Test
    public void autoStartStepOpensMakerPageAndGuideOrFinishes() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "unknown");
        // With an unknown maker there is no page to open, so the step finishes immediately.
        assertTrue(start(PermissionTransitionActivity.STEP_AUTOSTART).get().isFinishing());
        maker("Xiaomi", "com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // Xiaomi gets the general guide with TYPE_AUTOSTART.
        guide(PermissionSettingGuideActivity.class, PermissionSettingGuideActivity.TYPE_AUTOSTART);
        maker("samsung", "com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity");
        // Samsung gets its own guide, which receives no type extra.
        guide(SamsungSMSettingGuideActivity.class, 0);
    }
}
