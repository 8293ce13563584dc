/*
 * Stores and reads the app's persistent settings through PrefStore, with each setting made of a
 * private key string and a static setter and getter that read or write that one key. Most of the
 * settings steer ad placements: whether each is enabled, its source number, its interval and when
 * it last showed. Others track the rating prompt, first-run guide flags, an entry counter, HTTP
 * request timestamps and a per-source priority string. A few setters adjust their input before
 * writing (clamp, cap, modulo, tag guard), and one flag is kept only in a static field rather than
 * in PrefStore. Changing any key string makes the getters miss values saved under the old string.
 */
package ad.preload;

import com.tencent.igolivic.util.pref.PrefStore;
import java.util.HashMap;

public class AppSettings {
    /**
     * Key for the deleted-recommendations map; the whole map is written and read under this one
     * key rather than one key per app.
     */
    private static final String deletedRecommendAppsKey = "local_del_recommend_apps";

    /**
     * Passes the map as a whole to PrefStore, so a caller that wants to add or remove one entry
     * has to read the map, change it and write it back.
     */
    public static void setDeletedRecommendApps(HashMap<String, String> map) {
        PrefStore.putMap(deletedRecommendAppsKey, map);
    }

    public static HashMap<String, String> getDeletedRecommendApps() {
        return PrefStore.getMap(deletedRecommendAppsKey);
    }

    /**
     * Holds a plain boolean that reads as false until it is first written.
     */
    private static final String experiencedDualKey = "key_experienced_dual";

    public static void setExperiencedDual(boolean experienced) {
        PrefStore.putBoolean(experiencedDualKey, experienced);
    }

    public static boolean isExperiencedDual() {
        return PrefStore.getBoolean(experiencedDualKey, false);
    }

    private static final String fiveStarIntervalDayKey = "key_five_star_interval_day";

    /**
     * Values of zero or below are raised to 1 before writing, so day 0 or -5 is stored as 1 while
     * day 3 is stored as 3; this keeps a stored interval from being zero or negative.
     */
    public static void setFiveStarIntervalDay(int day) {
        PrefStore.putInt(fiveStarIntervalDayKey, day <= 0 ? 1 : day);
    }

    /**
     * Returns 7 when nothing has been written; the floor of 1 applies only to values that went
     * through the setter.
     */
    public static int getFiveStarIntervalDay() {
        return PrefStore.getInt(fiveStarIntervalDayKey, 7);
    }

    /**
     * The key string is matched exactly as written here, so correcting its spelling would change
     * which stored value is read.
     */
    private static final String fiveStarSubmitKey = "key_five_start_sumbit";

    public static void setFiveStarSubmitted(boolean submit) {
        PrefStore.putBoolean(fiveStarSubmitKey, submit);
    }

    public static boolean isFiveStarSubmitted() {
        return PrefStore.getBoolean(fiveStarSubmitKey, false);
    }

    private static final String fiveStarShownTimeKey = "key_last_show_five_star_time";

    /**
     * Stamps the current wall-clock time in milliseconds, so the caller does not pass a time.
     */
    public static void recordFiveStarShownTime() {
        PrefStore.putLong(fiveStarShownTimeKey, System.currentTimeMillis());
    }

    /**
     * A result of 0 means no time has been recorded yet.
     */
    public static long getFiveStarShownTime() {
        return PrefStore.getLong(fiveStarShownTimeKey, 0);
    }

    private static final String enterAppCountKey = "key_enter_app_count";

    /**
     * Reads, adds one and caps at 10 before writing, so a stored 4 becomes 5 and a stored 10 stays
     * 10; the counter never goes past 10 through this method.
     */
    public static void incrementEnterAppCount() {
        int count = getEnterAppCount() + 1;
        count = count <= 10 ? count : 10;
        PrefStore.putInt(enterAppCountKey, count);
    }

    /**
     * Starts at 0 when nothing is stored, so the first increment stores 1.
     */
    public static int getEnterAppCount() {
        return PrefStore.getInt(enterAppCountKey, 0);
    }

