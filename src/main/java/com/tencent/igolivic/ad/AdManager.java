package com.tencent.igolivic.ad;

import ad.preload.AdHandlerRegistry;

/**
 * Holds the handler registries of the Facebook and AdMob sources.
 */
public class AdManager {
    private static AdManager instance;
    private final AdHandlerRegistry facebookRegistry = new AdHandlerRegistry(AdConstants.AdSourceIds.FACEBOOK_SOURCE);
    private final AdHandlerRegistry admobRegistry = new AdHandlerRegistry(AdConstants.AdSourceIds.ADMOB_SOURCE);

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Returns null for a source other than Facebook and AdMob.
     */
    public AdHandlerRegistry getHandlerRegistry(String sourceId) {
        if (AdConstants.AdSourceIds.FACEBOOK_SOURCE.equals(sourceId)) {
            return facebookRegistry;
        }
        return AdConstants.AdSourceIds.ADMOB_SOURCE.equals(sourceId) ? admobRegistry : null;
    }

    public static void notifyLoaded(CallbackDelegate callback) {
        if (callback != null) {
            callback.onLoaded();
        }
    }

    public static void notifyFailed(CallbackDelegate callback) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * Told when a handler's load ends.
     */
    public interface CallbackDelegate {
        void onLoaded();

        void onFailed();
    }
}
