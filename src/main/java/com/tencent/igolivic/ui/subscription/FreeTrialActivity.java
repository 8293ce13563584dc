package com.tencent.igolivic.ui.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.igolivic.R;
import com.tencent.igolivic.application.SuperBoostApplication;

import ad.preload.SubscriptionPrefs;

/**
 * The free-trial offer: shows the recommended subscription; its button closes it.
 */
public class FreeTrialActivity extends Activity {

    /**
     * Opens the offer when no no-ads subscription is held, the offer is enabled, it has been shown
     * fewer times than its max, and force is set or MAX_CLOSE_ADS_COUNT ads have been closed.
     */
    public static void tryShow(boolean force) {
        if (TextUtils.isEmpty(SubscriptionPrefs.getNoAdsSubscription()) && SubscriptionPrefs.isNoAdsEnabled()
                && SubscriptionPrefs.getFreeTrialCount() < SubscriptionPrefs.getFreeTrialMaxCount()
                && (force || SubscriptionPrefs.getCloseAdsCount() >= SubscriptionPrefs.MAX_CLOSE_ADS_COUNT)) {
            SubscriptionPrefs.setFreeTrialCount(SubscriptionPrefs.getFreeTrialCount() + 1);
            SubscriptionPrefs.resetCloseAdsCount();
            Context context = SuperBoostApplication.getContext();
            context.startActivity(new Intent(context, FreeTrialActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_trial);
        ((TextView) findViewById(R.id.tv_free_trial_sku)).setText(getString(R.string.free_trial_sku, SubscriptionPrefs.getRecommendedSku()));
        findViewById(R.id.btn_free_trial_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
