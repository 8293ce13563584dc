/*
 * Reads and writes subscription and ad settings in the pay_config preference file through
 * PrefStore. It keeps the purchased no-ads SKU, a recommended SKU, a no-ads switch, a show ID list
 * stored as comma-joined text, and counters for closed ads and free trial prompts, each with its
 * own default when unset.
 */
package ad.preload;

import android.text.TextUtils;

import com.tencent.igolivic.util.pref.PrefStore;

public class SubscriptionPrefs {

    private static final String PREF_FILE = "pay_config";

    private static final String SIX_MONTH_SKU = "id_subscription_no_ads_six_month";

    private static final String KEY_NO_ADS = "key_subscribe_not_ad";
    private static final String KEY_NO_ADS_RECOMMEND = "key_subscribe_not_ad_recommend";
    private static final String KEY_NO_ADS_ENABLE = "key_subscribe_not_ad_enable";
    // 显示 ID 列表，逗号分隔
    private static final String KEY_SHOW_ID_LIST = "key_subscribe_show_id_list";
    // 关闭的广告数量
    private static final String KEY_CLOSE_ADS_COUNT = "key_close_ads_count";
    // 弹出Free Trial 次数
    private static final String KEY_FREE_TRIAL_COUNT = "key_show_free_trial_count";
    // 弹出Free Trial 最大次数
    private static final String KEY_FREE_TRIAL_MAX = "key_show_free_trial_max_count";

    public static void saveNoAdsSubscription(String sku) {
        PrefStore.setString(KEY_NO_ADS, sku, PREF_FILE);
    }

    public static String getNoAdsSubscription() {
        // null when no subscription has been saved.
        return PrefStore.getString(KEY_NO_ADS, null, PREF_FILE);
    }


    public static void saveRecommendedSku(String sku) {
        // Stored in the form returned by RemoteConfig.encode; getRecommendedSku returns the stored
        // string as is, or SIX_MONTH_SKU when nothing has been saved.
        String encodeSku = RemoteConfig.getInstance().encode(sku);
        PrefStore.setString(KEY_NO_ADS_RECOMMEND, encodeSku, PREF_FILE);
    }

    public static String getRecommendedSku() {
        return PrefStore.getString(KEY_NO_ADS_RECOMMEND, SIX_MONTH_SKU, PREF_FILE);
    }

    public static void setNoAdsEnabled(boolean enabled) {
        PrefStore.setBoolean(KEY_NO_ADS_ENABLE, enabled, PREF_FILE);
    }

    public static boolean isNoAdsEnabled() {
        // Defaults to true, so the option counts as enabled until it is set otherwise.
        return PrefStore.getBoolean(KEY_NO_ADS_ENABLE, true, PREF_FILE);
    }

    /**
     * 关闭广告数量自增，达到上限后从头计数
     */
    public static void incrementCloseAdsCount() {
        // The counter cycles from 1 to MAX_CLOSE_ADS_COUNT: 4 becomes 5, while 5 wraps to 0 and
        // becomes 1; a stored value above 5 also wraps to 1.
        int count = getCloseAdsCount();
        if (count >= MAX_CLOSE_ADS_COUNT) {
            count = 0;
        }
        count++;
        PrefStore.setInt(KEY_CLOSE_ADS_COUNT, count, PREF_FILE);
    }


    public static final int MAX_CLOSE_ADS_COUNT = 5;

    /**
     * 重置计数为0
     */
    public static void resetCloseAdsCount() {
        PrefStore.setInt(KEY_CLOSE_ADS_COUNT, 0, PREF_FILE);
    }

    /**
     * 关闭广告数量
     */
    public static int getCloseAdsCount() {
        return PrefStore.getInt(KEY_CLOSE_ADS_COUNT, 0, PREF_FILE);
    }

    public static void setFreeTrialCount(int count) {
        PrefStore.setInt(KEY_FREE_TRIAL_COUNT, count, PREF_FILE);
    }

    public static int getFreeTrialCount() {
        return PrefStore.getInt(KEY_FREE_TRIAL_COUNT, 0, PREF_FILE);
    }


    public static void setFreeTrialMaxCount( int count) {
        PrefStore.setInt(KEY_FREE_TRIAL_MAX, count, PREF_FILE);
    }

    public static int getFreeTrialMaxCount() {
        // DEFAULT_MAX_TRIAL, 500, applies until a maximum is saved.
        return PrefStore.getInt(KEY_FREE_TRIAL_MAX, DEFAULT_MAX_TRIAL, PREF_FILE);
    }

    private static final int DEFAULT_MAX_TRIAL = 500;


    public static void saveShowIdList(String[] showIdList) {
        // A null array leaves the stored list untouched; an empty array stores an empty string,
        // which getShowIdList turns into null.
        if (showIdList != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < showIdList.length; i++) {
                sb.append(showIdList[i]);
                // Separators go only between items: {"1","3"} is stored as 1,3.
                if (i != showIdList.length - 1) {
                    sb.append(",");
                }
            }
            PrefStore.setString(KEY_SHOW_ID_LIST, sb.toString(), PREF_FILE);
        }
    }

    private static final String DEFAULT_SHOW_IDS = "1,3,6,12";

    public static String[] getShowIdList() {
        String[] result = null;
        String originStr = PrefStore.getString(KEY_SHOW_ID_LIST, DEFAULT_SHOW_IDS, PREF_FILE);
        if (!TextUtils.isEmpty(originStr)) {
            // split drops trailing empty pieces, so 1,3, yields two IDs; the default 1,3,6,12
            // yields four.
            String[] showIdList = originStr.split(",");
            if (showIdList != null) {
                result = showIdList;
            }
        }
        return result;
    }


}