    private static final String popUpdateTimeKey = "key_last_pop_update_time";

    /**
     * Like the rating prompt time, this stamps the current time itself instead of taking one from
     * the caller.
     */
    public static void recordPopUpdateTime() {
        PrefStore.putLong(popUpdateTimeKey, System.currentTimeMillis());
    }

    public static long getPopUpdateTime() {
        return PrefStore.getLong(popUpdateTimeKey, 0);
    }

    private static final String firstOpenShowGuideKey = "key_first_open_show_guide";

    /**
     * Only writes true, so this class offers no way to mark the guide as not shown again.
     */
    public static void setFirstOpenGuideShown() {
        PrefStore.putBoolean(firstOpenShowGuideKey, true);
    }

    public static boolean isFirstOpenGuideShown() {
        return PrefStore.getBoolean(firstOpenShowGuideKey, false);
    }

    private static final String firstOpenShowAddFlagKey = "key_first_open_show_add_flag";

    public static void setFirstOpenAddFlagShown() {
        PrefStore.putBoolean(firstOpenShowAddFlagKey, true);
    }

    public static boolean isFirstOpenAddFlagShown() {
        return PrefStore.getBoolean(firstOpenShowAddFlagKey, false);
    }

    private static final String firstRequestRcmdAppKey = "key_first_request_rcmd_app";

    public static void setFirstRequestRcmdApp(boolean bFirst) {
        PrefStore.putBoolean(firstRequestRcmdAppKey, bFirst);
    }

    /**
     * Defaults to true, unlike most flags here, so a fresh install counts as the first request
     * until the setter writes false.
     */
    public static boolean isFirstRequestRcmdApp() {
        return PrefStore.getBoolean(firstRequestRcmdAppKey, true);
    }

    /**
     * Held only in memory, not in PrefStore, so it goes back to false each time the class is
     * loaded in a new process.
     */
    private static boolean pendingFlag = false;

    public static void setPendingFlag(boolean pending) {
        pendingFlag = pending;
    }

    public static boolean isPendingFlag() {
        return pendingFlag;
    }

    private static final String mainInsertAdTimeKey = "key_main_insert_ad_time";

    /**
     * Takes the time from the caller, unlike the record methods above, so the unit is whatever the
     * caller passes; the getter returns 0 when nothing is stored.
     */
    public static void setMainInsertAdTime(long time) {
        PrefStore.putLong(mainInsertAdTimeKey, time);
    }

    public static long getMainInsertAdTime() {
        return PrefStore.getLong(mainInsertAdTimeKey, 0);
    }

    private static final String resumeInsertAdTimeKey = "key_resume_insert_ad_time";

    public static void setResumeInsertAdTime(long time) {
        PrefStore.putLong(resumeInsertAdTimeKey, time);
    }

    public static long getResumeInsertAdTime() {
        return PrefStore.getLong(resumeInsertAdTimeKey, 0);
    }

    private static final String vappSplashInsertAdTimeKey = "key_vapp_splash_insert_ad_time";

    public static void setVappSplashInsertAdTime(long time) {
        PrefStore.putLong(vappSplashInsertAdTimeKey, time);
    }

    public static long getVappSplashInsertAdTime() {
        return PrefStore.getLong(vappSplashInsertAdTimeKey, 0);
    }

    private static final String bgScreenOnInsertAdTimeKey = "key_bg_screen_on_insert_ad_time";

    public static void setBgScreenOnInsertAdTime(long time) {
        PrefStore.putLong(bgScreenOnInsertAdTimeKey, time);
    }

    public static long getBgScreenOnInsertAdTime() {
        return PrefStore.getLong(bgScreenOnInsertAdTimeKey, 0);
    }

    private static final String shortcutInsertAdTimeKey = "key_shortcut_insert_ad_time";

    public static void setShortcutInsertAdTime(long time) {
        PrefStore.putLong(shortcutInsertAdTimeKey, time);
    }

