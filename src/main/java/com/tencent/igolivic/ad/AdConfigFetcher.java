/*
 * Pulls ad and app settings from the server at most once per cache window and writes them into
 * AppSettings and AdConfigs. fetchAdConfigs compares the stored last-request time with the stored
 * cache length. When the window has run out, it hands one list of HttpModule tasks to
 * ServerApiClient. Each task names its API and sends an empty parameter object. In onResponse,
 * each task skips failed calls, non-zero errno and a missing data object before copying fields
 * into settings. Only the global config task stamps the request time, so the cache window depends
 * on that one response arriving with errno 0.
 */
package com.tencent.igolivic.ad;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import ad.preload.AppSettings;
import core.BaseConfigApis;
import core.ExtraConfigApis;
import ad.preload.HttpModule;
import ad.preload.ServerApiClient;

public class AdConfigFetcher {
    /**
     * Extra calls return early while the window lasts. With a cache time of 30 minutes and a last
     * request 10 minutes ago, 600000 ms is below 1800000 ms and nothing is sent. With a cache time
     * of 0, which is what a missing data_cache_time field stores, every call sends a new request.
     */
    public static void fetchAdConfigs() {
        int cacheMinutes = AppSettings.getHttpReqCacheTime();
        // Updated only by GuojiAdGlobalConfigTask.onResponse, so if that response keeps failing,
        // this value stays old and each call here requests again.
        long lastRequestTime = AppSettings.getLastHttpReqTime();

        // Cached config is still fresh
        if (System.currentTimeMillis() - lastRequestTime < TimeUnit.MINUTES.toMillis(cacheMinutes)) {
            return;
        }

        // requestModulesAsync receives the whole list. The settings each module writes change only
        // when that module's response is handled in its onResponse.
        List<HttpModule> apis = new ArrayList<>();
        apis.add(new BaseConfigApis.ConfigTask());
        apis.add(new BannerTask());
        apis.add(new MainInterstitialTask());
        apis.add(new ResumeInterstitialTask());
        apis.add(new SplashInterstitialTask());
        apis.add(new GuojiAdGlobalConfigTask());
        apis.add(new BackgroundInterstitialTask());
        apis.add(new ShortcutInterstitialTask());
        apis.add(new WhatsappUpdateConfigTask());
        apis.add(new ExtraConfigApis.ConfigTask());
        ServerApiClient.getInstance().requestModulesAsync(apis);
    }


    /**
     * Turns the banner response into the main-banner switch, its source code and its unit id.
     * Unlike the interstitial tasks, it stores no priority and no interval.
     */
    public static class BannerTask implements HttpModule {
        @Override
        public String getApiName() {
            return API_NAME;
        }

        public static final String API_NAME = "getGuojiAdBanner";

        @Override
        public JSONObject getParams() {
            // The request carries no parameters; every task in this file returns a new empty
            // object here.
            JSONObject params = new JSONObject();

            return params;
        }

