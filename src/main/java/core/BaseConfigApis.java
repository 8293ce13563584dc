/*
 * Requests the getBaseConfig module with no parameters and copies a successful answer into
 * storage. The subscription settings go to SubscriptionPrefs, and the SKU list goes to
 * RemoteConfig's static field, which BillingConfig returns as its subscription SKUs. Nothing is
 * stored unless status is true, the body is non-null, errno is 0 and a data object is present.
 * onResponse returns true on every path, failures included.
 */
package core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ad.preload.HttpModule;
import ad.preload.RemoteConfig;
import ad.preload.SubscriptionPrefs;

/**
 * The base remote config: the subscription offer.
 */
public class BaseConfigApis {
    /**
     * Follows AdConfigFetcher's task pattern; a missing field is stored as its empty value.
     */
    public static class ConfigTask implements HttpModule {
        @Override
        public String getApiName() {
            return API_NAME;
        }

        public static final String API_NAME = "getBaseConfig";

        @Override
        public JSONObject getParams() {
            return new JSONObject();
        }

        @Override
        public boolean onResponse(boolean status, JSONObject response) {
            // A failed request or an empty body leaves every stored value as it was.
            if (status && response != null) {
                // optInt gives 0 when errno is absent, so a body without errno counts as a
                // success.
                int errno = response.optInt("errno");
                if (errno != 0) {
                    return true;
                }

                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return true;
                }
                // A missing show_ids array becomes an empty list, so an empty array is saved.
                List<String> showIds = strings(data.optJSONArray("show_ids"));
                SubscriptionPrefs.saveShowIdList(showIds.toArray(new String[0]));
                SubscriptionPrefs.setFreeTrialMaxCount(data.optInt("free_trial_max"));
                SubscriptionPrefs.setNoAdsEnabled(data.optBoolean("no_ads_enabled"));
                SubscriptionPrefs.saveRecommendedSku(data.optString("recommended_sku"));
                // Replaces the whole list; a missing sku_list sets it to an empty list.
                RemoteConfig.skuList = strings(data.optJSONArray("sku_list"));
            }
            return true;
        }

        private static List<String> strings(JSONArray array) {
            List<String> list = new ArrayList<>();
            // The null check inside the loop condition turns a missing array into an empty list,
            // and optString turns each element into a string: ["a", 3] gives ["a", "3"].
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        }
    }
}