    public static long getShortcutInsertAdTime() {
        return PrefStore.getLong(shortcutInsertAdTimeKey, 0);
    }

    private static final String mainInsertAdSourceKey = "key_main_insertad_source";

    /**
     * The int source is stored as given; the matching getter takes the caller's default, so
     * different callers can fall back to different sources.
     */
    public static void setMainInsertAdSource(int source) {
        PrefStore.putInt(mainInsertAdSourceKey, source);
    }

    public static int getMainInsertAdSource(int def) {
        return PrefStore.getInt(mainInsertAdSourceKey, def);
    }

    private static final String resumeInsertAdSourceKey = "key_resume_insertad_source";

    public static void setResumeInsertAdSource(int source) {
        PrefStore.putInt(resumeInsertAdSourceKey, source);
    }

    public static int getResumeInsertAdSource(int def) {
        return PrefStore.getInt(resumeInsertAdSourceKey, def);
    }

    private static final String shortcutInsertAdSourceKey = "key_shortcut_insertad_source";

    public static void setShortcutInsertAdSource(int source) {
        PrefStore.putInt(shortcutInsertAdSourceKey, source);
    }

    public static int getShortcutInsertAdSource(int def) {
        return PrefStore.getInt(shortcutInsertAdSourceKey, def);
    }

    private static final String mainAppRecommendIntervalKey = "key_main_app_recommend_interval";

    public static void setMainAppRecommendInterval(int interval) {
        PrefStore.putInt(mainAppRecommendIntervalKey, interval);

    }

    /**
     * The parameter is the default handed to PrefStore, not an interval being set.
     */
    public static int getMainAppRecommendInterval(int interval) {
        return PrefStore.getInt(mainAppRecommendIntervalKey, interval);
    }

    private static final String enterAppMainCountKey = "key_enter_app_main_count";

    /**
     * The modulo keeps the counter under 10000, so 10000 is stored as 0 and 12345 as 2345; Java
     * keeps the sign on remainders, so a negative count such as -3 is stored unchanged.
     */
    public static void setEnterAppMainCount(int count) {
        AdLogger.log("AdManager", "Set setEnterAppMainCount = " + count);
        // The stored counter wraps below 10000
        PrefStore.putInt(enterAppMainCountKey, count % 10000);

    }

    /**
     * The caller supplies the default, so the first read after install returns whatever the caller
     * passes.
     */
    public static int getEnterAppMainCount(int def) {
        return PrefStore.getInt(enterAppMainCountKey, def);
    }

    private static final String vappSplashInsertAdSourceKey = "key_vapp_splash_insertad_source";

    public static void setVappSplashInsertAdSource(int source) {
        PrefStore.putInt(vappSplashInsertAdSourceKey, source);
    }

    public static int getVappSplashInsertAdSource(int def) {
        return PrefStore.getInt(vappSplashInsertAdSourceKey, def);
    }

    private static final String bgScreenOnInsertAdSourceKey = "key_bg_screen_on_insertad_source";

    public static void setBgScreenOnInsertAdSource(int source) {
        PrefStore.putInt(bgScreenOnInsertAdSourceKey, source);
    }

    public static int getBgScreenOnInsertAdSource(int def) {
        return PrefStore.getInt(bgScreenOnInsertAdSourceKey, def);
    }

    private static final String mainInsertAdIntervalKey = "key_main_insertad_interval";

    public static void setMainInsertAdInterval(int interval) {
        PrefStore.putInt(mainInsertAdIntervalKey, interval);
    }

    public static int getMainInsertAdInterval(int def) {
        return PrefStore.getInt(mainInsertAdIntervalKey, def);
    }

    private static final String resumeInsertAdIntervalKey = "key_resume_insertad_interval";

    public static void setResumeInsertAdInterval(int interval) {
        PrefStore.putInt(resumeInsertAdIntervalKey, interval);
    }

    public static int getResumeInsertAdInterval(int def) {
        return PrefStore.getInt(resumeInsertAdIntervalKey, def);
    }

