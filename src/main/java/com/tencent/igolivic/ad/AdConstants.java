/*
 * Holds the string keys, scene names, source ids and default ad ids shared by the fetcher,
 * AdConfigs and the interstitial activity. The AdIdKeys and AdSourceIds values are compile-time
 * constants. The AdmobAdIds and FacebookAdIds fields are plain static fields that
 * AdConfigs.applyAdId overwrites at run time.
 */
package com.tencent.igolivic.ad;

public class AdConstants {
    public static int adIntervalMinutes = 120;

    /**
     * INSERT is the format MainInsertAdHandlerActivity passes when it asks a registry for a
     * handler.
     */
    public enum AdFormat {
        BANNER, INSERT, NATIVE
    }

    /**
     * Scene names are the keys that registries and AppSettings.setSourcePriority use to look up
     * per-scene settings.
     */
    public static class AdScenes {
        public static String MAIN_INSERT_SCENE = "ad_scene_main_insert";
        public static String RESUME_INSERT_SCENE = "ad_scene_resume_insert";
        public static String VAPP_SPLASH_INSERT_SCENE = "ad_scene_vapp_splash_insert";
        public static String SHORTCUT_INSERT_SCENE = "ad_scene_shortcut_insert";

        public static String BG_SCREEN_ON_INSERT_SCENE = "ad_scene_bg_screen_on_insert";
        public static String WHATSAPP_CONVERSATION_NATIVE_SCENE = "ad_scene_whatsapp_conversation_native";
        public static String MAIN_APP_RECOMMEND_NATIVE_SCENE = "ad_scene_main_app_recommend_native";
    }

    /**
     * Passed to AdManager.getHandlerRegistry; AdConfigs and the activity use FACEBOOK_SOURCE and
     * ADMOB_SOURCE.
     */
    public interface AdSourceIds {
        String FACEBOOK_SOURCE = "1001";
        String ADMOB_SOURCE = "1002";
        String SOURCE_1003 = "1003";
        String SOURCE_1004 = "1004";
        String SOURCE_1005 = "1005";
    }

    /**
     * Interface fields are implicitly static final with constant values, which lets
     * AdConfigs.applyAdId use them as switch labels. They are also the PrefStore keys, so changing
     * a value leaves ids saved under the old key unread.
     */
    public interface AdIdKeys {
        String APP_ID_KEY = "ads_id_app";
        String MAIN_BANNER_KEY = "ads_id_main_banner";
        String MAIN_INSERT_KEY = "ads_id_main_insert";
        String MAIN_INSERT_2_KEY = "ads_id_main_insert_2";
        String MAIN_INSERT_3_KEY = "ads_id_main_insert_3";
        String RESUME_INSERT_KEY = "ads_id_resume_insert";
        String RESUME_INSERT_2_KEY = "ads_id_resume_insert_2";
        String RESUME_INSERT_3_KEY = "ads_id_resume_insert_3";
        String VAPP_SPLASH_INSERT_KEY = "ads_id_vapp_splash_insert";
        String BACKGROUND_INSERT_KEY = "ads_id_background_insert";
        String BACKGROUND_INSERT_2_KEY = "ads_id_background_insert_2";
        String BACKGROUND_INSERT_3_KEY = "ads_id_background_insert_3";
        String SHORTCUT_EXIT_KEY = "ads_id_shortcut_exit";

        /**
         * Each of these keys holds a single fb placement id, applied through setSingleConfig.
         */
        String MAIN_INSERT_NEW_FB_KEY = "ads_id_main_insert_new_fb";
        String RESUME_INSERT_NEW_FB_KEY = "ads_id_resume_insert_new_fb";
        String BACKGROUND_INSERT_NEW_FB_KEY = "ads_id_background_insert_new_fb";
        String SHORTCUT_INSERT_NEW_FB_KEY = "ads_id_shortcut_insert_new_fb";
        String VAPP_SPLASH_INSERT_NEW_FB_KEY = "ads_id_vapp_splash_insert_new_fb";
    }

    /**
     * Non-final so applyAdId can replace them at run time. The initial strings stay in use for any
     * id the server never sends and PrefStore never held.
     */
    public static class AdmobAdIds {
        public static String APP_ID = "YOUR_ADMOB_APP_ID";

        public static String MAIN_INSERT_UNIT_ID = "YOUR_ADMOB_MAIN_INSERT_UNIT_ID";
        public static String MAIN_INSERT_2_UNIT_ID = "YOUR_ADMOB_MAIN_INSERT_2_UNIT_ID";
        public static String MAIN_INSERT_3_UNIT_ID = "YOUR_ADMOB_MAIN_INSERT_3_UNIT_ID";
        public static String RESUME_INSERT_2_UNIT_ID = "YOUR_ADMOB_RESUME_INSERT_2_UNIT_ID";
        public static String RESUME_INSERT_3_UNIT_ID = "YOUR_ADMOB_RESUME_INSERT_3_UNIT_ID";

        public static String BACKGROUND_INSERT_UNIT_ID = "YOUR_ADMOB_BACKGROUND_INSERT_UNIT_ID";
        public static String VAPP_SPLASH_INSERT_UNIT_ID = "YOUR_ADMOB_VAPP_SPLASH_INSERT_UNIT_ID";
        public static String RESUME_INSERT_UNIT_ID = "YOUR_ADMOB_RESUME_INSERT_UNIT_ID";
        public static String SHORTCUT_EXIT_UNIT_ID = "YOUR_ADMOB_SHORTCUT_EXIT_UNIT_ID";

        public static String BACKGROUND_INSERT_2_UNIT_ID = "YOUR_ADMOB_BACKGROUND_INSERT_2_UNIT_ID";
        public static String BACKGROUND_INSERT_3_UNIT_ID = "YOUR_ADMOB_BACKGROUND_INSERT_3_UNIT_ID";
    }

    /**
     * Same rule as AdmobAdIds; the *_NEW_FB_KEY cases in applyAdId replace these.
     */
    public static class FacebookAdIds {
        public static String MAIN_INSERT_FB_ID = "YOUR_FB_MAIN_INSERT_PLACEMENT_ID";
        public static String SHORTCUT_INSERT_FB_ID = "YOUR_FB_SHORTCUT_INSERT_PLACEMENT_ID";
        public static String RESUME_INSERT_FB_ID = "YOUR_FB_RESUME_INSERT_PLACEMENT_ID";
        public static String BACKGROUND_INSERT_FB_ID = "YOUR_FB_BACKGROUND_INSERT_PLACEMENT_ID";
        public static String VAPP_SPLASH_INSERT_FB_ID = "YOUR_FB_VAPP_SPLASH_INSERT_PLACEMENT_ID";
    }
}
