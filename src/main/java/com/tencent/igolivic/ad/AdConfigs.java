/*
 * Keeps ad unit ids in three places: PrefStore for persistence, the mutable static fields of
 * AdConstants, and the admob and fb handler registries from AdManager. saveAdId writes to
 * PrefStore and then calls applyAdId, which updates the static field for the key and rebuilds that
 * scene's registry config. loadAllAdIds replays the persisted values through applyAdId. The record
 * methods stamp the current time for each interstitial scene into AppSettings.
 */
package com.tencent.igolivic.ad;

import android.text.TextUtils;

import com.tencent.igolivic.util.pref.PrefStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ad.preload.AdHandlerRegistry;
import ad.preload.AdLogger;
import ad.preload.AppSettings;

public class AdConfigs {
    /**
     * The value is persisted even when empty, so an empty server field erases the stored id while
     * applyAdId leaves the in-memory id unchanged.
     */
    public static void saveAdId(String key, String value) {
        PrefStore.putString(key, value);
        applyAdId(key, value);
    }

    /**
     * Empty or null values are ignored, so the AdConstants defaults stay until a real id arrives.
     * Keys with no case here, such as MAIN_BANNER_KEY, match nothing in the switch and change
     * nothing.
     */
    public static void applyAdId(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // Looked up on every call. Either registry may be null, and then only the static field is
        // updated; the next call that rebuilds that scene's list with a registry present picks it
        // up.
        final AdHandlerRegistry admob = AdManager.getInstance().getHandlerRegistry(AdConstants.AdSourceIds.ADMOB_SOURCE);
        final AdHandlerRegistry fb = AdManager.getInstance().getHandlerRegistry(AdConstants.AdSourceIds.FACEBOOK_SOURCE);
        // Admob scenes get their unit ids as a list, secondary ids first
        switch (key) {
            case AdConstants.AdIdKeys.APP_ID_KEY:
                AdConstants.AdmobAdIds.APP_ID = value;
                break;

            // fb scenes take one id through setSingleConfig rather than a list.
            case AdConstants.AdIdKeys.MAIN_INSERT_NEW_FB_KEY:
                AdConstants.FacebookAdIds.MAIN_INSERT_FB_ID = value;
                if (fb != null) {
                    fb.setSingleConfig(AdConstants.AdScenes.MAIN_INSERT_SCENE, AdConstants.FacebookAdIds.MAIN_INSERT_FB_ID);
                }
                break;
            // All three admob keys of a scene send the same full list built from the static
            // fields, so the order the ids arrive in does not matter. Example: saving
            // MAIN_INSERT_2_KEY as "a" sets the list to "a", then the current
            // MAIN_INSERT_3_UNIT_ID, then the current MAIN_INSERT_UNIT_ID.
            case AdConstants.AdIdKeys.MAIN_INSERT_KEY:
                AdConstants.AdmobAdIds.MAIN_INSERT_UNIT_ID = value;
                if (admob != null) {
                    admob.setConfig(AdConstants.AdScenes.MAIN_INSERT_SCENE, Arrays.asList(AdConstants.AdmobAdIds.MAIN_INSERT_2_UNIT_ID, AdConstants.AdmobAdIds.MAIN_INSERT_3_UNIT_ID, AdConstants.AdmobAdIds.MAIN_INSERT_UNIT_ID));
                }
                break;
            case AdConstants.AdIdKeys.MAIN_INSERT_2_KEY:
                AdConstants.AdmobAdIds.MAIN_INSERT_2_UNIT_ID = value;
                if (admob != null) {
                    admob.setConfig(AdConstants.AdScenes.MAIN_INSERT_SCENE, Arrays.asList(AdConstants.AdmobAdIds.MAIN_INSERT_2_UNIT_ID, AdConstants.AdmobAdIds.MAIN_INSERT_3_UNIT_ID, AdConstants.AdmobAdIds.MAIN_INSERT_UNIT_ID));
                }
                break;
            case AdConstants.AdIdKeys.MAIN_INSERT_3_KEY:
                AdConstants.AdmobAdIds.MAIN_INSERT_3_UNIT_ID = value;
                if (admob != null) {
                    admob.setConfig(AdConstants.AdScenes.MAIN_INSERT_SCENE, Arrays.asList(AdConstants.AdmobAdIds.MAIN_INSERT_2_UNIT_ID, AdConstants.AdmobAdIds.MAIN_INSERT_3_UNIT_ID, AdConstants.AdmobAdIds.MAIN_INSERT_UNIT_ID));
                }
                break;

            case AdConstants.AdIdKeys.RESUME_INSERT_NEW_FB_KEY:
                AdConstants.FacebookAdIds.RESUME_INSERT_FB_ID = value;
                if (fb != null) {
                    fb.setSingleConfig(AdConstants.AdScenes.RESUME_INSERT_SCENE, AdConstants.FacebookAdIds.RESUME_INSERT_FB_ID);
                }
                break;
            case AdConstants.AdIdKeys.RESUME_INSERT_KEY:
                AdConstants.AdmobAdIds.RESUME_INSERT_UNIT_ID = value;
                if (admob != null) {
                    admob.setConfig(AdConstants.AdScenes.RESUME_INSERT_SCENE, Arrays.asList(AdConstants.AdmobAdIds.RESUME_INSERT_2_UNIT_ID, AdConstants.AdmobAdIds.RESUME_INSERT_3_UNIT_ID, AdConstants.AdmobAdIds.RESUME_INSERT_UNIT_ID));
                }
                break;
            case AdConstants.AdIdKeys.RESUME_INSERT_2_KEY:
                AdConstants.AdmobAdIds.RESUME_INSERT_2_UNIT_ID = value;
                if (admob != null) {
                    admob.setConfig(AdConstants.AdScenes.RESUME_INSERT_SCENE, Arrays.asList(AdConstants.AdmobAdIds.RESUME_INSERT_2_UNIT_ID, AdConstants.AdmobAdIds.RESUME_INSERT_3_UNIT_ID, AdConstants.AdmobAdIds.RESUME_INSERT_UNIT_ID));
                }
                break;
            case AdConstants.AdIdKeys.RESUME_INSERT_3_KEY:
                AdConstants.AdmobAdIds.RESUME_INSERT_3_UNIT_ID = value;
                if (admob != null) {
                    admob.setConfig(AdConstants.AdScenes.RESUME_INSERT_SCENE, Arrays.asList(AdConstants.AdmobAdIds.RESUME_INSERT_2_UNIT_ID, AdConstants.AdmobAdIds.RESUME_INSERT_3_UNIT_ID, AdConstants.AdmobAdIds.RESUME_INSERT_UNIT_ID));
                }
                break;

            case AdConstants.AdIdKeys.BACKGROUND_INSERT_NEW_FB_KEY:
                AdConstants.FacebookAdIds.BACKGROUND_INSERT_FB_ID = value;
                if (fb != null) {
                    fb.setSingleConfig(AdConstants.AdScenes.BG_SCREEN_ON_INSERT_SCENE, AdConstants.FacebookAdIds.BACKGROUND_INSERT_FB_ID);
                }
                break;
            case AdConstants.AdIdKeys.BACKGROUND_INSERT_KEY:
                AdConstants.AdmobAdIds.BACKGROUND_INSERT_UNIT_ID = value;
                if (admob != null) {
                    admob.setConfig(AdConstants.AdScenes.BG_SCREEN_ON_INSERT_SCENE, Arrays.asList(AdConstants.AdmobAdIds.BACKGROUND_INSERT_2_UNIT_ID, AdConstants.AdmobAdIds.BACKGROUND_INSERT_3_UNIT_ID, AdConstants.AdmobAdIds.BACKGROUND_INSERT_UNIT_ID));
                }
                break;
            case AdConstants.AdIdKeys.BACKGROUND_INSERT_2_KEY:
                AdConstants.AdmobAdIds.BACKGROUND_INSERT_2_UNIT_ID = value;
                if (admob != null) {
                    admob.setConfig(AdConstants.AdScenes.BG_SCREEN_ON_INSERT_SCENE, Arrays.asList(AdConstants.AdmobAdIds.BACKGROUND_INSERT_2_UNIT_ID, AdConstants.AdmobAdIds.BACKGROUND_INSERT_3_UNIT_ID, AdConstants.AdmobAdIds.BACKGROUND_INSERT_UNIT_ID));
                }
                break;
            case AdConstants.AdIdKeys.BACKGROUND_INSERT_3_KEY:
                AdConstants.AdmobAdIds.BACKGROUND_INSERT_3_UNIT_ID = value;
                if (admob != null) {
                    admob.setConfig(AdConstants.AdScenes.BG_SCREEN_ON_INSERT_SCENE, Arrays.asList(AdConstants.AdmobAdIds.BACKGROUND_INSERT_2_UNIT_ID, AdConstants.AdmobAdIds.BACKGROUND_INSERT_3_UNIT_ID, AdConstants.AdmobAdIds.BACKGROUND_INSERT_UNIT_ID));
                }
                break;

            case AdConstants.AdIdKeys.VAPP_SPLASH_INSERT_NEW_FB_KEY:
                AdConstants.FacebookAdIds.VAPP_SPLASH_INSERT_FB_ID = value;
                if (fb != null) {
                    fb.setSingleConfig(AdConstants.AdScenes.VAPP_SPLASH_INSERT_SCENE, AdConstants.FacebookAdIds.VAPP_SPLASH_INSERT_FB_ID);
                }
                break;
            // The splash and shortcut scenes have a single admob id, so their lists hold one
            // element.
            case AdConstants.AdIdKeys.VAPP_SPLASH_INSERT_KEY:
                AdConstants.AdmobAdIds.VAPP_SPLASH_INSERT_UNIT_ID = value;
                if (admob != null) {
                    admob.setConfig(AdConstants.AdScenes.VAPP_SPLASH_INSERT_SCENE, Arrays.asList(AdConstants.AdmobAdIds.VAPP_SPLASH_INSERT_UNIT_ID));
                }
                break;

            case AdConstants.AdIdKeys.SHORTCUT_INSERT_NEW_FB_KEY:
                AdConstants.FacebookAdIds.SHORTCUT_INSERT_FB_ID = value;
                if (fb != null) {
                    fb.setSingleConfig(AdConstants.AdScenes.SHORTCUT_INSERT_SCENE, AdConstants.FacebookAdIds.SHORTCUT_INSERT_FB_ID);
                }
                break;
            // Keyed as shortcut exit, but it configures SHORTCUT_INSERT_SCENE.
            case AdConstants.AdIdKeys.SHORTCUT_EXIT_KEY:
                AdConstants.AdmobAdIds.SHORTCUT_EXIT_UNIT_ID = value;
                if (admob != null) {
                    admob.setConfig(AdConstants.AdScenes.SHORTCUT_INSERT_SCENE, Arrays.asList(AdConstants.AdmobAdIds.SHORTCUT_EXIT_UNIT_ID));
                }
                break;
        }
    }