    /**
     * Interval for ads inside a virtual app, kept apart from the splash interval below, which has
     * its own key.
     */
    private static final String vaAppInnerAdIntervalKey = "key_va_app_inner_ad_interval";

    public static void setVaAppInnerAdInterval(int interval) {
        PrefStore.putInt(vaAppInnerAdIntervalKey, interval);
    }

    public static int getVaAppInnerAdInterval(int def) {
        return PrefStore.getInt(vaAppInnerAdIntervalKey, def);
    }

    private static final String vaAppInnerAdShowCountKey = "key_va_app_inner_ad_show_count";

    public static void setVaAppInnerAdShowCount(int showCount) {
        PrefStore.putInt(vaAppInnerAdShowCountKey, showCount);
    }

    public static int getVaAppInnerAdShowCount(int def) {
        return PrefStore.getInt(vaAppInnerAdShowCountKey, def);
    }

    private static final String shortcutInsertAdIntervalKey = "key_shortcut_insertad_interval";

    public static void setShortcutInsertAdInterval(int interval) {
        PrefStore.putInt(shortcutInsertAdIntervalKey, interval);
    }

    public static int getShortcutInsertAdInterval(int def) {
        return PrefStore.getInt(shortcutInsertAdIntervalKey, def);
    }

    private static final String vappSplashInsertAdIntervalKey = "key_vapp_splash_insertad_interval";

    public static void setVappSplashInsertAdInterval(int interval) {
        PrefStore.putInt(vappSplashInsertAdIntervalKey, interval);
    }

    public static int getVappSplashInsertAdInterval(int def) {
        return PrefStore.getInt(vappSplashInsertAdIntervalKey, def);
    }

    private static final String bgScreenOnInsertAdIntervalKey = "key_bg_screen_on_insertad_interval";

    public static void setBgScreenOnInsertAdInterval(int interval) {
        PrefStore.putInt(bgScreenOnInsertAdIntervalKey, interval);
    }

    public static int getBgScreenOnInsertAdInterval(int def) {
        return PrefStore.getInt(bgScreenOnInsertAdIntervalKey, def);
    }


    private static final String mainBannerSourceKey = "key_main_banner_source";

    public static void setMainBannerSource(int source) {
        PrefStore.putInt(mainBannerSourceKey, source);
    }

    public static int getMainBannerSource(int def) {
        return PrefStore.getInt(mainBannerSourceKey, def);
    }

    private static final String mainInsertAdEnableKey = "key_main_insertad_enable";

    public static void setMainInsertAdEnabled(boolean enable) {
        PrefStore.putBoolean(mainInsertAdEnableKey, enable);
    }

    /**
     * Every enabled getter in this group takes its default from the caller instead of fixing false
     * here.
     */
    public static boolean isMainInsertAdEnabled(boolean def) {
        return PrefStore.getBoolean(mainInsertAdEnableKey, def);
    }

    private static final String resumeInsertAdEnableKey = "key_resume_insertad_enable";

    public static void setResumeInsertAdEnabled(boolean enable) {
        PrefStore.putBoolean(resumeInsertAdEnableKey, enable);
    }

    public static boolean isResumeInsertAdEnabled(boolean def) {
        return PrefStore.getBoolean(resumeInsertAdEnableKey, def);
    }

    private static final String innerAdEnableKey = "key_va_app_inner_ad_enable";

    public static void setVaAppInnerAdEnabled(boolean enable) {
        PrefStore.putBoolean(innerAdEnableKey, enable);
    }

    public static boolean isVaAppInnerAdEnabled(boolean def) {
        return PrefStore.getBoolean(innerAdEnableKey, def);
    }

    private static final String vappSplashInsertAdEnableKey = "key_vapp_splash_insertad_enable";

    public static void setVappSplashInsertAdEnabled(boolean enable) {
        PrefStore.putBoolean(vappSplashInsertAdEnableKey, enable);
    }

    public static boolean isVappSplashInsertAdEnabled(boolean def) {
        return PrefStore.getBoolean(vappSplashInsertAdEnableKey, def);
    }

