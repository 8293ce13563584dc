/*
 * Pins down the defaults of AppSettings and the rules its setters apply when storing values. The
 * first test reads an untouched store and then round-trips the map of deleted recommendations. The
 * second test checks that the rating interval is clamped, that the app-enter count saturates, that
 * the main-enter count wraps, and that the main ad tag can be replaced only when forced.
 */
package ad.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    @Test
    public void defaultsAndTheStoredMap() {
        // Defaults on an empty store: 7 for the rating interval in days, 240 for the cache time,
        // true for both first-time flags, and "" for an unset contact or source priority.
        assertEquals(7, AppSettings.getFiveStarIntervalDay());
        assertEquals(240, AppSettings.getHttpReqCacheTime());
        assertTrue(AppSettings.isFirstRequestRcmdApp());
        assertTrue(AppSettings.isOpenNotifyGuide());
        assertEquals("", AppSettings.getFeedbackContact());
        assertEquals("", AppSettings.getSourcePriority("1001"));
        // Nothing is stored yet, so the map comes back empty, not null.
        assertTrue(AppSettings.getDeletedRecommendApps().isEmpty());
        HashMap<String, String> apps = new HashMap<>();
        apps.put("com.example.a", "A");
        apps.put("com.example.b", "B");
        AppSettings.setDeletedRecommendApps(apps);
        // The map survives the round trip, with each key still paired with its value.
        assertEquals(apps, AppSettings.getDeletedRecommendApps());
    }

    @Test
    public void clampSaturationWrapAndForcedTag() {
        // A value below 1, such as 0 or -3, reads back as 1; 5 is kept.
        AppSettings.setFiveStarIntervalDay(0);
        assertEquals(1, AppSettings.getFiveStarIntervalDay());
        AppSettings.setFiveStarIntervalDay(-3);
        assertEquals(1, AppSettings.getFiveStarIntervalDay());
        AppSettings.setFiveStarIntervalDay(5);
        assertEquals(5, AppSettings.getFiveStarIntervalDay());

        // Twelve increments stop at 10, so the count saturates instead of growing.
        for (int i = 0; i < 12; i++) {
            AppSettings.incrementEnterAppCount();
        }
        assertEquals(10, AppSettings.getEnterAppCount());

        // The count reads back as the remainder modulo 10000, keeping the sign: 10003 gives 3 and
        // -10003 gives -3.
        AppSettings.setEnterAppMainCount(10003);
        assertEquals(3, AppSettings.getEnterAppMainCount(0));
        AppSettings.setEnterAppMainCount(-10003);
        assertEquals(-3, AppSettings.getEnterAppMainCount(0));

        // Without force, a tag that is set stays: 7 after 5 still reads 5. With force true, 7
        // replaces it.
        AppSettings.setMainAdShowTag(5, false);
        assertEquals(5, AppSettings.getMainAdShowTag());
        AppSettings.setMainAdShowTag(7, false);
        assertEquals(5, AppSettings.getMainAdShowTag());
        AppSettings.setMainAdShowTag(7, true);
        assertEquals(7, AppSettings.getMainAdShowTag());
    }
}
