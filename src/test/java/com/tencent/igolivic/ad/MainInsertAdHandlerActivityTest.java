/*
 * Checks MainInsertAdHandlerActivity for the main insert scene. Launched with a unit the
 * ADMOB_SOURCE registry has preloaded, it shows its loading layout. After a second of looper time
 * it finishes, stamps the main insert ad time and logs the scene's insert-closed event under
 * AdMgr. Given only the scene and no unit, it finishes during setup.
 */
package com.tencent.igolivic.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tencent.igolivic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ad.preload.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MainInsertAdHandlerActivityTest {
    private static final String SCENE = AdConstants.AdScenes.MAIN_INSERT_SCENE;

    @Test
    public void launchShowsTheUnitsInterstitialAfterTheLoadingScreen() {
        String unit = "main-insert-unit";
        // The registry preloads the scene's units, as AdConfigs has it do.
        AdManager.getInstance().getHandlerRegistry(AdConstants.AdSourceIds.ADMOB_SOURCE).setSingleConfig(SCENE, unit);
        // Drains the main looper so that work queued by setSingleConfig has run before the launch.
        ShadowLooper.idleMainLooper();
        MainInsertAdHandlerActivity.launch(SCENE, unit);
        // launch() starts the activity through the application context; Robolectric only records
        // that start, so the activity is built here from the recorded intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainInsertAdHandlerActivity activity = Robolectric.buildActivity(MainInsertAdHandlerActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_init_loading).getVisibility());
        assertFalse(activity.isFinishing());

        // One second of looper time covers the loading delay and the ad's show and close in this
        // test.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertTrue(AppSettings.getMainInsertAdTime() > 0);
        boolean closed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdMgr")) {
            // Any AdMgr entry equal to the scene plus _admob_insert_closed counts, and |= keeps a
            // match found earlier.
            closed |= item.msg.equals(SCENE + "_admob_insert_closed");
        }
        assertTrue(closed);
    }

    @Test
    public void missingExtrasFinishAtOnce() {
        // The intent carries only the scene and no unit, which is enough to make the activity
        // finish.
        Intent intent = new Intent().putExtra(MainInsertAdHandlerActivity.SCENE_KEY, SCENE);
        assertTrue(Robolectric.buildActivity(MainInsertAdHandlerActivity.class, intent).setup().get().isFinishing());
    }
}