    private static final String bgScreenOnInsertAdEnableKey = "key_bg_screen_on_insertad_enable";

    public static void setBgScreenOnInsertAdEnabled(boolean enable) {
        PrefStore.putBoolean(bgScreenOnInsertAdEnableKey, enable);
    }

    public static boolean isBgScreenOnInsertAdEnabled(boolean def) {
        return PrefStore.getBoolean(bgScreenOnInsertAdEnableKey, def);
    }

    private static final String shortcutInsertAdEnableKey = "key_shortcut_insertad_enable";

    public static void setShortcutInsertAdEnabled(boolean enable) {
        PrefStore.putBoolean(shortcutInsertAdEnableKey, enable);
    }

    public static boolean isShortcutInsertAdEnabled(boolean def) {
        return PrefStore.getBoolean(shortcutInsertAdEnableKey, def);
    }

    private static final String mainBannerEnableKey = "key_main_banner_enable";

    public static void setMainBannerEnabled(boolean enable) {
        PrefStore.putBoolean(mainBannerEnableKey, enable);
    }

    public static boolean isMainBannerEnabled(boolean def) {
        return PrefStore.getBoolean(mainBannerEnableKey, def);
    }

    private static final String newUserAdAvoidTimeKey = "key_new_user_ad_avoid_time";

    /**
     * Stored as an int exactly as given, with no unit conversion.
     */
    public static void setNewUserAdAvoidTime(int time) {
        PrefStore.putInt(newUserAdAvoidTimeKey, time);
    }

    public static int getNewUserAdAvoidTime(int def) {
        return PrefStore.getInt(newUserAdAvoidTimeKey, def);
    }

    private static final String bgInsertAvoidNewUserTimeKey = "key_bg_insert_avoid_newuser_time";

    public static void setBgInsertAvoidNewUserTime(int time) {
        PrefStore.putInt(bgInsertAvoidNewUserTimeKey, time);
    }

    public static int getBgInsertAvoidNewUserTime(int def) {
        return PrefStore.getInt(bgInsertAvoidNewUserTimeKey, def);
    }

    private static final String mainAdShowTagKey = "key_main_ad_show_tag";

    /**
     * force is a boxed Boolean that is unboxed by the check, so it must not be null; with force
     * false, tag 7 is dropped and the old value stays, while tag 3 is stored, and with force true
     * any tag is stored.
     */
    public static void setMainAdShowTag(int tag, Boolean force) {
        // Tags above 5 are only stored when forced
        if (!force && tag > 5) return;
        PrefStore.putInt(mainAdShowTagKey, tag);
    }

    /**
     * Returns 0 when no tag has been stored.
     */
    public static int getMainAdShowTag() {
        return PrefStore.getInt(mainAdShowTagKey, 0);
    }

    private static final String httpReqCacheTimeKey = "key_http_req_cache_time";

    public static void setHttpReqCacheTime(int time) {
        PrefStore.putInt(httpReqCacheTimeKey, time);
    }

    /**
     * Returns 240 when nothing has been written.
     */
    public static int getHttpReqCacheTime() {
        return PrefStore.getInt(httpReqCacheTimeKey, 240);
    }

    private static final String lastHttpReqTimeKey = "key_last_http_req_time";

    /**
     * Timestamp of the last general HTTP request; the inner ad config request has its own
     * timestamp key below, so the two are tracked separately.
     */
    public static void setLastHttpReqTime(long time) {
        PrefStore.putLong(lastHttpReqTimeKey, time);
    }

    public static long getLastHttpReqTime() {
        return PrefStore.getLong(lastHttpReqTimeKey, 0);
    }

    private static final String lastHttpReqInnerAdConfigTimeKey = "key_last_http_req_inner_ad_config_time";

    public static void setLastHttpReqInnerAdConfigTime(long time) {
        PrefStore.putLong(lastHttpReqInnerAdConfigTimeKey, time);
    }

