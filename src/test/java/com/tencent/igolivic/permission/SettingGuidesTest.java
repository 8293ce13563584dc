/*
 * Robolectric tests of the two setting guides, which overlay a settings page.
 * PermissionSettingGuideActivity picks its text by type. SamsungSMSettingGuideActivity picks its
 * icon, title and text by the installed version of the Samsung device-manager package, and
 * finishes at once when that package is missing. Dismissing either guide, by touch or by back,
 * finishes it and sets the static PermissionTransitionActivity.finishRequested flag.
 */
package com.tencent.igolivic.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.igolivic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingGuidesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void reset() {
        // The flag is static and so outlives each test, and a leftover true would break the
        // assertFalse checks in the next test.
        PermissionTransitionActivity.finishRequested = false;
    }

    private <T extends Activity> T open(Class<T> type) {
        // Builds the activity from the intent that the guide's start() queued on the application.
        return Robolectric.buildActivity(type, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private void assertText(Activity a, int id, String text) {
        assertEquals(text, ((TextView) a.findViewById(id)).getText().toString());
    }

    private String format(int id) {
        // The guide strings are format templates, each filled with the app's name.
        return String.format(app.getString(id), app.getString(R.string.app_name));
    }

    private static void assertDismissed(Activity guide) {
        assertTrue(guide.isFinishing());
        assertTrue(PermissionTransitionActivity.finishRequested);
    }

    @Test
    public void guideTextByTypeAndTouchDismisses() {
        PermissionSettingGuideActivity.start(app, PermissionSettingGuideActivity.TYPE_NOTIFICATION);
        assertText(open(PermissionSettingGuideActivity.class), R.id.tv_desc,
                format(R.string.permission_request_notification_desc));
        PermissionSettingGuideActivity.start(app, PermissionSettingGuideActivity.TYPE_AUTOSTART);
        Activity guide = open(PermissionSettingGuideActivity.class);
        assertText(guide, R.id.tv_desc, format(R.string.permission_request_autostart_desc));
        assertFalse(PermissionTransitionActivity.finishRequested);
        // A single ACTION_DOWN at (1, 1) is enough to dismiss the guide; no UP event is needed.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertDismissed(guide);
    }

    /** The guide for the installed device-manager app of that version, checked by icon, title and text. */
    private Activity samsungGuide(long version, int icon, int title, int text) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.samsung.android.sm_cn";
        info.setLongVersionCode(version);
        // Installing replaces any earlier PackageInfo for the package, so each call sets the
        // version that the next guide reads.
        shadowOf(app.getPackageManager()).installPackage(info);
        SamsungSMSettingGuideActivity.start(app);
        Activity guide = open(SamsungSMSettingGuideActivity.class);
        assertEquals(icon, shadowOf(((ImageView) guide.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        assertText(guide, R.id.tv_title, app.getString(title));
        assertText(guide, R.id.tv_desc, format(text));
        return guide;
    }

    @Test
    public void samsungGuideByVersionAndBackDismisses() {
        SamsungSMSettingGuideActivity.start(app);
        // With the package not installed yet, the Samsung guide finishes without showing anything.
        assertTrue(open(SamsungSMSettingGuideActivity.class).isFinishing());
        // 299999999 is just below the split, so this version gets the click icon and the
        // application-management texts.
        samsungGuide(299999999L, R.drawable.icon_autorun_click, R.string.application_management,
                R.string.find_application_management);
        // 300000000 gets the scroll icon and the auto-run texts, which places the boundary exactly
        // at this version.
        Activity guide = samsungGuide(300000000L, R.drawable.icon_autorun_scroll, R.string.auto_run_apps,
                R.string.find_auto_run_apps);
        assertFalse(PermissionTransitionActivity.finishRequested);
        guide.onBackPressed();
        assertDismissed(guide);
    }
}
