/*
 * Loads and caches one interstitial ad of the INSERT format through the Facebook Audience Network
 * SDK and shows it on request. load starts a request only when none is in flight and no valid ad
 * is cached, and arms a 25-second timeout on the main thread; whichever of the timeout, onError or
 * onAdLoaded comes first reports the outcome to the callback. The timedOut flag makes later SDK
 * callbacks drop their result so the failure is not reported twice. A cached ad expires 55 minutes
 * after loading and is cleared once shown.
 */
package ad.preload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.tencent.igolivic.ad.AdConstants;
import com.tencent.igolivic.ad.AdManager;
import com.tencent.igolivic.ui.subscription.FreeTrialActivity;

import java.util.concurrent.TimeUnit;

public class FbInterstitialManager extends AdHandler {
    /**
     * The single ready ad; replaced on each successful load and set to null after it is shown.
     */
    private CachedAd cachedAd;
    boolean loading = false;
    /**
     * True once the timeout has fired for the current load; reset when the next load starts.
     */
    boolean timedOut = false;
    private static final int TIMEOUT_SECONDS = 25;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    // 加载超时处理
    private TimeoutTask timeoutTask = new TimeoutTask() {
        @Override
        public void run() {
            loading = false;
            timedOut = true;
            mainHandler.removeCallbacks(this);
            // callback here is TimeoutTask's own field, filled by setCallback in load before the
            // task is posted.
            AdManager.notifyFailed(callback);
            AdAnalytics.getInstance().track("ad_preload_result", keyFor("fb_main_insert_failed"), "999", false);
            AdLogger.info("AdMgr", keyFor("fb_main_insert_failed") + " Error code: 999 internet timeout!");
        }
    };

    public FbInterstitialManager(AdConstants.AdFormat adFormat, String adId, String scene) {
        super(adFormat, adId, scene, 1);
    }

    @Override
    public boolean show(Context activity) {
        boolean shown = false;

        // Only the INSERT format is shown, and markShownTime runs only when an ad was actually
        // shown.
        if (adType == AdConstants.AdFormat.INSERT) {
            if (showCachedAd()) {
                shown = true;
                markShownTime();
            }
        }

        return shown;
    }

    private boolean showCachedAd() {
        boolean showed = false;

        if (cachedAd != null && cachedAd.isValid()) {
            cachedAd.getAd().show();
            // Cleared right after show, so the same ad is not shown again and isReady stays false
            // until the next load.
            cachedAd = null;
            showed = true;

            AdAnalytics.getInstance().track("ad_result", keyFor("fb_main_insert_show"), adId, false);
            AdLogger.info("AdMgr", keyFor("fb_main_insert_show"));
            if (scene.equals(AdConstants.AdScenes.MAIN_INSERT_SCENE)) {
                AnalyticsReporter.getInstance().reportInsertState(AnalyticsReporter.SHOW_CACHE);
            }
        }
        return showed;
    }

    @Override
    public boolean isReady() {
        return cachedAd != null && cachedAd.isValid();
    }

    @Override
    public void load(Context context, AdManager.CallbackDelegate callback) {
        // Example: loading false and an ad cached 60 minutes ago makes isValid false, so a new
        // request starts; a call during an in-flight load does nothing and its callback is not
        // notified.
        if (adType == AdConstants.AdFormat.INSERT && !loading && (cachedAd == null || !cachedAd.isValid())) {
            loading = true;
            timedOut = false;
            AdLogger.info("AdMgr", keyFor("fb_main_insert_loading"));
            AdAnalytics.getInstance().track("ad_preload_result", keyFor("fb_main_insert_loading"), adId, false);

            final InterstitialAd interstitialAd = new InterstitialAd(context, adId);

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    AdLogger.info("AdMgr", "onInterstitialDismissed");
                    // Closing an ad outside BG_SCREEN_ON_INSERT_SCENE adds to the close count in
                    // SubscriptionPrefs before FreeTrialActivity.tryShow is called.
                    if (!TextUtils.equals(AdConstants.AdScenes.BG_SCREEN_ON_INSERT_SCENE, scene)) {
                        SubscriptionPrefs.incrementCloseAdsCount();
                        FreeTrialActivity.tryShow(false);
                    }
                    interstitialAd.destroy();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    loading = false;
                    // Cancelling the pending timeout keeps it from reporting a second failure.
                    mainHandler.removeCallbacks(timeoutTask);
                    interstitialAd.destroy();
                    // After the timeout the failure has been reported already.
                    if (!timedOut) {
                        AdAnalytics.getInstance().track("ad_preload_result", keyFor("fb_main_insert_failed"), String.valueOf(adError.getErrorCode()), false);
                        AdLogger.warn("AdMgr", keyFor("fb_main_insert_failed") + " Error code:" + adError.getErrorCode() + " Error:" + adError.getErrorMessage() + " posId=" + adId);
                        AdManager.notifyFailed(callback);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // An ad that comes after the timeout's failure is not kept.
                    if (timedOut) {
                        interstitialAd.destroy();
                        return;
                    }
                    loading = false;
                    mainHandler.removeCallbacks(timeoutTask);
                    // Any earlier cached ad is destroyed before being replaced, releasing its SDK
                    // resources.
                    if (cachedAd != null) {
                        cachedAd.destroy();
                    }
                    cachedAd = new CachedAd(interstitialAd);
                    AdLogger.info("AdMgr", keyFor("fb_main_insert_done"));
                    AdAnalytics.getInstance().track("ad_preload_result", keyFor("fb_main_insert_done"), adId, false);
                    AdManager.notifyLoaded(callback);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    AdLogger.info("AdMgr", keyFor("fb_main_insert_click"));
                    AdAnalytics.getInstance().track("ad_result", keyFor("fb_main_insert_click"), adId, false);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            interstitialAd.loadAd();
            // Set after loadAd but before postDelayed, so the callback is in place before the
            // timeout can run.
            timeoutTask.setCallback(callback);
            mainHandler.postDelayed(timeoutTask, TIMEOUT_SECONDS * 1000);
        }
    }

    class TimeoutTask implements Runnable {
        AdManager.CallbackDelegate callback;

        public void setCallback(AdManager.CallbackDelegate callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
        }
    }

    private static class CachedAd {
        InterstitialAd ad;
        long loadTime;

        public CachedAd(InterstitialAd ad) {
            this.ad = ad;
            this.loadTime = System.currentTimeMillis();
        }

        // 缓存的广告 55 分钟内有效
        public boolean isValid() {
            // Example: loaded at time t, valid until t plus 54 minutes 59 seconds, invalid from t
            // plus 55 minutes.
            return System.currentTimeMillis() - loadTime < TimeUnit.MINUTES.toMillis(55);
        }

        public InterstitialAd getAd() {
            return ad;
        }

        public void destroy() {
            // ad is nulled after destroy so a second call does nothing.
            if (ad != null) {
                ad.destroy();
                ad = null;
            }
        }
    }
}