    public static long getLastHttpReqInnerAdConfigTime() {
        return PrefStore.getLong(lastHttpReqInnerAdConfigTimeKey, 0);
    }

    private static final String insertAdIntervalKey = "key_insert_ad_interval";

    public static void setInsertAdInterval(int interval) {
        PrefStore.putInt(insertAdIntervalKey, interval);
    }

    /**
     * Unlike the placement interval getters, this one fixes its default at 0 instead of taking one
     * from the caller.
     */
    public static int getInsertAdInterval() {
        return PrefStore.getInt(insertAdIntervalKey, 0);
    }

    private static final String insertAdTimeKey = "key_insert_ad_time";

    public static void setInsertAdTime(long ts) {
        PrefStore.putLong(insertAdTimeKey, ts);
    }

    public static long getInsertAdTime() {
        return PrefStore.getLong(insertAdTimeKey, 0);
    }

    /**
     * Reads any caller-chosen key as a boolean that defaults to false; the key shares the store
     * with the fixed keys above, so passing one of their strings would read that setting.
     */
    public static boolean isKeyEnabled(final String key) {
        return PrefStore.getBoolean(key, false);
    }

    /**
     * Only ever writes true, so a key set here stays enabled unless some other code writes false
     * to it.
     */
    public static void setKeyEnabled(final String key) {
        PrefStore.putBoolean(key, true);
    }

    private static final String updateWhatsappVersionKey = "key_update_whatsapp_version";

    public static void setUpdateWhatsappVersion(final int version) {
        PrefStore.putInt(updateWhatsappVersionKey, version);
    }

    /**
     * Returns 0 when no version has been saved.
     */
    public static int getUpdateWhatsappVersion() {
        return PrefStore.getInt(updateWhatsappVersionKey, 0);
    }

    private static final String feedbackContactKey = "key_feedback_contact";

    /**
     * Returns an empty string when no contact has been saved.
     */
    public static String getFeedbackContact() {
        return PrefStore.getString(feedbackContactKey, "");
    }

    public static void setFeedbackContact(final String contact) {
        PrefStore.putString(feedbackContactKey, contact);
    }

    private static final String sourcePrioritySuffix = "_source_priority_suffix";

    /**
     * The key is the source string plus the suffix, so source "abc" is stored under
     * "abc_source_priority_suffix"; a null source is concatenated as the text "null".
     */
    public static void setSourcePriority(final String source, final String str) {
        PrefStore.putString(source + sourcePrioritySuffix, str);
    }

    /**
     * Builds the same composed key as the setter and returns an empty string when nothing is
     * stored for that source.
     */
    public static String getSourcePriority(final String source) {
        return PrefStore.getString(source + sourcePrioritySuffix, "");
    }

    private static final String openNotifyGuideKey = "key_open_notify_guide";

    public static void setOpenNotifyGuide(boolean show) {
        PrefStore.putBoolean(openNotifyGuideKey, show);
    }

    /**
     * Defaults to true, so the guide counts as wanted until the setter writes false.
     */
    public static boolean isOpenNotifyGuide() {
        return PrefStore.getBoolean(openNotifyGuideKey, true);
    }

    private static final String backInsertMaxVersionKey = "key_back_insert_max_version";

    public static void setBackInsertMaxVersion(int showVersionId) {
        PrefStore.putInt(backInsertMaxVersionKey, showVersionId);
    }

    /**
     * Returns 0 when no version id has been stored.
     */
    public static int getBackInsertMaxVersion() {
        return PrefStore.getInt(backInsertMaxVersionKey, 0);
    }

    private static final String shortcutInsertMaxVersionKey = "key_shortcut_insert_max_version";

    public static void setShortcutInsertMaxVersion(int showVersionId) {
        PrefStore.putInt(shortcutInsertMaxVersionKey, showVersionId);
    }

    /**
     * Kept under its own key, so the shortcut and back insert versions are tracked apart.
     */
    public static int getShortcutInsertMaxVersion() {
        return PrefStore.getInt(shortcutInsertMaxVersionKey, 0);
    }
}