        @Override
        public boolean onResponse(boolean status, JSONObject response) {
            // A failed call or a null body leaves every banner setting as it was; onResponse
            // returns true on every path, success or not.
            if (status && response != null) {
                int errno = response.optInt("errno");
                if (errno != 0) {
                    return true;
                }

                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return true;
                }
                // Written before the check below, so a false or missing is_show turns the banner
                // off while its stored source and id stay untouched.
                AppSettings.setMainBannerEnabled(data.optBoolean("is_show"));
                if (data.optBoolean("is_show")) {
                    // optString yields an empty string for a missing source, so equals cannot
                    // throw; any value other than "google" maps to source 1.
                    if (data.optString("source").equals("google")) {
                        AppSettings.setMainBannerSource(2);
                    } else {
                        AppSettings.setMainBannerSource(1);
                    }
                    // MAIN_BANNER_KEY has no case in AdConfigs.applyAdId, so this id is only
                    // persisted to PrefStore and reaches no registry.
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.MAIN_BANNER_KEY, data.optString("ad_id"));
                }
            }
            return true;
        }
    }

    /**
     * Stores the main-screen interstitial settings: priority, on/off switch, source, show interval
     * and four unit ids, three for the admob registry and one for the fb registry.
     */
    public static class MainInterstitialTask implements HttpModule {
        @Override
        public String getApiName() {
            return API_NAME;
        }

        public static final String API_NAME = "getGuojiAdChaping";

        @Override
        public JSONObject getParams() {
            JSONObject params = new JSONObject();

            return params;
        }

        @Override
        public boolean onResponse(boolean status, JSONObject response) {
            if (status && response != null) {
                int errno = response.optInt("errno");
                if (errno != 0) {
                    return true;
                }

                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return true;
                }

                // Priority is saved whatever is_show says, so a disabled scene still gets its
                // priority updated; a missing field stores an empty string.
                AppSettings.setSourcePriority(AdConstants.AdScenes.MAIN_INSERT_SCENE, data.optString("priority"));
                AppSettings.setMainInsertAdEnabled(data.optBoolean("is_show"));
                if (data.optBoolean("is_show")) {
                    if (data.optString("source").equals("google")) {
                        AppSettings.setMainInsertAdSource(2);
                    } else {
                        AppSettings.setMainInsertAdSource(1);
                    }

                    // optInt gives 0 when show_interval is absent, and that 0 is stored as the
                    // interval.
                    AppSettings.setMainInsertAdInterval(data.optInt("show_interval"));
                    // saveAdId persists even an empty value, replacing the stored id, but
                    // applyAdId skips empty values. The id in memory therefore stays as it was,
                    // and after a restart loadAllAdIds reads the empty value and the AdConstants
                    // default remains.
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.MAIN_INSERT_KEY, data.optString("ad_id"));
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.MAIN_INSERT_2_KEY, data.optString("admob_ad_id_2"));
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.MAIN_INSERT_3_KEY, data.optString("admob_ad_id_3"));
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.MAIN_INSERT_NEW_FB_KEY, data.optString("new_facebook_ad_id"));
                }
            }
            return true;
        }
    }

    /**
     * Same parsing as MainInterstitialTask, writing into the resume scene's settings and keys.
     */
    public static class ResumeInterstitialTask implements HttpModule {
        @Override
        public String getApiName() {
            return API_NAME;
        }

        public static final String API_NAME = "getGuojiAdHfzjmChaping";

        @Override
        public JSONObject getParams() {
            JSONObject params = new JSONObject();

            return params;
        }

        @Override
        public boolean onResponse(boolean status, JSONObject response) {
            if (status && response != null) {
                int errno = response.optInt("errno");
                if (errno != 0) {
                    return true;
                }

                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return true;
                }

                AppSettings.setSourcePriority(AdConstants.AdScenes.RESUME_INSERT_SCENE, data.optString("priority"));
                AppSettings.setResumeInsertAdEnabled(data.optBoolean("is_show"));
                if (data.optBoolean("is_show")) {
                    if (data.optString("source").equals("google")) {
                        AppSettings.setResumeInsertAdSource(2);
                    } else {
                        AppSettings.setResumeInsertAdSource(1);
                    }

                    AppSettings.setResumeInsertAdInterval(data.optInt("show_interval"));
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.RESUME_INSERT_KEY, data.optString("ad_id"));
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.RESUME_INSERT_2_KEY, data.optString("admob_ad_id_2"));
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.RESUME_INSERT_3_KEY, data.optString("admob_ad_id_3"));
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.RESUME_INSERT_NEW_FB_KEY, data.optString("new_facebook_ad_id"));
                }
            }
            return true;
        }
    }

    /**
     * Like MainInterstitialTask for the splash scene, but only the first admob id and the fb id
     * are read here.
     */
    public static class SplashInterstitialTask implements HttpModule {
        @Override
        public String getApiName() {
            return API_NAME;
        }

        public static final String API_NAME = "getGuojiAdKaiping";

        @Override
        public JSONObject getParams() {
            JSONObject params = new JSONObject();

            return params;
        }

        @Override
        public boolean onResponse(boolean status, JSONObject response) {
            if (status && response != null) {
                int errno = response.optInt("errno");
                if (errno != 0) {
                    return true;
                }

                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return true;
                }

                AppSettings.setSourcePriority(AdConstants.AdScenes.VAPP_SPLASH_INSERT_SCENE, data.optString("priority"));
                AppSettings.setVappSplashInsertAdEnabled(data.optBoolean("is_show"));
                if (data.optBoolean("is_show")) {
                    if (data.optString("source").equals("google")) {
                        AppSettings.setVappSplashInsertAdSource(2);
                    } else {
                        AppSettings.setVappSplashInsertAdSource(1);
                    }

                    AppSettings.setVappSplashInsertAdInterval(data.optInt("show_interval"));
                    // VAPP_SPLASH_INSERT_KEY gives the admob registry a one-element list for this
                    // scene.
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.VAPP_SPLASH_INSERT_KEY, data.optString("ad_id"));
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.VAPP_SPLASH_INSERT_NEW_FB_KEY, data.optString("new_facebook_ad_id"));
                }
            }
            return true;
        }
    }

    /**
     * Like MainInterstitialTask for the background screen-on scene, plus a new-user avoid time
     * from new_user_avoid_time.
     */
    public static class BackgroundInterstitialTask implements HttpModule {
        @Override
        public String getApiName() {
            return API_NAME;
        }

        public static final String API_NAME = "getGuojiAdHoutaiChaping";

        @Override
        public JSONObject getParams() {
            JSONObject params = new JSONObject();

            return params;
        }

        @Override
        public boolean onResponse(boolean status, JSONObject response) {
            if (status && response != null) {
                int errno = response.optInt("errno");
                if (errno != 0) {
                    return true;
                }

                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return true;
                }

                AppSettings.setSourcePriority(AdConstants.AdScenes.BG_SCREEN_ON_INSERT_SCENE, data.optString("priority"));
                AppSettings.setBgScreenOnInsertAdEnabled(data.optBoolean("is_show"));
                if (data.optBoolean("is_show")) {
                    if (data.optString("source").equals("google")) {
                        AppSettings.setBgScreenOnInsertAdSource(2);
                    } else {
                        AppSettings.setBgScreenOnInsertAdSource(1);
                    }

                    AppSettings.setBgScreenOnInsertAdInterval(data.optInt("show_interval"));
                    // Stored only when is_show is true, so turning the scene off keeps the
                    // previous avoid time; a missing field stores 0.
                    AppSettings.setBgInsertAvoidNewUserTime(data.optInt("new_user_avoid_time"));
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.BACKGROUND_INSERT_KEY, data.optString("ad_id"));
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.BACKGROUND_INSERT_2_KEY, data.optString("admob_ad_id_2"));
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.BACKGROUND_INSERT_3_KEY, data.optString("admob_ad_id_3"));

                    AdConfigs.saveAdId(AdConstants.AdIdKeys.BACKGROUND_INSERT_NEW_FB_KEY, data.optString("new_facebook_ad_id"));
                }
            }
            return true;
        }
    }

    /**
     * Like the splash task for the shortcut scene: one admob id and one fb id.
     */
    public static class ShortcutInterstitialTask implements HttpModule {
        @Override
        public String getApiName() {
            return API_NAME;
        }

        public static final String API_NAME = "getGuojiAdShortcutChaping";

        @Override
        public JSONObject getParams() {
            JSONObject params = new JSONObject();

            return params;
        }

        @Override
        public boolean onResponse(boolean status, JSONObject response) {
            if (status && response != null) {
                int errno = response.optInt("errno");
                if (errno != 0) {
                    return true;
                }

                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return true;
                }

                AppSettings.setSourcePriority(AdConstants.AdScenes.SHORTCUT_INSERT_SCENE, data.optString("priority"));
                AppSettings.setShortcutInsertAdEnabled(data.optBoolean("is_show"));
                if (data.optBoolean("is_show")) {
                    if (data.optString("source").equals("google")) {
                        AppSettings.setShortcutInsertAdSource(2);
                    } else {
                        AppSettings.setShortcutInsertAdSource(1);
                    }

                    AppSettings.setShortcutInsertAdInterval(data.optInt("show_interval"));
                    // The admob id goes under SHORTCUT_EXIT_KEY, which applyAdId maps onto
                    // SHORTCUT_INSERT_SCENE.
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.SHORTCUT_EXIT_KEY, data.optString("ad_id"));
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.SHORTCUT_INSERT_NEW_FB_KEY, data.optString("new_facebook_ad_id"));
                }
            }
            return true;
        }
    }

    /**
     * Reads app-wide values, including the cache length that fetchAdConfigs checks, and is the one
     * task that records when the last good request happened.
     */
    public static class GuojiAdGlobalConfigTask implements HttpModule {
        @Override
        public String getApiName() {
            return API_NAME;
        }

        public static final String API_NAME = "getGuojiAdGlobalConfig";

        @Override
        public JSONObject getParams() {
            JSONObject params = new JSONObject();

            return params;
        }

        @Override
        public boolean onResponse(boolean status, JSONObject response) {
            if (status && response != null) {
                int errno = response.optInt("errno");
                if (errno != 0) {
                    return true;
                }

                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    AppSettings.setNewUserAdAvoidTime(data.optInt("new_user_guanggao_pingbi"));
                    AppSettings.setFiveStarIntervalDay(data.optInt("vote_days"));
                    // Minutes, as fetchAdConfigs reads it through TimeUnit.MINUTES; the new value
                    // governs the next call, not the one in progress.
                    AppSettings.setHttpReqCacheTime(data.optInt("data_cache_time"));
                    AppSettings.setInsertAdInterval(data.optInt("insert_ad_intervals"));
                    // APP_ID_KEY only sets AdmobAdIds.APP_ID in applyAdId; no registry is updated.
                    AdConfigs.saveAdId(AdConstants.AdIdKeys.APP_ID_KEY, data.optString("app_id"));

                    AppSettings.setOpenNotifyGuide(data.optBoolean("is_open_notify_guide"));

                    AppSettings.setBackInsertMaxVersion(data.optInt("backinsert_version"));
                    AppSettings.setShortcutInsertMaxVersion(data.optInt("shortcutinsert_version"));
                }
                // Outside the null check, so a response with errno 0 but no data still starts a
                // new cache window and keeps the old settings. A non-zero errno returns before
                // this point, so the next fetchAdConfigs call requests again.
                AppSettings.setLastHttpReqTime(System.currentTimeMillis());
            }

            return true;
        }
    }

    public static class WhatsappUpdateConfigTask implements HttpModule {
        @Override
        public String getApiName() {
            return API_NAME;
        }

        public static final String API_NAME = "getWhatsappUpdateConfig";

        @Override
        public JSONObject getParams() {
            JSONObject params = new JSONObject();

            return params;
        }

        @Override
        public boolean onResponse(boolean status, JSONObject response) {
            if (status && response != null) {
                int errno = response.optInt("errno");
                if (errno != 0) {
                    return true;
                }

                JSONObject data = response.optJSONObject("data");
                // length() counts keys, so an empty object is skipped as well as null, and the
                // stored version changes only when data has at least one key.
                if (data == null || data.length() <= 0) {
                    return true;
                }

                // If data has keys but no whatsapp_version, optInt stores 0.
                AppSettings.setUpdateWhatsappVersion(data.optInt("whatsapp_version"));
            }

            return true;
        }
    }
}
