/*
 * Handles AdMob interstitials of the INSERT format only; other formats neither load nor show. load
 * requests one InterstitialAd, and its listener stores the ad on success, reports each stage to
 * AdLogger and AdAnalytics, and tells the optional callback through AdManager. show displays the
 * stored ad once and clears it, so the next load fetches a fresh one.
 */
package ad.preload;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.tencent.igolivic.ad.AdConstants;
import com.tencent.igolivic.ad.AdManager;

public class AdmobInterstitialManager extends AdHandler {
    private InterstitialAd interstitialAd;
    /**
     * Stops repeated load calls, such as those from AdHandlerRegistry.getAdHandler, from starting
     * a second request; both listener outcomes clear it.
     */
    boolean loading = false;

    public AdmobInterstitialManager(AdConstants.AdFormat adFormat, String adId, String scene) {
        super(adFormat, adId, scene, 2);
    }

    @Override
    public boolean show(Context activity) {
        if (adType != AdConstants.AdFormat.INSERT || !isReady()) {
            return false;
        }
        interstitialAd.show();
        // Clearing makes isReady false, so each stored ad is shown at most once and the next load
        // is allowed.
        interstitialAd = null;
        markShownTime();
        AdAnalytics.getInstance().track("ad_result", keyFor("admob_insert_show"), adId, false);
        AdLogger.info("AdMgr", keyFor("admob_insert_show"));
        return true;
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void load(Context context, final AdManager.CallbackDelegate callback) {
        // A skipped load never notifies the callback, so a caller waiting on it gets no answer.
        if (adType != AdConstants.AdFormat.INSERT || loading || isReady()) {
            return;
        }
        loading = true;
        AdLogger.info("AdMgr", keyFor("admob_insert_loading"));
        AdAnalytics.getInstance().track("ad_preload_result", keyFor("admob_insert_loading"), adId, false);
        final InterstitialAd ad = new InterstitialAd(context);
        ad.setAdUnitId(adId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loading = false;
                // The ad is stored only on success; a failure leaves interstitialAd unchanged.
                interstitialAd = ad;
                AdLogger.info("AdMgr", keyFor("admob_insert_done"));
                AdAnalytics.getInstance().track("ad_preload_result", keyFor("admob_insert_done"), adId, false);
                AdManager.notifyLoaded(callback);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                loading = false;
                AdLogger.warn("AdMgr", keyFor("admob_insert_failed") + " Error code:" + errorCode + " posId=" + adId);
                // Unlike the loading and done events, the failure event's value is the error code,
                // not the unit id.
                AdAnalytics.getInstance().track("ad_preload_result", keyFor("admob_insert_failed"), String.valueOf(errorCode), false);
                AdManager.notifyFailed(callback);
            }

            @Override
            public void onAdClosed() {
                // Closing only logs; the next ad comes from a later load call.
                AdLogger.info("AdMgr", keyFor("admob_insert_closed"));
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }
}
