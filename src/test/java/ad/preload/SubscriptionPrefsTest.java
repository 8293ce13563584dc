/*
 * Checks SubscriptionPrefs' defaults on fresh Robolectric preferences, the save and read of the
 * show id list, and how the close-ads counter wraps.
 */
package ad.preload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionPrefsTest {
    @Test
    public void defaultsAndTheShowIdList() {
        assertNull(SubscriptionPrefs.getNoAdsSubscription());
        assertEquals("id_subscription_no_ads_six_month", SubscriptionPrefs.getRecommendedSku());
        assertTrue(SubscriptionPrefs.isNoAdsEnabled());
        assertEquals(500, SubscriptionPrefs.getFreeTrialMaxCount());
        // This is the default list before any save; the saved list then replaces it whole rather
        // than merging with it.
        assertArrayEquals(new String[]{"1", "3", "6", "12"}, SubscriptionPrefs.getShowIdList());
        SubscriptionPrefs.saveShowIdList(new String[]{"2", "24"});
        assertArrayEquals(new String[]{"2", "24"}, SubscriptionPrefs.getShowIdList());
    }

    @Test
    public void closeAdsCountWrapsAtFive() {
        // Seven increments against a wrap at five: the reads after each go 1 to 5, the sixth wraps
        // back to 1 and the seventh gives 2.
        int[] seen = new int[7];
        for (int i = 0; i < seen.length; i++) {
            SubscriptionPrefs.incrementCloseAdsCount();
            seen[i] = SubscriptionPrefs.getCloseAdsCount();
        }
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 1, 2}, seen);
    }
}
