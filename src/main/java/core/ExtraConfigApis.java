/*
 * Requests the getExtraConfig module with no parameters. When the answer succeeds with errno 0 and
 * a data object, it stores in AppSettings the inner-ad switch, interval and show count of the
 * virtual app and the interval between app recommendations on the main screen. It then records the
 * current time as the last inner-ad config request. A rejected answer stores nothing and keeps the
 * old time. onResponse returns true in every case.
 */
package core;

import org.json.JSONObject;

import ad.preload.AppSettings;
import ad.preload.HttpModule;

/**
 * The extra remote config: the virtual app's inner ad and the main screen's app recommendation.
 */
public class ExtraConfigApis {
    /**
     * Follows AdConfigFetcher's task pattern; a missing field is stored as its empty value.
     */
    public static class ConfigTask implements HttpModule {
        @Override
        public String getApiName() {
            return API_NAME;
        }

        public static final String API_NAME = "getExtraConfig";

        @Override
        public JSONObject getParams() {
            return new JSONObject();
        }

        @Override
        public boolean onResponse(boolean status, JSONObject response) {
            // A failed request or a null body skips every setter, the timestamp included.
            if (status && response != null) {
                int errno = response.optInt("errno");
                // A non-zero errno keeps the previous settings.
                if (errno != 0) {
                    return true;
                }

                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return true;
                }
                AppSettings.setVaAppInnerAdEnabled(data.optBoolean("inner_ad_enabled"));
                AppSettings.setVaAppInnerAdInterval(data.optInt("inner_ad_interval"));
                AppSettings.setVaAppInnerAdShowCount(data.optInt("inner_ad_show_count"));
                AppSettings.setMainAppRecommendInterval(data.optInt("app_recommend_interval"));
                // Stamped only after all four values are stored, so the time marks the last answer
                // that was accepted.
                AppSettings.setLastHttpReqInnerAdConfigTime(System.currentTimeMillis());
            }
            return true;
        }
    }
}
