/*
 * Checks the interstitial handler of the Facebook source taken from the AdManager registry. A
 * handler is not ready until the main looper runs, and showing it records the main insert time.
 * When the close that reaches MAX_CLOSE_ADS_COUNT happens, FreeTrialActivity opens and the close
 * count resets. A load with an empty unit id must fail exactly once, and its later timeout must
 * add no second failure.
 */
package ad.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tencent.igolivic.ad.AdConstants;
import com.tencent.igolivic.ad.AdManager;
import com.tencent.igolivic.ui.subscription.FreeTrialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FbInterstitialManagerTest {
    private final AdHandlerRegistry fb = AdManager.getInstance().getHandlerRegistry(AdConstants.AdSourceIds.FACEBOOK_SOURCE);
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheCachedAdAndItsCloseCountsTowardsTheOffer() {
        AdHandler ad = fb.getAdHandler("fb-main-unit", AdConstants.AdFormat.INSERT, AdConstants.AdScenes.MAIN_INSERT_SCENE);
        assertFalse(ad.isReady());
        // Loading finishes on the main looper, so the ad becomes ready only after the looper
        // idles.
        ShadowLooper.idleMainLooper();
        assertTrue(ad.isReady());
        // Starting at 1 leaves the count one short of the maximum, so this show's close reaches
        // it.
        for (int i = 1; i < SubscriptionPrefs.MAX_CLOSE_ADS_COUNT; i++) {
            SubscriptionPrefs.incrementCloseAdsCount();
        }

        assertTrue(ad.show(app));
        assertTrue(AppSettings.getMainInsertAdTime() > 0);
        // Reaching the maximum must start FreeTrialActivity and reset the close count to 0.
        assertEquals(FreeTrialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, SubscriptionPrefs.getCloseAdsCount());
        // The cached ad is used up, so a second show returns false.
        assertFalse(ad.show(app));
    }

    @Test
    public void anEmptyIdFailsOnceAndTheTimeoutStaysQuiet() {
        AdHandler ad = fb.getAdHandler("", AdConstants.AdFormat.INSERT, AdConstants.AdScenes.RESUME_INSERT_SCENE);
        ShadowLooper.idleMainLooper();
        final int[] failed = {0};
        ad.load(app, new AdManager.CallbackDelegate() {
            @Override
            public void onLoaded() {
                fail();
            }

            @Override
            public void onFailed() {
                failed[0]++;
            }
        });
        // Idling 25 seconds of main-looper time lets any load timeout fire, yet the failure count
        // must stay at 1.
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        assertEquals(1, failed[0]);
        assertFalse(ad.isReady());
    }
}
