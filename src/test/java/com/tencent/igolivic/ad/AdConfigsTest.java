package com.tencent.igolivic.ad;

import com.tencent.igolivic.util.pref.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdConfigsTest {
    /** A saved id persists, updates AdConstants and has the live registry load it, and is replayed. */
    @Test
    public void savedIdIsAppliedAndReplayed() {
        AdConfigs.saveAdId(AdConstants.AdIdKeys.RESUME_INSERT_2_KEY, "saved-resume-2");
        ShadowLooper.idleMainLooper();
        assertEquals("saved-resume-2", AdConstants.AdmobAdIds.RESUME_INSERT_2_UNIT_ID);
        // loaded already, so not a handler made and asked to load just now
        assertTrue(AdManager.getInstance().getHandlerRegistry(AdConstants.AdSourceIds.ADMOB_SOURCE).getAdHandler(
                "saved-resume-2", AdConstants.AdFormat.INSERT, AdConstants.AdScenes.RESUME_INSERT_SCENE).isReady());

        AdConstants.AdmobAdIds.RESUME_INSERT_2_UNIT_ID = "other";
        AdConfigs.loadAllAdIds();
        assertEquals("saved-resume-2", AdConstants.AdmobAdIds.RESUME_INSERT_2_UNIT_ID);
    }

    /** Empty ids are stored but not applied. */
    @Test
    public void emptyIdsAreSkipped() {
        AdConstants.AdmobAdIds.SHORTCUT_EXIT_UNIT_ID = "kept";
        AdConfigs.saveAdId(AdConstants.AdIdKeys.SHORTCUT_EXIT_KEY, "");
        AdConfigs.applyAdId(AdConstants.AdIdKeys.SHORTCUT_EXIT_KEY, null);
        assertEquals("kept", AdConstants.AdmobAdIds.SHORTCUT_EXIT_UNIT_ID);
        assertEquals("", PrefStore.getString(AdConstants.AdIdKeys.SHORTCUT_EXIT_KEY, null));
    }
}
