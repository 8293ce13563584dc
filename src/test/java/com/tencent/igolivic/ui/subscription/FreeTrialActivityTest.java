/*
 * Robolectric tests of FreeTrialActivity.tryShow, which decides whether to start the free-trial
 * offer, using counts stored in SubscriptionPrefs. A forced call skips the close-ads count. An
 * unforced call opens the offer only once the close-ads count reaches MAX_CLOSE_ADS_COUNT, and an
 * opening adds one to the free-trial count and resets the close-ads count. Even a forced call is
 * refused when the free-trial count has reached its maximum, when no-ads is disabled, or when a
 * no-ads subscription is saved.
 */
package com.tencent.igolivic.ui.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.igolivic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import ad.preload.SubscriptionPrefs;

@RunWith(RobolectricTestRunner.class)
public class FreeTrialActivityTest {
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void forcedOfferShowsTheRecommendedSkuAndCloses() {
        // true forces the offer regardless of the close-ads count.
        FreeTrialActivity.tryShow(true);
        Intent intent = app.getNextStartedActivity();
        FreeTrialActivity activity = Robolectric.buildActivity(FreeTrialActivity.class, intent).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.tv_free_trial_sku)).getText().toString()
                .contains(SubscriptionPrefs.getRecommendedSku()));
        activity.findViewById(R.id.btn_free_trial_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensOnlyByItsRule() {
        // With no ad closes counted yet, an unforced call starts nothing.
        FreeTrialActivity.tryShow(false);
        assertNull(app.getNextStartedActivity());
        // Brings the close-ads count exactly to the threshold.
        for (int i = 0; i < SubscriptionPrefs.MAX_CLOSE_ADS_COUNT; i++) {
            SubscriptionPrefs.incrementCloseAdsCount();
        }
        FreeTrialActivity.tryShow(false);
        assertEquals(FreeTrialActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, SubscriptionPrefs.getFreeTrialCount());
        // Showing the offer resets the close-ads count, so the next unforced opening needs
        // MAX_CLOSE_ADS_COUNT closes again.
        assertEquals(0, SubscriptionPrefs.getCloseAdsCount());

        // The free-trial count is already 1, so a maximum of 1 blocks even a forced offer.
        SubscriptionPrefs.setFreeTrialMaxCount(1);
        FreeTrialActivity.tryShow(true);
        assertNull(app.getNextStartedActivity());
        SubscriptionPrefs.setFreeTrialMaxCount(2);
        // With room under a maximum of 2, turning no-ads off still blocks the offer.
        SubscriptionPrefs.setNoAdsEnabled(false);
        FreeTrialActivity.tryShow(true);
        assertNull(app.getNextStartedActivity());
        SubscriptionPrefs.setNoAdsEnabled(true);
        // A saved no-ads subscription also blocks it.
        SubscriptionPrefs.saveNoAdsSubscription("no_ads_month");
        FreeTrialActivity.tryShow(true);
        assertNull(app.getNextStartedActivity());
        // Refused calls leave the free-trial count unchanged; only an offer that opens adds to it.
        assertEquals(1, SubscriptionPrefs.getFreeTrialCount());
    }
}
