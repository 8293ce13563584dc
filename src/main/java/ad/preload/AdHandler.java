/*
 * Base for a handler of one ad unit. Subclasses implement load, isReady and show. The base keeps
 * the format, unit id, scene and source, and supplies scene-prefixed analytics keys and show-time
 * recording for five insert scenes.
 */
package ad.preload;

import android.content.Context;

import com.tencent.igolivic.ad.AdConfigs;
import com.tencent.igolivic.ad.AdConstants;
import com.tencent.igolivic.ad.AdManager;

/**
 * One ad unit of one source for one scene; source is 1 for Facebook, 2 for Google.
 */
public abstract class AdHandler {
    protected final AdConstants.AdFormat adType;
    protected final String adId;
    protected final String scene;
    /**
     * AdmobInterstitialManager passes 2 here.
     */
    protected final int source;

    public AdHandler(AdConstants.AdFormat adFormat, String adId, String scene, int source) {
        this.adType = adFormat;
        this.adId = adId;
        this.scene = scene;
        this.source = source;
    }

    public abstract boolean show(Context context);

    public abstract boolean isReady();

    public abstract void load(Context context, AdManager.CallbackDelegate callback);

    /**
     * The analytics key of this handler's scene.
     */
    protected String keyFor(String key) {
        // Example: scene "resume" with key "admob_insert_show" gives "resume_admob_insert_show".
        return scene + "_" + key;
    }

    /**
     * Records the show time of this handler's insert scene.
     */
    protected void markShownTime() {
        // equals is called on scene, so scene must not be null; a scene outside these five records
        // no time.
        if (scene.equals(AdConstants.AdScenes.MAIN_INSERT_SCENE)) {
            AdConfigs.recordMainInsertTime();
        } else if (scene.equals(AdConstants.AdScenes.RESUME_INSERT_SCENE)) {
            AdConfigs.recordResumeInsertTime();
        } else if (scene.equals(AdConstants.AdScenes.VAPP_SPLASH_INSERT_SCENE)) {
            AdConfigs.recordSplashInsertTime();
        } else if (scene.equals(AdConstants.AdScenes.BG_SCREEN_ON_INSERT_SCENE)) {
            AdConfigs.recordBackgroundInsertTime();
        } else if (scene.equals(AdConstants.AdScenes.SHORTCUT_INSERT_SCENE)) {
            AdConfigs.recordShortcutInsertTime();
        }
    }
}