    /**
     * Replays every persisted id through applyAdId with an empty default, so ids never saved are
     * skipped and keep their AdConstants defaults. A scene's list is rebuilt after each of its
     * keys, so the early rebuilds still hold defaults for keys not yet read; the list is complete
     * after the scene's last key. MAIN_BANNER_KEY is read and logged but matches no case.
     */
    public static void loadAllAdIds() {
        List<String> keys = new ArrayList<>();
        keys.add(AdConstants.AdIdKeys.MAIN_BANNER_KEY);

        keys.add(AdConstants.AdIdKeys.MAIN_INSERT_KEY);
        keys.add(AdConstants.AdIdKeys.MAIN_INSERT_2_KEY);
        keys.add(AdConstants.AdIdKeys.MAIN_INSERT_3_KEY);

        keys.add(AdConstants.AdIdKeys.APP_ID_KEY);
        keys.add(AdConstants.AdIdKeys.RESUME_INSERT_KEY);
        keys.add(AdConstants.AdIdKeys.RESUME_INSERT_2_KEY);
        keys.add(AdConstants.AdIdKeys.RESUME_INSERT_3_KEY);

        keys.add(AdConstants.AdIdKeys.BACKGROUND_INSERT_KEY);
        keys.add(AdConstants.AdIdKeys.BACKGROUND_INSERT_2_KEY);
        keys.add(AdConstants.AdIdKeys.BACKGROUND_INSERT_3_KEY);

        keys.add(AdConstants.AdIdKeys.VAPP_SPLASH_INSERT_KEY);
        keys.add(AdConstants.AdIdKeys.SHORTCUT_EXIT_KEY);

        keys.add(AdConstants.AdIdKeys.MAIN_INSERT_NEW_FB_KEY);
        keys.add(AdConstants.AdIdKeys.VAPP_SPLASH_INSERT_NEW_FB_KEY);
        keys.add(AdConstants.AdIdKeys.RESUME_INSERT_NEW_FB_KEY);
        keys.add(AdConstants.AdIdKeys.BACKGROUND_INSERT_NEW_FB_KEY);
        keys.add(AdConstants.AdIdKeys.SHORTCUT_INSERT_NEW_FB_KEY);

        for (int i = 0; i < keys.size(); i ++) {
            String key = keys.get(i);
            String value = PrefStore.getString(key, "");
            AdConfigs.applyAdId(key, value);
            // Logged for every key, including the empty ones that applyAdId skipped.
            AdLogger.log("AdManager", "key=" + key + " value=" + value);
        }
    }

    /**
     * Each record method stores System.currentTimeMillis() for one scene; the five differ only in
     * the AppSettings setter they call.
     */
    public static void recordMainInsertTime() {
        AppSettings.setMainInsertAdTime(System.currentTimeMillis());
    }

    public static void recordResumeInsertTime() {
        AppSettings.setResumeInsertAdTime(System.currentTimeMillis());
    }

    public static void recordSplashInsertTime() {
        AppSettings.setVappSplashInsertAdTime(System.currentTimeMillis());
    }

    public static void recordBackgroundInsertTime() {
        AppSettings.setBgScreenOnInsertAdTime(System.currentTimeMillis());
    }

    public static void recordShortcutInsertTime() {
        AppSettings.setShortcutInsertAdTime(System.currentTimeMillis());
    }

}
