/*
 * Robolectric tests of FAQActivity's list, whose rows depend on Build.MANUFACTURER. With an
 * unknown maker the list holds ten FAQ rows. With Xiaomi as the maker and its auto-start page
 * registered, an extra row appears first, and its action button starts
 * PermissionTransitionActivity at the autostart step. Each test sets the maker before building the
 * activity, and restore() puts the real value back.
 */
package com.tencent.igolivic.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.igolivic.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, before any test changes it, so restore() has the real
     * value to put back.
     */
    private final String maker = Build.MANUFACTURER;
    private Activity faq;
    private ListView list;

    @After
    public void restore() {
        // MANUFACTURER is a static field, so without this reset a faked maker would carry into
        // later tests in the same process.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
    }

    private void open(String manufacturer, int rows) {
        // Must be set before the activity is built, because the rows are chosen during setup.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        faq = Robolectric.buildActivity(FAQActivity.class, FAQActivity.createIntent()).setup().get();
        list = faq.findViewById(R.id.listview);
        // The adapter counts the header at position 0 as well, so ten FAQ rows give a count of 11.
        assertEquals(rows + 1, list.getAdapter().getCount());
    }

    /** The row at the position (0 is the header), checked by its title and question. */
    private View row(int position, String title, int question) {
        // A null convertView makes the adapter inflate a fresh row, so each check sees only that
        // position's data.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.tv_faq_title)).getText().toString());
        assertEquals(app.getString(question), ((TextView) row.findViewById(R.id.tv_faq_question)).getText().toString());
        return row;
    }

    @Test
    public void tenRowsFromFaq1WithoutKnownMakerAndNavBarGoesBack() {
        open("unknown", 10);
        // Without a known maker, the first row already shows faq_question2, and its action button
        // is hidden.
        assertEquals(View.GONE, row(1, "FAQ1:", R.string.faq_question2).findViewById(R.id.btn_faq_action).getVisibility());
        row(10, "FAQ10:", R.string.faq_question11);
        // The nav bar works as a back button, so clicking it finishes the activity.
        faq.findViewById(R.id.nav_bar).performClick();
        assertTrue(faq.isFinishing());
    }

    @Test
    public void elevenRowsWithKnownMakerAndFaq1StartsAutoStartGuide() {
        // Registers the Xiaomi auto-start page, so that an intent for it resolves in the shadow
        // package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        // The extra row at position 1 carries faq_question1, which pushes faq_question2 down to
        // row 2 and adds an eleventh FAQ row.
        open("Xiaomi", 11);
        View first = row(1, "FAQ1:", R.string.faq_question1);
        row(2, "FAQ2:", R.string.faq_question2);
        row(11, "FAQ11:", R.string.faq_question11);
        first.findViewById(R.id.btn_faq_action).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionTransitionActivity.class.getName(), started.getComponent().getClassName());
        // The -1 default tells a missing extra apart from any real step value.
        assertEquals(PermissionTransitionActivity.STEP_AUTOSTART, started.getIntExtra("key_permission_request_type", -1));
    }
}
